/*
 * Binds AccountActivity.PasswordChangeFragment's three password inputs, their three error labels
 * and the confirm button, whose debounced click calls changePassword. The constructor must run
 * with the inflated sheet as source. unbind nulls the fields and detaches the click listener, and
 * it throws if called a second time.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class AccountActivity$PasswordChangeFragment_ViewBinding implements Unbinder {
  private AccountActivity.PasswordChangeFragment target;

  /**
   * The confirm button has no field on the fragment, so this reference is the only way unbind can
   * reach it to drop the listener.
   */
  private View confirmClickView;

  @UiThread
  public AccountActivity$PasswordChangeFragment_ViewBinding(final AccountActivity.PasswordChangeFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is absent from source, so the layout must contain all six views
    // and the confirm button.
    target.et_opassword = Utils.findRequiredViewAsType(source, R.id.et_opassword, "field 'et_opassword'", EditText.class);
    target.et_npassword = Utils.findRequiredViewAsType(source, R.id.et_npassword, "field 'et_npassword'", EditText.class);
    target.et_cpassword = Utils.findRequiredViewAsType(source, R.id.et_cpassword, "field 'et_cpassword'", EditText.class);
    target.npasswordError = Utils.findRequiredViewAsType(source, R.id.npasswordError, "field 'npasswordError'", TextView.class);
    target.cpasswordError = Utils.findRequiredViewAsType(source, R.id.cpasswordError, "field 'cpasswordError'", TextView.class);
    target.opasswordError = Utils.findRequiredViewAsType(source, R.id.opasswordError, "field 'opasswordError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'changePassword'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity.PasswordChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.et_opassword = null;
    target.et_npassword = null;
    target.et_cpassword = null;
    target.npasswordError = null;
    target.cpasswordError = null;
    target.opasswordError = null;

    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
