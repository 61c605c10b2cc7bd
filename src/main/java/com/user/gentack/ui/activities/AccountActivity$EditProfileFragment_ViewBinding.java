/*
 * Binds the edit-profile sheet's views and click handlers for AccountActivity.EditProfileFragment,
 * and releases them again. The constructor looks up each view in source by id and assigns it to
 * the fragment's fields. It also attaches debounced click listeners that call the fragment's
 * getRetakeImageLocal and onConfirmClicked. unbind reverses all of this and may be called only
 * once.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountActivity$EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private AccountActivity.EditProfileFragment target;

  /**
   * Kept so unbind can detach the picture's click listener after the fragment's imageView field
   * has been nulled.
   */
  private View imageViewClickView;

  private View confirmClickView;

  @UiThread
  public AccountActivity$EditProfileFragment_ViewBinding(final AccountActivity.EditProfileFragment target,
      View source) {
    this.target = target;

    View view;
    // The picture is both a field and a click target, so one lookup serves both. findRequiredView
    // throws when the id is missing from source, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'getRetakeImageLocal'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", CircleImageView.class);
    imageViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getRetakeImageLocal();
      }
    });
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.nameError = Utils.findRequiredViewAsType(source, R.id.nameError, "field 'nameError'", TextView.class);
    target.phoneError = Utils.findRequiredViewAsType(source, R.id.phoneError, "field 'phoneError'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onConfirmClicked'");
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity.EditProfileFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.emailError = null;
    target.nameError = null;
    target.phoneError = null;
    target.et_name = null;
    target.et_email = null;
    target.et_phone = null;

    // Listeners are removed through the saved views, since the fragment's fields were just nulled
    // and confirm has no field at all.
    imageViewClickView.setOnClickListener(null);
    imageViewClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
