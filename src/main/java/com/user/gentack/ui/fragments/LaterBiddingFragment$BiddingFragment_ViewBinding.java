/*
 * Connects a BiddingFragment to its bottom-sheet layout. The constructor looks up five required
 * views by id and stores them in the fragment's fields, then sends clicks on the confirm view to
 * onConfirmButtonClicked through a debouncing listener. unbind undoes this by nulling those fields
 * and removing the listener, and may run only once per binding; a second call throws
 * IllegalStateException.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class LaterBiddingFragment$BiddingFragment_ViewBinding implements Unbinder {
  private LaterBiddingFragment.BiddingFragment target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View confirmView;

  @UiThread
  public LaterBiddingFragment$BiddingFragment_ViewBinding(
      final LaterBiddingFragment.BiddingFragment target, View source) {
    this.target = target;

    View view;
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.priceError = Utils.findRequiredViewAsType(source, R.id.priceError, "field 'priceError'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'price'", EditText.class);
    target.perHour = Utils.findRequiredViewAsType(source, R.id.perHour, "field 'perHour'", RadioButton.class);
    target.fixedPrice = Utils.findRequiredViewAsType(source, R.id.fixedPrice, "field 'fixedPrice'", RadioButton.class);
    // The confirm view gets no field on the target and is looked up only to attach the handler; a
    // missing view fails here just like the required fields above.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmButtonClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaterBiddingFragment.BiddingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above instead of
    // nulling the fields again.
    this.target = null;

    target.hint = null;
    target.priceError = null;
    target.price = null;
    target.perHour = null;
    target.fixedPrice = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
