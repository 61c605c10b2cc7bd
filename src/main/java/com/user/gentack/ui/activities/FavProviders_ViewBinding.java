/*
 * Binds the three views the FavProviders screen reads (the favourites list, the empty-state view
 * and the loading view) from a layout root onto the activity's fields. unbind() later nulls them
 * so the activity no longer holds those views.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class FavProviders_ViewBinding implements Unbinder {
  private FavProviders target;

  @UiThread
  public FavProviders_ViewBinding(FavProviders target) {
    // With no explicit root, the activity's window decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavProviders_ViewBinding(FavProviders target, View source) {
    this.target = target;

    target.favRecycler = Utils.findRequiredViewAsType(source, R.id.favRecycler, "field 'favRecycler'", RecyclerView.class);
    target.noFavPros = Utils.findRequiredView(source, R.id.noFavPros, "field 'noFavPros'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FavProviders target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favRecycler = null;
    target.noFavPros = null;
    target.loading = null;
  }
}
