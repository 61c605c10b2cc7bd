/*
 * Looks up the chat row's two side containers and their message text views by id, stores them in
 * the holder's fields, and clears them again in unbind. ButterKnife.bind in the holder's
 * constructor creates this binding, and a row layout missing any of the four ids makes the
 * constructor throw.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.user.gentack.R;

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ChatViewHolder target;

  @UiThread
  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", LinearLayout.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", LinearLayout.class);
    target.lmessage = Utils.findRequiredViewAsType(source, R.id.lmessage, "field 'lmessage'", TextView.class);
    target.rmessage = Utils.findRequiredViewAsType(source, R.id.rmessage, "field 'rmessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    // Because target is cleared first, a second unbind fails here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
    target.lmessage = null;
    target.rmessage = null;
  }
}
