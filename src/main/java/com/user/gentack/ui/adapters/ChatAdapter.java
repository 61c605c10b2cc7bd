/*
 * Shows a list of chat messages, with each row placing its text on the right for sent messages and
 * on the left for all others. The adapter reads the caller's list on every bind and count, so the
 * caller must notify the adapter after changing the list. Each holder gets its views from the
 * ViewBinding class when it is constructed.
 */
package com.user.gentack.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.ChatMessage;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied.
     */
    List<ChatMessage> chats;

    public ChatAdapter(Context context, List<ChatMessage> chats) {
        this.context = context;
        this.chats = chats;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.view_chat_item, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int i) {
        ChatMessage message = chats.get(i);
        // The type must be non-null. Only the exact string "sent" goes right, so "Sent" or
        // "received" lands on the left. Both branches set the visibility of both containers
        // because a recycled row may still show the other side.
        if (message.getType().equals("sent")) {
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.VISIBLE);
            holder.rmessage.setText(message.getMessage());
        } else {
            holder.right.setVisibility(View.GONE);
            holder.left.setVisibility(View.VISIBLE);
            holder.lmessage.setText(message.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.left)
        LinearLayout left;
        @BindView(R.id.right)
        LinearLayout right;
        @BindView(R.id.lmessage)
        TextView lmessage;
        @BindView(R.id.rmessage)
        TextView rmessage;

        public ChatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
