/*
 * Finds the job posting form's views and stores them in the fields of a JobPostActivity, and sends
 * clicks on eight views to the activity's handlers. The category, subcategory, type, date, time
 * and pay text views are both fields and click targets. The address container and the request
 * button only take clicks. Each clicked view is kept in a private field so that unbind, which may
 * run only once, can remove its listener after nulling the activity's fields.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class JobPostActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds null and throws.
   */
  private JobPostActivity target;

  private View view7f080187;

  private View view7f080189;

  private View view7f080186;

  private View view7f08018f;

  private View view7f080190;

  private View view7f080191;

  private View view7f080040;

  private View view7f080185;

  /**
   * The decor view root means setContentView must already have run, or every required lookup
   * throws.
   */
  @UiThread
  public JobPostActivity_ViewBinding(JobPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobPostActivity_ViewBinding(final JobPostActivity target, View source) {
    this.target = target;

    View view;
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the input_task_category field and the onTaskCategoryClicked listener.
    view = Utils.findRequiredView(source, R.id.input_task_category, "field 'input_task_category' and method 'onTaskCategoryClicked'");
    target.input_task_category = Utils.castView(view, R.id.input_task_category, "field 'input_task_category'", TextView.class);
    view7f080187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskCategoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_subcategory, "field 'input_task_subcategory' and method 'onTaskSubCategoryCliked'");
    target.input_task_subcategory = Utils.castView(view, R.id.input_task_subcategory, "field 'input_task_subcategory'", TextView.class);
    view7f080189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskSubCategoryCliked();
      }
    });
    // input_task_location is only a display field; the clicks for the location go to the
    // surrounding address container below.
    target.input_task_location = Utils.findRequiredViewAsType(source, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    // The address container gets no activity field; it is kept only in view7f080186 so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.address_container, "method 'onLocationCardClicked'");
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationCardClicked();
      }
    });
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    // Both a field and a click target: a tap on the type text calls onTypeCardClicked.
    view = Utils.findRequiredView(source, R.id.input_task_type, "field 'input_task_type' and method 'onTypeCardClicked'");
    target.input_task_type = Utils.castView(view, R.id.input_task_type, "field 'input_task_type'", TextView.class);
    view7f08018f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeCardClicked();
      }
    });
    target.input_task_pay = Utils.findRequiredViewAsType(source, R.id.input_task_pay, "field 'input_task_pay'", TextView.class);
    target.input_task_date = Utils.findRequiredViewAsType(source, R.id.input_task_date, "field 'input_task_date'", TextView.class);
    target.input_task_time = Utils.findRequiredViewAsType(source, R.id.input_task_time, "field 'input_task_time'", TextView.class);
    // The date and time text views take the clicks; the cards are plain fields.
    view = Utils.findRequiredView(source, R.id.input_task_date, "method 'onDateClicked'");
    // The card lookup sits between finding the date view and setting its listener; the order has
    // no effect, because both calls only read the view tree.
    target.input_layout_date = Utils.findRequiredViewAsType(source, R.id.input_layout_date, "field 'input_layout_date'", CardView.class);
    view7f080190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_task_time, "method 'onTimeClicked'");
    target.input_layout_time = Utils.findRequiredViewAsType(source, R.id.input_layout_time, "field 'input_layout_time'", CardView.class);
    view7f080191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    // The category and subcategory cards are plain fields; the clicks are bound to the text views
    // inside them above.
    target.input_layout_category = Utils.findRequiredViewAsType(source, R.id.input_layout_category, "field 'input_layout_category'", CardView.class);
    target.input_layout_subcategory = Utils.findRequiredViewAsType(source, R.id.input_layout_subcategory, "field 'input_layout_subcategory'", CardView.class);
    // view7f080040 is kept so unbind can detach the pay view's listener.
    view = Utils.findRequiredView(source, R.id.input_task_pay, "method 'onPayClicked'");
    view7f080040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClicked();
      }
    });
    // The request button has no activity field and is kept only in view7f080185, so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_request, "method 'onRequestButtonClicked'");
    view7f080185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestButtonClicked();
      }
    });
  }

  /**
   * Nulls target before anything else, so a second call throws IllegalStateException before it
   * touches any field.
   */
  @Override
  @CallSuper
  public void unbind() {
    JobPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbar = null;
    target.cover = null;
    target.toolbar = null;
    target.input_task_category = null;
    target.input_task_subcategory = null;
    target.input_task_location = null;
    target.input_task_title = null;
    target.input_task_desc = null;
    target.input_task_note = null;
    target.input_task_type = null;
    target.input_task_pay = null;
    target.input_task_date = null;
    target.input_task_time = null;
    target.input_layout_date = null;
    target.input_layout_time = null;
    target.input_layout_category = null;
    target.input_layout_subcategory = null;

    // Each stored view drops its listener, which had captured target, and is then released.
    view7f080187.setOnClickListener(null);
    view7f080187 = null;
    view7f080189.setOnClickListener(null);
    view7f080189 = null;
    view7f080186.setOnClickListener(null);
    view7f080186 = null;
    view7f08018f.setOnClickListener(null);
    view7f08018f = null;
    view7f080190.setOnClickListener(null);
    view7f080190 = null;
    view7f080191.setOnClickListener(null);
    view7f080191 = null;
    view7f080040.setOnClickListener(null);
    view7f080040 = null;
    view7f080185.setOnClickListener(null);
    view7f080185 = null;
  }
}
