/*
 * Connects the referral row's round image, title text and code text to the
 * ReferralAdapter.ViewHolder fields by id, and nulls them on unbind. A row layout lacking one of
 * these ids makes the constructor throw.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReferralAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ReferralAdapter.ViewHolder target;

  @UiThread
  public ReferralAdapter$ViewHolder_ViewBinding(ReferralAdapter.ViewHolder target, View source) {
    // Held so that unbind can reach the holder later.
    this.target = target;

    target.referralImage = Utils.findRequiredViewAsType(source, R.id.referralImage, "field 'referralImage'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referralImage = null;
    target.title = null;
    target.code = null;
  }
}
