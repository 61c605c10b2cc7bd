/*
 * Binds the toolbar of a CardActivityStripe screen to its field and clears it again in unbind. The
 * one-argument constructor searches the whole window's decor view; the two-argument one searches
 * any given view.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class CardActivityStripe_ViewBinding implements Unbinder {
  private CardActivityStripe target;

  @UiThread
  public CardActivityStripe_ViewBinding(CardActivityStripe target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardActivityStripe_ViewBinding(CardActivityStripe target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardActivityStripe target = this.target;
    // unbind works once: the first call nulls target, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
