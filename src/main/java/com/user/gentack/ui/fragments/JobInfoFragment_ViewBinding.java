/*
 * Connects JobInfoFragment's annotated fields and click methods to views in its inflated layout.
 * The constructor looks up each view by id, checks its type and assigns it straight into the
 * fragment's fields. For the picture, before image, after image and back views, it also attaches a
 * listener that calls the matching fragment method. Those four views are kept in fields so that
 * unbind can detach their listeners, and unbind nulls every view field in the fragment and can
 * succeed only once per binding.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class JobInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been
   * released.
   */
  private JobInfoFragment target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View pictureClickView;
  private View beforeImageClickView;
  private View afterImageClickView;
  /**
   * The fragment has no field for the back view, so this reference exists only for its listener.
   */
  private View backClickView;

  /**
   * Runs on the UI thread; source is the root view inflated for the fragment.
   */
  @UiThread
  public JobInfoFragment_ViewBinding(final JobInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException when the id is missing from source, using
    // this description in its message, so every listed view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onMapClicked'");
    // castView checks the found view against ImageView and throws if the layout declares a
    // different type.
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", ImageView.class);
    pictureClickView = view;
    // ButterKnife's debouncing listener ignores clicks on any bound view until the main thread has
    // handled the previous one, so a quick double tap calls onMapClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Calls the constructor's target rather than the field; after unbind the listener is
        // removed instead, so this call stops firing.
        target.onMapClicked();
      }
    });
    // findRequiredViewAsType combines the lookup and the type check in one call for views that
    // need no listener.
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.subcategory = Utils.findRequiredViewAsType(source, R.id.subcategory, "field 'subcategory'", TextView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_desc = Utils.findRequiredViewAsType(source, R.id.input_task_desc, "field 'input_task_desc'", TextView.class);
    target.input_task_note = Utils.findRequiredViewAsType(source, R.id.input_task_note, "field 'input_task_note'", TextView.class);
    target.input_task_location = Utils.findRequiredViewAsType(source, R.id.input_task_location, "field 'input_task_location'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.jobInfoLayout = Utils.findRequiredViewAsType(source, R.id.jobInfoLayout, "field 'jobInfoLayout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.mediaLayout, "field 'mediaLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.before_image, "field 'before_image' and method 'onBeforeImageClicked'");
    target.before_image = Utils.castView(view, R.id.before_image, "field 'before_image'", ImageView.class);
    beforeImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBeforeImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.after_image, "field 'after_image' and method 'onAfterImageClicked'");
    target.after_image = Utils.castView(view, R.id.after_image, "field 'after_image'", ImageView.class);
    afterImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAfterImageClicked();
      }
    });
    // These two are assigned as plain View because the fragment declares them that way, so no cast
    // is needed.
    target.invoiceLayout = Utils.findRequiredView(source, R.id.invoiceLayout, "field 'invoiceLayout'");
    target.ongoingPriceLayout = Utils.findRequiredView(source, R.id.ongoingPriceLayout, "field 'ongoingPriceLayout'");
    target.priceTypeOngoing = Utils.findRequiredViewAsType(source, R.id.priceTypeOngoing, "field 'priceTypeOngoing'", TextView.class);
    target.priceTypeTextOngoing = Utils.findRequiredViewAsType(source, R.id.priceTypeTextOngoing, "field 'priceTypeTextOngoing'", TextView.class);
    target.totalPriceApplied = Utils.findRequiredViewAsType(source, R.id.totalPriceApplied, "field 'totalPriceApplied'", TextView.class);
    target.paidVia = Utils.findRequiredViewAsType(source, R.id.paidVia, "field 'paidVia'", TextView.class);
    target.hoursOfWork = Utils.findRequiredViewAsType(source, R.id.hoursOfWork, "field 'hoursOfWork'", TextView.class);
    target.pricePerHourFixed = Utils.findRequiredViewAsType(source, R.id.pricePerHourFixed, "field 'pricePerHourFixed'", TextView.class);
    target.pricePerHour = Utils.findRequiredViewAsType(source, R.id.pricePerHour, "field 'pricePerHour'", TextView.class);
    target.serviceFee = Utils.findRequiredViewAsType(source, R.id.serviceFee, "field 'serviceFee'", TextView.class);
    target.taxApplied = Utils.findRequiredViewAsType(source, R.id.taxApplied, "field 'taxApplied'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.couponCode, "field 'couponCode'", TextView.class);
    target.couponDiscount = Utils.findRequiredViewAsType(source, R.id.couponDiscount, "field 'couponDiscount'", TextView.class);
    target.cancelReason = Utils.findRequiredViewAsType(source, R.id.cancelReason, "field 'cancelReason'", TextView.class);
    target.jobType = Utils.findRequiredViewAsType(source, R.id.jobType, "field 'jobType'", TextView.class);
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancelLayout, "field 'cancelLayout'", LinearLayout.class);
    // The back view is looked up only for its click, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed();
      }
    });
  }

  /**
   * Subclasses that override this must call through to it.
   */
  @Override
  @CallSuper
  public void unbind() {
    JobInfoFragment target = this.target;
    // A second call throws instead of silently succeeding, because the target is cleared just
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to views from the destroyed
    // hierarchy.
    target.picture = null;
    target.category = null;
    target.subcategory = null;
    target.input_task_title = null;
    target.input_task_date_time = null;
    target.input_task_desc = null;
    target.input_task_note = null;
    target.input_task_location = null;
    target.progressBar = null;
    target.jobInfoLayout = null;
    target.scrollView = null;
    target.mediaLayout = null;
    target.before_image = null;
    target.after_image = null;
    target.invoiceLayout = null;
    target.ongoingPriceLayout = null;
    target.priceTypeOngoing = null;
    target.priceTypeTextOngoing = null;
    target.totalPriceApplied = null;
    target.paidVia = null;
    target.hoursOfWork = null;
    target.pricePerHourFixed = null;
    target.pricePerHour = null;
    target.serviceFee = null;
    target.taxApplied = null;
    target.couponCode = null;
    target.couponDiscount = null;
    target.cancelReason = null;
    target.jobType = null;
    target.cancelLayout = null;

    // Removing the listeners stops the views from calling back into the fragment through the
    // captured target.
    pictureClickView.setOnClickListener(null);
    pictureClickView = null;
    beforeImageClickView.setOnClickListener(null);
    beforeImageClickView = null;
    afterImageClickView.setOnClickListener(null);
    afterImageClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
