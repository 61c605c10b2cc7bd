/*
 * Wires FullScreenImageActivity's bound fields and click handlers to views found under a source
 * view. image, title, root and toolbar become fields, a tap on root calls
 * toggleDisplayOfStatusAndNavBar and a tap on home calls goBack. The two clickable views are kept
 * in their own fields so unbind() can detach their listeners after clearing the activity's fields.
 * A binding can be unbound only once.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class FullScreenImageActivity_ViewBinding implements Unbinder {
  private FullScreenImageActivity target;

  private View rootView;

  private View homeView;

  @UiThread
  public FullScreenImageActivity_ViewBinding(FullScreenImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullScreenImageActivity_ViewBinding(final FullScreenImageActivity target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Root is both a field and a click target, so it is looked up once untyped and then cast to
    // RelativeLayout for the field.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'toggleDisplayOfStatusAndNavBar'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", RelativeLayout.class);
    rootView = view;
    // Debounced listener, so taps landing in the same frame do not toggle the bars twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleDisplayOfStatusAndNavBar();
      }
    });
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    view = Utils.findRequiredView(source, R.id.home, "method 'goBack'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenImageActivity target = this.target;
    // A second unbind() fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.root = null;
    target.toolbar = null;

    rootView.setOnClickListener(null);
    rootView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
