/*
 * Binds the picture, title, description text and clickable card of a category row to the holder's
 * fields, and nulls them on unbind. A missing id or a wrongly typed view throws an exception
 * naming the quoted field.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class CategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.CategoryViewHolder target;

  @UiThread
  public CategoryAdapter$CategoryViewHolder_ViewBinding(CategoryAdapter.CategoryViewHolder target,
      View source) {
    this.target = target;

    // Field names differ from the layout ids, so each mapping must be kept in step with the
    // layout.
    target.categoryPicture = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'categoryPicture'", ImageView.class);
    target.categoryType = Utils.findRequiredViewAsType(source, R.id.tv_category_type, "field 'categoryType'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.cv_front, "field 'card'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapter.CategoryViewHolder target = this.target;
    // A binding can be cleared only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryPicture = null;
    target.categoryType = null;
    target.price = null;
    target.card = null;
  }
}
