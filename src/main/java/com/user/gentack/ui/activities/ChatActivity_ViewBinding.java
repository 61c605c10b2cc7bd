/*
 * Connects ChatActivity's annotated fields to views in its layout and sends clicks on the picture,
 * the toolbar title and the confirm button to onPictureCalled, onToolbarTitle and
 * onConfirmClicked. Binding must happen before the activity reads any bound field, and unbind
 * reverses it by setting all ten fields to null and removing the three click listeners.
 */
package com.user.gentack.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.user.gentack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * These three fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view2131296676;

  private View view2131296847;

  private View view2131296434;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // With no explicit source, the search starts at the window's decor view, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chatlist, "field 'chatList'", RecyclerView.class);
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast to the field's type; a wrong type throws an exception that names the field.
    view = Utils.findRequiredView(source, R.id.picture, "field 'picture' and method 'onPictureCalled'");
    target.picture = Utils.castView(view, R.id.picture, "field 'picture'", CircleImageView.class);
    view2131296676 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPictureCalled();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title' and method 'onToolbarTitle'");
    target.toolbar_title = Utils.castView(view, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarTitle();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_message = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'et_message'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageButton.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", ImageButton.class);
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    target.waiting = Utils.findRequiredViewAsType(source, R.id.waiting, "field 'waiting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipe = null;
    target.chatList = null;
    target.picture = null;
    target.toolbar_title = null;
    target.toolbar = null;
    target.et_message = null;
    target.send = null;
    target.back = null;
    target.confirm = null;
    target.waiting = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    view2131296676.setOnClickListener(null);
    view2131296676 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
  }
}
