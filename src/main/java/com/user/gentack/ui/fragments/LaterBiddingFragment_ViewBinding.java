/*
 * Connects a LaterBiddingFragment to its inflated layout. The constructor stores the description,
 * hint, list, progress bar and bid button in the fragment's fields and routes bid clicks to
 * onBidClicked through a debouncing listener. unbind nulls those fields and removes the listener,
 * and a second call throws IllegalStateException.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class LaterBiddingFragment_ViewBinding implements Unbinder {
  private LaterBiddingFragment target;

  /**
   * Kept so unbind can detach the click listener; it refers to the same view as target.bid.
   */
  private View btnBidView;

  @UiThread
  public LaterBiddingFragment_ViewBinding(final LaterBiddingFragment target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The bid view is looked up once and used both as the bid field, after a cast to Button, and
    // as the click target.
    view = Utils.findRequiredView(source, R.id.btn_bid, "field 'bid' and method 'onBidClicked'");
    target.bid = Utils.castView(view, R.id.btn_bid, "field 'bid'", Button.class);
    btnBidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBidClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LaterBiddingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.description = null;
    target.hint = null;
    target.list = null;
    target.progressBar = null;
    target.bid = null;

    btnBidView.setOnClickListener(null);
    btnBidView = null;
  }
}
