/*
 * Binds the views of a full-size card row to its view holder: card image, masked number,
 * subheading, default-card radio button, the swipe container and the delete area revealed by
 * swiping. unbind drops the holder and nulls the same six fields, and can run only once.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.user.gentack.R;

public class CardAdapterStripe$CardViewHolder_ViewBinding implements Unbinder {
  private CardAdapterStripe.CardViewHolder target;

  @UiThread
  public CardAdapterStripe$CardViewHolder_ViewBinding(CardAdapterStripe.CardViewHolder target,
      View source) {
    this.target = target;

    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.subheading = Utils.findRequiredViewAsType(source, R.id.subheading, "field 'subheading'", TextView.class);
    target.is_default = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'is_default'", RadioButton.class);
    // The field name differs from the layout id here, so renaming either requires changing this
    // lookup.
    target.swipeReveal = Utils.findRequiredViewAsType(source, R.id.swipereveal, "field 'swipeReveal'", SwipeRevealLayout.class);
    // The delete area is a RelativeLayout, so the layout must keep that view type or this cast
    // check fails.
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapterStripe.CardViewHolder target = this.target;
    // Throws when bindings were already cleared, so unbind must be called at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardtype = null;
    target.cardnumber = null;
    target.subheading = null;
    target.is_default = null;
    target.swipeReveal = null;
    target.delete = null;
  }
}
