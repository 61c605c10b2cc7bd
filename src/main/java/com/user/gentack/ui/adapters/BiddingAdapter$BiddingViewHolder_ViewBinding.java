/*
 * Binds the row views of a bidding list entry to the fields of its view holder, and clears them
 * again. The constructor looks up each required view in the inflated row by id and stores it in
 * the matching holder field. unbind reverses this once and makes the binding unusable.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BiddingAdapter$BiddingViewHolder_ViewBinding implements Unbinder {
  private BiddingAdapter.BiddingViewHolder target;

  @UiThread
  public BiddingAdapter$BiddingViewHolder_ViewBinding(BiddingAdapter.BiddingViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the row layout
    // lacks this id or the view has a different type, so a layout change surfaces as soon as a
    // holder is created.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiddingAdapter.BiddingViewHolder target = this.target;
    // A second unbind call has no holder left and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before its fields are nulled, so this binding keeps no view
    // alive after unbind.
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.rating = null;
    target.price = null;
    target.providerCard = null;
  }
}
