/*
 * Connects a CancelJobFragment's annotated fields to views found in an inflated layout and sends
 * confirm button clicks to confirmReason, then undoes both in unbind.
 */
package com.user.gentack.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class CancelJobFragment_ViewBinding implements Unbinder {
  private CancelJobFragment target;

  private View view7f0900b2;

  @UiThread
  public CancelJobFragment_ViewBinding(final CancelJobFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view is of
    // another class.
    target.reasonRecycler = Utils.findRequiredViewAsType(source, R.id.reasonRecycler, "field 'reasonRecycler'", RecyclerView.class);
    target.otherReason = Utils.findRequiredViewAsType(source, R.id.et_other_reason, "field 'otherReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirmReason'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    // The confirm view is kept so unbind can remove its click listener.
    view7f0900b2 = view;
    // DebouncingOnClickListener drops clicks arriving right after one it just handled, so a fast
    // double tap calls confirmReason once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmReason();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelJobFragment target = this.target;
    // A second unbind throws, as the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonRecycler = null;
    target.otherReason = null;
    target.confirm = null;

    view7f0900b2.setOnClickListener(null);
    view7f0900b2 = null;
  }
}
