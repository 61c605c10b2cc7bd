/*
 * Binds the icon, title and clickable root layout of a search sub-item row, and unbinds them
 * later. Each lookup fails if its id is missing or the view type differs from the holder field.
 * The layout must therefore supply an ImageView, a TextView and a RelativeLayout under those ids.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class SearchSubAdapter$SearchSubViewHolder_ViewBinding implements Unbinder {
  private SearchSubAdapter.SearchSubViewHolder target;

  @UiThread
  public SearchSubAdapter$SearchSubViewHolder_ViewBinding(
      SearchSubAdapter.SearchSubViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a repeated unbind throws instead of nulling the fields
    // twice.
    SearchSubAdapter.SearchSubViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.root = null;
  }
}
