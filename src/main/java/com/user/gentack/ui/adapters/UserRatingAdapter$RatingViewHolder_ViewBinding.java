/*
 * Binds the five views of a rating row to the holder and unbinds them later: picture, name,
 * comment text, star bar and card. Each lookup fails if its id is missing from the row or its view
 * has another type than the holder field expects, so the layout and holder must stay in step.
 * Unbind clears all five references once, and a second call throws because the target is already
 * null.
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

public class UserRatingAdapter$RatingViewHolder_ViewBinding implements Unbinder {
  private UserRatingAdapter.RatingViewHolder target;

  @UiThread
  public UserRatingAdapter$RatingViewHolder_ViewBinding(UserRatingAdapter.RatingViewHolder target,
      View source) {
    this.target = target;

    // This lookup expects the circular image view class, not a plain ImageView.
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", CircleImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRatingAdapter.RatingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerPicture = null;
    target.providerName = null;
    target.providerService = null;
    target.rating = null;
    target.providerCard = null;
  }
}
