/*
 * Connects the eight views of a history row (date and time, title, category, price, rating bar,
 * round picture, provider card and cancelled label) to the matching holder fields by id, and
 * releases them in unbind. A missing id or a view of another type in the row layout makes the
 * constructor throw an IllegalStateException, so the layout and the holder must change together.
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

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryViewHolder target;

  @UiThread
  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the inflated row passed as source. The description string only names
    // the field in the error message.
    target.input_task_date_time = Utils.findRequiredViewAsType(source, R.id.input_task_date_time, "field 'input_task_date_time'", TextView.class);
    target.input_task_title = Utils.findRequiredViewAsType(source, R.id.input_task_title, "field 'input_task_title'", TextView.class);
    target.input_task_category = Utils.findRequiredViewAsType(source, R.id.input_task_category, "field 'input_task_category'", TextView.class);
    target.input_task_price = Utils.findRequiredViewAsType(source, R.id.input_task_price, "field 'input_task_price'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", CircleImageView.class);
    target.providerCard = Utils.findRequiredViewAsType(source, R.id.providerCard, "field 'providerCard'", CardView.class);
    target.cancelled = Utils.findRequiredViewAsType(source, R.id.cancelled, "field 'cancelled'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_task_date_time = null;
    target.input_task_title = null;
    target.input_task_category = null;
    target.input_task_price = null;
    target.rating = null;
    target.picture = null;
    target.providerCard = null;
    target.cancelled = null;
  }
}
