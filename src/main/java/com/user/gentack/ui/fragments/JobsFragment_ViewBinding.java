/*
 * Connects the four view fields of JobsFragment to views found by id in the given layout. Clicks
 * on the post button go to onPostClicked through a debouncing listener, and unbind reverses all of
 * this.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class JobsFragment_ViewBinding implements Unbinder {
  private JobsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the post button.
   */
  private View view7f0901af;

  @UiThread
  public JobsFragment_ViewBinding(final JobsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout has no view with that id or if the view has the wrong type.
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.post, "field 'post' and method 'onPostClicked'");
    target.post = Utils.castView(view, R.id.post, "field 'post'", FloatingActionButton.class);
    view7f0901af = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a fast double tap
    // opens the post screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JobsFragment target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodata = null;
    target.list = null;
    target.progressBar = null;
    target.post = null;

    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
