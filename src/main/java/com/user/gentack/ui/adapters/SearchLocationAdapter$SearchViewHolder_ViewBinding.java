/*
 * Binds and unbinds the single place-name text view of a location row. Construction looks the view
 * up by id and fails if it is missing or is not a text view. Unbind clears the reference and can
 * run only once, since a second call throws.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class SearchLocationAdapter$SearchViewHolder_ViewBinding implements Unbinder {
  private SearchLocationAdapter.SearchViewHolder target;

  @UiThread
  public SearchLocationAdapter$SearchViewHolder_ViewBinding(
      SearchLocationAdapter.SearchViewHolder target, View source) {
    this.target = target;

    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLocationAdapter.SearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.place = null;
  }
}
