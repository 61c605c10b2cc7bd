/*
 * Connects JobInfoActivity's seventeen view fields to views found in a source view, which is the
 * window decor view by default. It routes taps on five of them to the activity: the cancel button
 * to onCancelClicked, the bids, job info and provider info cards to onBidsClicked,
 * onJobInfoClicked and onProviderInfoClicked, and the provider picture to
 * onProviderPictureClicked. Each clickable view is remembered in a private field. unbind() first
 * nulls all the activity's fields and then removes those five listeners, so afterwards the
 * activity holds no views and the views no longer call into it. The binding is single-use: a
 * second unbind() throws.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); its being null is what marks the binding as already cleared.
   */
  private JobInfoActivity target;

  /**
   * These five fields hold the views that received listeners so unbind() can detach them; nothing
   * reassigns them between construction and unbind().
   */
  private View cancelView;

  private View bidsLayoutView;

  private View jobInfoLayoutView;

  private View providerInfoLayoutView;

  private View providerPictureView;

  @UiThread
  public JobInfoActivity_ViewBinding(JobInfoActivity target) {
    // Searches the whole window, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobInfoActivity_ViewBinding(final JobInfoActivity target, View source) {
    this.target = target;

    // Reused scratch reference: each view that is both a field and a click target is found once,
    // cast to its field type, stored in its private field and given a listener.
    View view;
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The resource id is bn_cancel while the field is named cancel; the description string names
    // both the field and the method in the exception raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.bn_cancel, "field 'cancel' and method 'onCancelClicked'");
    target.cancel = Utils.castView(view, R.id.bn_cancel, "field 'cancel'", Button.class);
    cancelView = view;
    // Debounced, so two taps in the same frame produce only one onCancelClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.providerLayout = Utils.findRequiredViewAsType(source, R.id.providerLayout, "field 'providerLayout'", LinearLayout.class);
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.input_layout_task = Utils.findRequiredViewAsType(source, R.id.input_layout_task, "field 'input_layout_task'", LinearLayout.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_price = Utils.findRequiredViewAsType(source, R.id.input_task_price, "field 'input_task_price'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_bids = Utils.findRequiredViewAsType(source, R.id.input_task_bids, "field 'input_task_bids'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input_layout_bids, "field 'input_layout_bids' and method 'onBidsClicked'");
    // castView checks that the found view is a CardView, so a layout with another view type under
    // this id fails here rather than later.
    target.input_layout_bids = Utils.castView(view, R.id.input_layout_bids, "field 'input_layout_bids'", CardView.class);
    bidsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBidsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_job_info, "field 'input_layout_job_info' and method 'onJobInfoClicked'");
    target.input_layout_job_info = Utils.castView(view, R.id.input_layout_job_info, "field 'input_layout_job_info'", CardView.class);
    jobInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJobInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_layout_provider_info, "field 'input_layout_provider_info' and method 'onProviderInfoClicked'");
    target.input_layout_provider_info = Utils.castView(view, R.id.input_layout_provider_info, "field 'input_layout_provider_info'", CardView.class);
    providerInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProviderInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.providerPicture, "field 'providerPicture' and method 'onProviderPictureClicked'");
    target.providerPicture = Utils.castView(view, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    providerPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProviderPictureClicked();
      }
    });
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobInfoActivity target = this.target;
    // Calling unbind() twice fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.cancel = null;
    target.providerLayout = null;
    target.ratingLayout = null;
    target.input_layout_task = null;
    target.input_task_title = null;
    target.input_task_price = null;
    target.rating = null;
    target.input_task_date_time = null;
    target.input_task_bids = null;
    target.input_layout_bids = null;
    target.input_layout_job_info = null;
    target.input_layout_provider_info = null;
    target.providerPicture = null;
    target.providerName = null;

    // Listeners are removed after the fields are cleared; each listener captured the final target,
    // so dropping them stops the views from keeping the activity reachable.
    cancelView.setOnClickListener(null);
    cancelView = null;
    bidsLayoutView.setOnClickListener(null);
    bidsLayoutView = null;
    jobInfoLayoutView.setOnClickListener(null);
    jobInfoLayoutView = null;
    providerInfoLayoutView.setOnClickListener(null);
    providerInfoLayoutView = null;
    providerPictureView.setOnClickListener(null);
    providerPictureView = null;
  }
}
