/*
 * Binds nine views of a job row to the JobViewHolder fields: the price, title and description
 * texts, the card, the status label, the picture, the swipe layout, the delete area and the
 * divider. unbind nulls them all and can run only once. Changing an id or a view type in the row
 * layout without changing the holder makes this constructor throw.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class JobAdapter$JobViewHolder_ViewBinding implements Unbinder {
  private JobAdapter.JobViewHolder target;

  @UiThread
  public JobAdapter$JobViewHolder_ViewBinding(JobAdapter.JobViewHolder target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.jobCard = Utils.findRequiredViewAsType(source, R.id.jobCard, "field 'jobCard'", CardView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", CircleImageView.class);
    target.swipeReveal = Utils.findRequiredViewAsType(source, R.id.swipereveal, "field 'swipeReveal'", SwipeRevealLayout.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", RelativeLayout.class);
    // The divider is fetched as a plain View with no cast. It lands in the field named view, which
    // JobAdapter toggles against the status label.
    target.view = Utils.findRequiredView(source, R.id.viewDivider, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    JobAdapter.JobViewHolder target = this.target;
    // Checked before nulling, so calling unbind twice fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.title = null;
    target.description = null;
    target.jobCard = null;
    target.status = null;
    target.picture = null;
    target.swipeReveal = null;
    target.delete = null;
    target.view = null;
  }
}
