/*
 * Finds the job map screen's views and stores them in the fields of a JobMapActivity, and sends
 * clicks on eight of those views to the activity's handler methods. The constructor looks up each
 * view in a source view tree and stops with an exception if an id is missing or the view has the
 * wrong type. Each clicked view is also kept in a private field here. unbind may run only once: it
 * nulls the activity's view fields, removes the eight listeners and throws if it is called again.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.google.android.gms.maps.MapView;
import com.rakshakhegde.stepperindicator.StepperIndicator;
import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobMapActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private JobMapActivity target;

  /**
   * Each view field keeps one clicked view so unbind can remove its listener; the provider layout
   * is kept only here, because it is bound to a method but not to an activity field.
   */
  private View view7f08030e;

  private View view7f08008c;

  private View view7f08008d;

  private View view7f080093;

  private View view7f08022f;

  private View view7f080231;

  private View view7f080232;

  private View view7f080233;

  /**
   * Uses the window's decor view as the root, so every lookup searches the whole window and must
   * run after setContentView has inflated the layout.
   */
  @UiThread
  public JobMapActivity_ViewBinding(JobMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobMapActivity_ViewBinding(final JobMapActivity target, View source) {
    this.target = target;

    // Reused for each view that is bound to a click handler, so the found view can be cast into a
    // field, stored for unbind and given a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type, so a broken layout fails here instead of causing a later
    // NullPointerException.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jobMapView = Utils.findRequiredViewAsType(source, R.id.jobMapView, "field 'jobMapView'", MapView.class);
    // The picture is a field; the click goes to the whole provider layout.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.providerLayout, "method 'onProviderClicked'");
    view7f08030e = view;
    // DebouncingOnClickListener ignores a second click that comes right after the first, so a
    // double tap runs onProviderClicked only once; each anonymous listener captures target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProviderClicked();
      }
    });
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.stepper = Utils.findRequiredViewAsType(source, R.id.stepper, "field 'stepper'", StepperIndicator.class);
    // The description names both the field and the handler, so an error for a missing view points
    // at both uses.
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onCancelButtonClicked'");
    // castView only checks the type of the view that was already found, so one lookup serves both
    // the field and the listener.
    target.buttonCancel = Utils.castView(view, R.id.button_cancel, "field 'buttonCancel'", Button.class);
    view7f08008c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_pay, "field 'buttonPay' and method 'onPayNowClicked'");
    target.buttonPay = Utils.castView(view, R.id.button_pay, "field 'buttonPay'", Button.class);
    view7f08008d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayNowClicked();
      }
    });
    target.couponApplyError = Utils.findRequiredViewAsType(source, R.id.couponApplyError, "field 'couponApplyError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCouponApply, "field 'btnCouponApply' and method 'applyCoupon'");
    target.btnCouponApply = Utils.castView(view, R.id.btnCouponApply, "field 'btnCouponApply'", Button.class);
    view7f08022f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyCoupon();
      }
    });
    target.couponCodeEditText = Utils.findRequiredViewAsType(source, R.id.couponCodeEditText, "field 'couponCodeEditText'", EditText.class);
    // Bound as a plain View with no type check, like couponTextDisplay and btnPayLayout below.
    target.couponDiscountDisplay = Utils.findRequiredView(source, R.id.couponDiscountDisplay, "field 'couponDiscountDisplay'");
    target.couponTextDisplay = Utils.findRequiredView(source, R.id.couponTextDisplay, "field 'couponTextDisplay'");
    target.couponDiscountAmt = Utils.findRequiredViewAsType(source, R.id.couponDiscountAmt, "field 'couponDiscountAmt'", TextView.class);
    target.couponCode = Utils.findRequiredViewAsType(source, R.id.couponCode, "field 'couponCode'", TextView.class);
    target.btnPayLayout = Utils.findRequiredView(source, R.id.btnPayLayout, "field 'btnPayLayout'");
    view = Utils.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit' and method 'onSubmitClicked'");
    target.buttonSubmit = Utils.castView(view, R.id.button_submit, "field 'buttonSubmit'", Button.class);
    view7f080093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.callLayout, "field 'callLayout' and method 'onCallClicked'");
    target.callLayout = Utils.castView(view, R.id.callLayout, "field 'callLayout'", LinearLayout.class);
    view7f080231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatLayout, "field 'chatLayout' and method 'onChatLayoutClicked'");
    target.chatLayout = Utils.castView(view, R.id.chatLayout, "field 'chatLayout'", LinearLayout.class);
    view7f080232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout' and method 'onInfoLayoutClicked'");
    target.infoLayout = Utils.castView(view, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    view7f080233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoLayoutClicked();
      }
    });
    target.ratingLayout = Utils.findRequiredViewAsType(source, R.id.ratingLayout, "field 'ratingLayout'", LinearLayout.class);
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.invoiceLayout, "field 'invoiceLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    target.base_price = Utils.findRequiredViewAsType(source, R.id.base_price, "field 'base_price'", TextView.class);
    target.tax_price = Utils.findRequiredViewAsType(source, R.id.tax_price, "field 'tax_price'", TextView.class);
    target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
    target.price_to_pay = Utils.findRequiredViewAsType(source, R.id.price_to_pay, "field 'price_to_pay'", TextView.class);
    // Checked only as a ViewGroup, so any container layout at this id is accepted.
    target.toPayLayout = Utils.findRequiredViewAsType(source, R.id.toPayLayout, "field 'toPayLayout'", ViewGroup.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.payment_mode = Utils.findRequiredViewAsType(source, R.id.payment_mode, "field 'payment_mode'", TextView.class);
    // The field ratingBar is read from the id rating; renaming either one means updating this
    // line.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", SimpleRatingBar.class);
    target.et_feedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'et_feedback'", EditText.class);
    target.feedbackError = Utils.findRequiredViewAsType(source, R.id.feedbackError, "field 'feedbackError'", TextView.class);
    target.markFavorite = Utils.findRequiredViewAsType(source, R.id.markFavorite, "field 'markFavorite'", RadioButton.class);
    target.markAbuse = Utils.findRequiredViewAsType(source, R.id.markAbuse, "field 'markAbuse'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference the activity holds to the bound views; a field left out here would
    // keep its view reachable after unbind.
    target.toolbar = null;
    target.jobMapView = null;
    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.price = null;
    target.stepper = null;
    target.buttonCancel = null;
    target.buttonPay = null;
    target.couponApplyError = null;
    target.btnCouponApply = null;
    target.couponCodeEditText = null;
    target.couponDiscountDisplay = null;
    target.couponTextDisplay = null;
    target.couponDiscountAmt = null;
    target.couponCode = null;
    target.btnPayLayout = null;
    target.buttonSubmit = null;
    target.callLayout = null;
    target.chatLayout = null;
    target.infoLayout = null;
    target.ratingLayout = null;
    target.invoiceLayout = null;
    target.bottomLayout = null;
    target.base_price = null;
    target.tax_price = null;
    target.total_price = null;
    target.price_to_pay = null;
    target.toPayLayout = null;
    target.time = null;
    target.payment_mode = null;
    target.ratingBar = null;
    target.et_feedback = null;
    target.feedbackError = null;
    target.markFavorite = null;
    target.markAbuse = null;

    // Setting each listener to null cuts the path from the view back to the activity through the
    // captured target.
    view7f08030e.setOnClickListener(null);
    view7f08030e = null;
    view7f08008c.setOnClickListener(null);
    view7f08008c = null;
    view7f08008d.setOnClickListener(null);
    view7f08008d = null;
    view7f08022f.setOnClickListener(null);
    view7f08022f = null;
    view7f080093.setOnClickListener(null);
    view7f080093 = null;
    view7f080231.setOnClickListener(null);
    view7f080231 = null;
    view7f080232.setOnClickListener(null);
    view7f080232 = null;
    view7f080233.setOnClickListener(null);
    view7f080233 = null;
  }
}
