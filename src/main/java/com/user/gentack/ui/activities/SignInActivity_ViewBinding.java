/*
 * Binds the sign-in screen's toolbar, email and password inputs, error labels and Google and
 * Facebook buttons to SignInActivity fields, and wires five clickable views to its handlers. Each
 * click listener is a DebouncingOnClickListener that calls one SignInActivity method; the clicked
 * views are also kept in this object's own fields so unbind can detach their listeners. unbind
 * nulls the activity's fields, removes the listeners and can run only once.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * Held only so unbind can remove this view's listener; the activity's own field is cleared
   * separately.
   */
  private View buttonGoogleView;

  private View buttonFacebookView;

  private View signupView;

  private View forgotPasswordView;

  private View buttonLoginView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    // One local reused for each view that needs both lookup and listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // findRequiredView then castView lets the same view both fill the activity field and get a
    // click listener.
    view = Utils.findRequiredView(source, R.id.button_google, "field 'buttonGoogle' and method 'onGoogleLogin'");
    target.buttonGoogle = Utils.castView(view, R.id.button_google, "field 'buttonGoogle'", Button.class);
    buttonGoogleView = view;
    // The debouncing listener drops further clicks until the current one is handled, so a double
    // tap doesn't start Google login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_facebook, "field 'buttonFacebook' and method 'registerFacebookLogin'");
    target.buttonFacebook = Utils.castView(view, R.id.button_facebook, "field 'buttonFacebook'", Button.class);
    buttonFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerFacebookLogin();
      }
    });
    target.emailError = Utils.findRequiredViewAsType(source, R.id.emailError, "field 'emailError'", TextView.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.passwordError, "field 'passwordError'", TextView.class);
    // Sign-up, forgot-password and login have no field in the activity; only their listeners are
    // bound, and only this object keeps the views.
    view = Utils.findRequiredView(source, R.id.signup, "method 'moveToSignUp'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'showForgotPasswordDialog'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForgotPasswordDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onSignIn'");
    buttonLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_email = null;
    target.et_password = null;
    target.buttonGoogle = null;
    target.buttonFacebook = null;
    target.emailError = null;
    target.passwordError = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // it reachable after unbind.
    buttonGoogleView.setOnClickListener(null);
    buttonGoogleView = null;
    buttonFacebookView.setOnClickListener(null);
    buttonFacebookView = null;
    signupView.setOnClickListener(null);
    signupView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    buttonLoginView.setOnClickListener(null);
    buttonLoginView = null;
  }
}
