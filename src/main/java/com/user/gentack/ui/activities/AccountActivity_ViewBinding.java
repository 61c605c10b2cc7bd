/*
 * Connects an AccountActivity to its layout: the constructor looks up six views by id and stores
 * them in the activity's fields, then attaches debounced click listeners to three more views that
 * call changePassword, onEditProfileClicked and onDeleteAccountClicked. Those three clickable
 * views are kept in this object's own fields so that unbind can later detach their listeners.
 * unbind nulls the activity's view fields and the listeners, and it throws if it is called a
 * second time.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * These views are not written into the activity; holding them here is what lets unbind reach
   * their listeners later.
   */
  private View changePasswordView;
  private View editProfileView;
  private View deleteAccountView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity activity) {
    // Searching from the window's decor view means any id anywhere in the activity's view tree can
    // be found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from the tree; the quoted description goes
    // into that exception's message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", CircleImageView.class);
    target.input_task_name = Utils.findRequiredViewAsType(source, R.id.input_task_name, "field 'input_task_name'", TextView.class);
    target.input_task_email = Utils.findRequiredViewAsType(source, R.id.input_task_email, "field 'input_task_email'", TextView.class);
    target.input_task_phone = Utils.findRequiredViewAsType(source, R.id.input_task_phone, "field 'input_task_phone'", TextView.class);
    // The card is stored as a field; the click goes to the change_password view.
    target.input_layout_change_password = Utils.findRequiredViewAsType(source, R.id.input_layout_change_password, "field 'input_layout_change_password'", CardView.class);
    view = Utils.findRequiredView(source, R.id.change_password, "method 'changePassword'");
    changePasswordView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls changePassword only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_profile, "method 'onEditProfileClicked'");
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditProfileClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteaccount, "method 'onDeleteAccountClicked'");
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other fields makes any later unbind fail on the null check above.
    this.target = null;

    target.toolbar = null;
    target.picture = null;
    target.input_task_name = null;
    target.input_task_email = null;
    target.input_task_phone = null;
    target.input_layout_change_password = null;

    // Removing the listeners lets go of the anonymous classes, which capture target, so the views
    // no longer keep the activity reachable through them.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
