/*
 * Connects BiddingFragment's fields to the views in its sheet and sends clicks on the confirm view
 * to onConfirmButtonClicked; unbind undoes both steps.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class ChatActivity$BiddingFragment_ViewBinding implements Unbinder {
  private ChatActivity.BiddingFragment target;

  /**
   * Holds the view found for R.id.confirm so that unbind can remove the click listener it was
   * given.
   */
  private View view2131296434;

  @UiThread
  public ChatActivity$BiddingFragment_ViewBinding(final ChatActivity.BiddingFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws an exception that names the field if the id is
    // missing from source or the view has another type, so the inflated layout must contain all
    // four ids.
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.bidamount = Utils.findRequiredViewAsType(source, R.id.bidamount, "field 'bidamount'", TextView.class);
    target.priceError = Utils.findRequiredViewAsType(source, R.id.priceError, "field 'priceError'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'price'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmButtonClicked'");
    view2131296434 = view;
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
    ChatActivity.BiddingFragment target = this.target;
    // A second unbind throws, because the first call sets target to null; removing the listener
    // stops the view from calling into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
    target.bidamount = null;
    target.priceError = null;
    target.price = null;

    view2131296434.setOnClickListener(null);
    view2131296434 = null;
  }
}
