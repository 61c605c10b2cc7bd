/*
 * Connects SettingsFragment to its inflated layout. The constructor looks up each required view in
 * source, fills the fragment's five view fields, and wires clicks and the switch's checked changes
 * to the matching fragment methods. It keeps the fragment and every view it put a listener on, so
 * unbind can later remove all listeners and null every reference. unbind may be called only once.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses that null to detect a second call.
   */
  private SettingsFragment target;

  /**
   * Each view field keeps the view whose listener was set, so unbind can remove the listener
   * without looking the view up again.
   */
  private View view2131296709;

  private View view2131296400;

  private View view2131296512;

  private View view2131296653;

  private View view2131296771;

  private View view2131296264;

  private View view2131296808;

  private View view2131296695;

  private View view2131296530;

  private View view2131296720;

  private View view2131296410;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the text naming the field and
    // method is used in that error message. castView then checks that the view has the expected
    // type.
    view = Utils.findRequiredView(source, R.id.cards, "field 'cards' and method 'onCardsClicked'");
    target.cards = Utils.castView(view, R.id.cards, "field 'cards'", LinearLayout.class);
    view2131296400 = view;
    // Clicks go through DebouncingOnClickListener, which drops a click that arrives before the
    // previous one has been handled, so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fav_providers, "field 'favProviders' and method 'favProviders'");
    target.favProviders = Utils.castView(view, R.id.fav_providers, "field 'favProviders'", LinearLayout.class);
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favProviders();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifications, "field 'notifications' and method 'onNotificationsClicked'");
    target.notifications = Utils.castView(view, R.id.notifications, "field 'notifications'", LinearLayout.class);
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signout, "field 'signOut' and method 'onSignOutClicked'");
    target.signOut = Utils.castView(view, R.id.signout, "field 'signOut'", LinearLayout.class);
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignOutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushswitch, "field 'switchCompat' and method 'onCheckedChanged'");
    target.switchCompat = Utils.castView(view, R.id.pushswitch, "field 'switchCompat'", SwitchCompat.class);
    view2131296709 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // From here on the views are only click targets, and no fragment field is assigned for them.
    view = Utils.findRequiredView(source, R.id.account, "method 'onAccountClicked'");
    view2131296264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.terms, "method 'onTermsClicked'");
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onPrivacyClicked'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onHelpClicked'");
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.referralLayout, "method 'onReferralClicked'");
    view2131296720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReferralClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeLangauge, "method 'onLanguageChange'");
    view2131296410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's bound fields so the fragment no longer holds the views.
    target.cards = null;
    target.favProviders = null;
    target.notifications = null;
    target.signOut = null;
    target.switchCompat = null;

    // Removes each listener before dropping the reference. The listeners capture target, so
    // leaving them set would keep the fragment reachable from its views.
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    ((CompoundButton) view2131296709).setOnCheckedChangeListener(null);
    view2131296709 = null;
    view2131296264.setOnClickListener(null);
    view2131296264 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296720.setOnClickListener(null);
    view2131296720 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}
