/*
 * Connects SignUpActivity's annotated fields to the views in its layout and sends three clicks to
 * the activity's handlers. The constructor looks up each view by id, throwing if a required one is
 * missing or has another type, and keeps the three clickable views. unbind then nulls every field
 * and detaches those three listeners. It may run only once, because the cleared target makes a
 * second call throw.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private SignUpActivity target;

  /**
   * This field and the next two are kept only so unbind can remove the click listeners from the
   * picture, the sign-up button and the sign-in link.
   */
  private View pictureView;

  private View buttonSignupView;

  private View signinView;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Binding against the window's decor view lets any id in the activity's content be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The picture serves both as a field and as a click target, so it is fetched once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onPictureClicked'");
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", CircleImageView.class);
    pictureView = view;
    // A debouncing listener, so rapid repeated taps do not each start the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureClicked();
      }
    });
    target.pictureError = Utils.findRequiredViewAsType(source, R.id.pictureError, "field 'pictureError'", TextView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.nameError = Utils.findRequiredViewAsType(source, R.id.nameError, "field 'nameError'", TextView.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.phoneError = Utils.findRequiredViewAsType(source, R.id.phoneError, "field 'phoneError'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.passwordError, "field 'passwordError'", TextView.class);
    target.et_referral = Utils.findRequiredViewAsType(source, R.id.et_referral, "field 'et_referral'", EditText.class);
    target.referralError = Utils.findRequiredViewAsType(source, R.id.referralError, "field 'referralError'", TextView.class);
    // The button and the link are bound for their clicks only; the activity keeps no field for
    // either.
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'onSignUp'");
    buttonSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.signin, "method 'moveToSignIn'");
    signinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignIn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbar = null;
    target.picture = null;
    target.pictureError = null;
    target.et_name = null;
    target.nameError = null;
    target.et_email = null;
    target.emailError = null;
    target.et_phone = null;
    target.phoneError = null;
    target.et_password = null;
    target.passwordError = null;
    target.et_referral = null;
    target.referralError = null;

    // Removing the listeners stops the views from holding on to the activity.
    pictureView.setOnClickListener(null);
    pictureView = null;
    buttonSignupView.setOnClickListener(null);
    buttonSignupView = null;
    signinView.setOnClickListener(null);
    signinView = null;
  }
}
