/*
 * Binds the views of a compact, display-only card row to its view holder's fields, and nulls them
 * again on unbind. Each lookup is by id in the inflated row and must succeed.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class CardAdapterStripe$CardSmallViewHolder_ViewBinding implements Unbinder {
  private CardAdapterStripe.CardSmallViewHolder target;

  @UiThread
  public CardAdapterStripe$CardSmallViewHolder_ViewBinding(CardAdapterStripe.CardSmallViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws an exception that names the quoted field.
    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.subheading = Utils.findRequiredViewAsType(source, R.id.subheading, "field 'subheading'", TextView.class);
    target.is_default = Utils.findRequiredViewAsType(source, R.id.is_default, "field 'is_default'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAdapterStripe.CardSmallViewHolder target = this.target;
    // Only the first unbind succeeds; later calls throw because the holder reference was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardtype = null;
    target.cardnumber = null;
    target.subheading = null;
    target.is_default = null;
  }
}
