/*
 * Finds the JobsActivity's toolbar, tab strip and pager in a view tree and stores them in the
 * activity's fields, and nulls those fields on unbind. No clicks are bound, so unbind only has to
 * clear the three fields.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class JobsActivity_ViewBinding implements Unbinder {
  private JobsActivity target;

  @UiThread
  public JobsActivity_ViewBinding(JobsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobsActivity_ViewBinding(JobsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field tabLayout reads from the id slider; renaming either one means updating this line.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind call throw IllegalStateException.
    JobsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.pager = null;
  }
}
