/*
 * Connects ReferralActivity's eight view fields to its layout and routes two of those views'
 * clicks to the activity's handlers. The constructor keeps both clickable views in fields so that
 * unbind can detach their listeners later. unbind nulls every field and removes both listeners.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class ReferralActivity_ViewBinding implements Unbinder {
  private ReferralActivity target;

  /**
   * These two are kept only so that unbind can remove the click listeners it installs.
   */
  private View copyReferralCodeView;

  private View inviteTextView;

  @UiThread
  public ReferralActivity_ViewBinding(ReferralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferralActivity_ViewBinding(final ReferralActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.referralCode = Utils.findRequiredViewAsType(source, R.id.referralCode, "field 'referralCode'", TextView.class);
    // The description names both the field and the handler method, so the failure message says
    // which binding the missing view was needed for.
    view = Utils.findRequiredView(source, R.id.copyReferralCode, "field 'copyReferralCode' and method 'onCopyingCode'");
    target.copyReferralCode = Utils.castView(view, R.id.copyReferralCode, "field 'copyReferralCode'", TextView.class);
    copyReferralCodeView = view;
    // Butter Knife's debouncing listener ignores further clicks that arrive right after one it has
    // handled, which stops a double tap from copying and sharing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyingCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteText, "field 'inviteText' and method 'onViewClicked'");
    target.inviteText = Utils.castView(view, R.id.inviteText, "field 'inviteText'", TextView.class);
    inviteTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
    target.referralRecycler = Utils.findRequiredViewAsType(source, R.id.referralRecycler, "field 'referralRecycler'", RecyclerView.class);
    target.totalRefferals = Utils.findRequiredViewAsType(source, R.id.totalrefferals, "field 'totalRefferals'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.referralCode = null;
    target.copyReferralCode = null;
    target.inviteText = null;
    target.earnings = null;
    target.referralRecycler = null;
    target.totalRefferals = null;
    target.progressBar = null;

    // Removing the listeners means the views no longer hold the anonymous classes that capture the
    // activity.
    copyReferralCodeView.setOnClickListener(null);
    copyReferralCodeView = null;
    inviteTextView.setOnClickListener(null);
    inviteTextView = null;
  }
}
