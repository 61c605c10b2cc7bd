/*
 * Binds the search group row's heading text view and nested list to its holder, and unbinds them
 * later; construction must come first, and unbind works only once.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class SearchAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.SearchViewHolder target;

  @UiThread
  public SearchAdapter$SearchViewHolder_ViewBinding(SearchAdapter.SearchViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or its view has another type, so
    // the row layout and the holder's field types must agree.
    target.tv_subcategory = Utils.findRequiredViewAsType(source, R.id.tv_subcategory, "field 'tv_subcategory'", TextView.class);
    target.subcategory = Utils.findRequiredViewAsType(source, R.id.subcategory, "field 'subcategory'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.SearchViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_subcategory = null;
    target.subcategory = null;
  }
}
