/*
 * Shows a chat between the current user and one provider for a single job request, combining
 * history loaded through JobViewModel with live messages over a Socket.IO connection. onCreate
 * reads a JobRequest.Rating from the intent and sets up the views and the socket. onResume, which
 * swipe refresh also calls, clears the shared chats list and refills it from the server's JSON.
 * Sent text goes through attemptSend and socket "message" events go through onNewMessage; both
 * reach showChat, which appends to chats for ChatAdapter. The confirm button opens
 * BiddingFragment, which posts a final bid and on success restarts at JobsActivity.
 */
package com.user.gentack.ui.activities;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.ChatMessage;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.adapters.ChatAdapter;
import com.user.gentack.ui.fragments.ProviderInfoFragment;
import com.user.gentack.utils.ConfigParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.JobViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.chatlist)
    RecyclerView chatList;
    @BindView(R.id.picture)
    CircleImageView picture;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_message)
    EditText et_message;
    @BindView(R.id.send)
    ImageButton send;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.confirm)
    ImageButton confirm;

    @BindView(R.id.waiting)
    TextView waiting;

    /**
     * Carries the user, provider, request and request meta ids, the bid status and the comment for
     * this chat. Nearly every method reads it, so the intent must supply it under the "rating"
     * extra.
     */
    JobRequest.Rating rating;
    JobViewModel viewModel;

    /**
     * Static so that the static nested BiddingFragment can show it in its header; each created
     * ChatActivity overwrites it with its own "priceType" extra.
     */
    public static String priceType="";

    /**
     * Renders chats; every change to chats is followed by notifyDataSetChanged.
     */
    private ChatAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the transition
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        rating = getIntent().getParcelableExtra("rating");
        priceType = getIntent().getStringExtra("priceType");
        // Set the title
        toolbar_title.setText(rating.getUserName());
        // Picture
        Glide.with(this).load(rating.getUserPicture()).into(picture);
        // Bind view model
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        // initiateSocket registers all three listeners before connecting, so the first connect
        // event reaches onConnect.
        if (rating != null) {
            initiateSocket();
        }

        // BiddingFragment sends the request meta id along with the bid, so the confirm button is
        // hidden when that id is null or empty.
        if (rating.getRequestMetaId() == null || rating.getRequestMetaId().equals("")) {
            confirm.setVisibility(View.GONE);
        }

        // When the bid status is exactly "3", the waiting label shows the final_bid_waiting text
        // followed by the per-hour price, and onConfirmClicked shows a waiting toast instead of
        // opening the bidding sheet.
        if (rating.getBidStatus() != null && !rating.getBidStatus().equals("")) {
            if (rating.getBidStatus().equals("3")) {
                waiting.setVisibility(View.VISIBLE);
                waiting.setText(String.format("%s %s", getString(R.string.final_bid_waiting), rating.getPricePerHour()));
            }
        }

        // Swipe to refresh reloads the messages
        swipe.setOnRefreshListener(this);
        // The spinner stays on until the first response reaches the observer in onResume, which
        // turns it off whether the load succeeded or not.
        swipe.setRefreshing(true);
        // Recycler
        chatList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // New messages are appended at the end of chats; stacking from the end keeps them at the
        // bottom of the screen.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the chats list; the activity changes that list and then calls
        // notifyDataSetChanged.
        adapter = new ChatAdapter(this, chats);
        chatList.setAdapter(adapter);
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A drawable is loaded on every text change and tinted with the primary color when
                // the field has text, or grey when it is empty, so the send icon shows whether
                // there is something to send.
                Drawable normalDrawable = ContextCompat.getDrawable(ChatActivity.this, R.drawable.ic_send_grey_24dp);
                if (s.toString().length() > 0) {
                    // tint the drawable with the primary color
                    if (normalDrawable != null) {
                        normalDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(ChatActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                    }
                    send.setImageDrawable(normalDrawable);
                } else {
                    // config drawable to be gray
                    if (normalDrawable != null) {
                        normalDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(ChatActivity.this, R.color.grey), PorterDuff.Mode.SRC_IN));
                    }
                    send.setImageDrawable(normalDrawable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace shows a toast and refocuses the field. If
                // the socket is not connected, the click does nothing and the typed text stays in
                // the field.
                if (et_message.getText().toString().trim().length() == 0) {
                    StyleableToast.makeText(ChatActivity.this, getString(R.string.empty_message_error), R.style.AppTheme_Toast).show();
                    et_message.requestFocus();
                } else if (socket.connected()) {
                    attemptSend(et_message.getText().toString().trim());
                    et_message.setText("");
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is emptied before each load, so a refresh replaces the history instead of
        // adding a second copy; afterwards the list holds only what the server returned.
        chats.clear();
        adapter.notifyDataSetChanged();
        // Load the messages
        viewModel.getMessages(rating.getProviderId(), rating.getRequestId()).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                if (response != null && !response.isError()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        String status = jsonObject.optString("success");
                        // Only a body whose "success" field reads "true" is used; a null response,
                        // an error response or any other body leaves the list empty without any
                        // message to the user.
                        if (status.equals("true")) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    ChatMessage chat = new ChatMessage();
                                    chat.setMessage(object.optString("message"));
                                    // A "type" of "up" marks a message this user sent, matching
                                    // the type attemptSend uses; any other value, or a missing
                                    // one, is shown as received. For example,
                                    // {"message":"hi","type":"up"} becomes a sent item.
                                    chat.setType(object.optString("type").equals("up") ? "sent" : "receive");
                                    // The ids come from the local user and the rating, not from
                                    // the JSON element.
                                    chat.setUserId(UserDataSource.getDataInstance().getUserId());
                                    chat.setRequestId(rating.getRequestId());
                                    chat.setProviderId(rating.getProviderId());
                                    chats.add(chat);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // Only the JSONObject constructor can throw here because every other read
                        // uses an opt getter, so a malformed body leaves the list empty.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick(R.id.picture)
    public void onPictureCalled() {
        showProviderInfo();
    }

    @OnClick(R.id.toolbar_title)
    public void onToolbarTitle() {
        showProviderInfo();
    }

    /**
     * The provider info sheet gets a request that holds only the rating's provider id and an empty
     * tempId, plus null as its first argument.
     */
    public void showProviderInfo() {
        JobRequest request = new JobRequest();
        request.setProviderId(rating.getProviderId());
        request.setTempId("");
        ProviderInfoFragment.newInstance(null, request)
                .show(getSupportFragmentManager(), "SUB");
    }

    /**
     * Shared by the history loader, showChat and the adapter. All access to it happens on the main
     * thread, because the socket callbacks post their work with runOnUiThread.
     */
    private List<ChatMessage> chats = new ArrayList<>();

    private Socket socket;
    /**
     * Starts as true, becomes false in onDisconnect and becomes true again on the next connect;
     * onConnect emits the same registration in either case.
     */
    private boolean isConnected = true;

    private void initiateSocket() {
        try {
            // An empty configured socket URL falls back to a fixed default address. A malformed
            // URL throws URISyntaxException, which is only logged, so socket stays null.
            String url = ConfigParser.getConfig(null).getUrls().getSocketUrl();
            socket = IO.socket(url.equals("") ? "http://socket.example:3001" : url);
            socket.on(Socket.EVENT_CONNECT, onConnect);
            socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.on("message", onNewMessage);
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Socket.IO calls listeners off the main thread, so each listener moves its work to the UI
     * thread before it touches fields or views.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isConnected) {
                        try {
                            JSONObject obj = new JSONObject();
                            // On every connect, including reconnects, this sends "update sender"
                            // with the user id prefixed by "up", the same tag outgoing messages
                            // carry, plus the request id; for example, user 42 sends myid "up42".
                            obj.put("myid", "up" + UserDataSource.getDataInstance().getUserId());
                            obj.put("reqid", rating.getRequestId());
                            Log.e("update_object", obj + "");
                            socket.emit("update sender", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isConnected = true;
                    } else {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("myid", "up" + UserDataSource.getDataInstance().getUserId());
                            obj.put("reqid", rating.getRequestId());
                            Log.e("update_object", obj + "");
                            socket.emit("update sender", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };
    /**
     * Clears isConnected and emits an "update push" payload with the user id, the provider id,
     * type "up" and the request id.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isConnected = false;
                    JSONObject cObject = new JSONObject();
                    try {
                        cObject.put("user_id", UserDataSource.getDataInstance().getUserId());
                        cObject.put("provider_id", rating.getProviderId());
                        cObject.put("type", "up");
                        cObject.put("reqid", rating.getRequestId());
                        Log.e("chat_debug", "message socket in chat" + cObject.toString());
                        socket.emit("update push", cObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first argument is cast to JSONObject, so the server must send an object.
                    // A missing "type" or "message" throws before anything is shown. A missing
                    // "provider_id" throws only after the message is shown, so that message is
                    // displayed but saveChat is never called.
                    JSONObject data = (JSONObject) args[0];
                    String type, message;
                    try {
                        type = data.getString("type");
                        message = data.getString("message");
                        showChat("receive", message);
                        Log.d("chat_debug", "new message recive" + message);
                        viewModel.saveChat(data.getString("provider_id"), type, rating.getRequestId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed after disconnecting so the socket no longer calls back into this
        // destroyed activity; the catch also covers a socket that was never created.
        try {
            socket.disconnect();
            socket.off(Socket.EVENT_CONNECT, onConnect);
            socket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.off("message", onNewMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly when the socket is disconnected. Otherwise it emits one "send message"
     * object tagged type "up", data_type "TEXT" and status "sent", then shows the message locally
     * as sent without waiting for any reply from the server.
     */
    private void attemptSend(String message) {
        if (!socket.connected()) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("message", message);
            Log.e("Chat user Id ", UserDataSource.getDataInstance().getUserId());
            Log.e("Chat provider Id ", rating.getProviderId());
            jo.put("user_id", UserDataSource.getDataInstance().getUserId());
            jo.put("provider_id", rating.getProviderId());
            jo.put("type", "up");
            jo.put("data_type", "TEXT");
            jo.put("status", "sent");
            jo.put("reqid", rating.getRequestId());
            socket.emit("send message", jo);
            showChat("sent", message);
            chatList.scrollToPosition(chats.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ChatMessage from the type and text plus the ids from rating and the local user,
     * appends it and scrolls to the last index; after the fifth message, for example, that index
     * is 4. Any exception is logged so the calling callback keeps running.
     */
    private void showChat(String type, String msg) {
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessage(msg);
            chatMessage.setProviderId(rating.getProviderId());
            chatMessage.setRequestId(rating.getRequestId());
            chatMessage.setUserId(UserDataSource.getDataInstance().getUserId());
            chatMessage.setType(type);
            chats.add(chatMessage);
            adapter.notifyDataSetChanged();
            chatList.scrollToPosition(chats.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked() {
        // The sheet opens for any bid status other than "3", including null or empty; with "3",
        // only a waiting toast appears. The rating's comment is passed as the amount the sheet
        // displays.
        if (rating.getBidStatus() == null || rating.getBidStatus().equals("") || !rating.getBidStatus().equals("3")) {
            BiddingFragment.newInstance(rating.getRequestId(), rating.getRequestMetaId(), rating.getComment())
                    .show(getSupportFragmentManager(), "SUB");
        } else {
            StyleableToast.makeText(this, getString(R.string.waiting_for_approval), R.style.AppTheme_Toast).show();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reruns the onResume load, which clears the list, refills it and stops the
        // spinner.
        onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Bottom sheet where the user enters a final bid. The request id, request meta id and
     * displayed amount travel in the fragment arguments, while the price type is read from
     * ChatActivity's static field.
     */
    @SuppressLint("ValidFragment")
    public static class BiddingFragment extends BottomSheetDialogFragment {
        private String requestId, requestMetaId, bidAmount;
        JobViewModel viewModel;
        @BindView(R.id.bidamount)
        TextView bidamount;
        @BindView(R.id.priceError)
        TextView priceError;
        @BindView(R.id.et_price)
        EditText price;

        @BindView(R.id.hint)
        TextView hint;

        public BiddingFragment() {
        }

        /**
         * These argument keys must match the ones read back in onCreate.
         */
        public static BiddingFragment newInstance(String requestId, String requestMetaId, String bidAmount) {
            BiddingFragment fragment = new BiddingFragment();
            Bundle args = new Bundle();
            args.putString("request_meta_id", requestMetaId);
            args.putString("request_id", requestId);
            args.putString("bid_amount", bidAmount);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no arguments, all three fields stay null.
            if (getArguments() != null) {
                requestId = getArguments().getString("request_id");
                requestMetaId = getArguments().getString("request_meta_id");
                bidAmount = getArguments().getString("bid_amount");
            }
            // Scoped to the fragment, so this is a separate JobViewModel instance from the one the
            // activity uses.
            viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        }

        @OnClick(R.id.confirm)
        public void onConfirmButtonClicked() {
            // An empty or whitespace-only price shows the error background and message and sends
            // nothing.
            if (price.getText().toString().trim().length() == 0) {
                price.setBackground(ContextCompat.getDrawable(price.getContext(), R.drawable.edittext_error));
                priceError.setVisibility(View.VISIBLE);
                priceError.setText(R.string.enter_bid_amount);
            } else {
                // The progress dialog stays up until the observer fires. If "success" is "true", a
                // toast appears and JobsActivity starts as the root of a fresh task, which clears
                // this chat from the back stack. Otherwise the server's "error" text is shown, and
                // an error response only closes the dialog. getActivity() is checked because it
                // returns null once the fragment is detached.
                Util.showDialog(getActivity());
                viewModel.confirmBidAmount(price.getText().toString().trim(), requestId, requestMetaId)
                        .observe(this, new Observer<Response>() {
                            @Override
                            public void onChanged(@Nullable Response response) {
                                Util.removeDialog();
                                if (response != null && !response.isError()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                                        String status = jsonObject.optString("success");
                                        if (status.equals("true")) {
                                            if(getActivity()!=null){
                                                StyleableToast.makeText(getActivity(), getActivity().getString(R.string.bid_confirm_success), R.style.AppTheme_Toast).show();
                                                Intent intent=new Intent(getActivity(), JobsActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        } else {
                                            if(getActivity()!=null){
                                                StyleableToast.makeText(getActivity(), jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dialog_choose_bid, container, false);
            // The price type chooser is hidden and replaced by a read-only label built from
            // ChatActivity.priceType; a priceType of "fixed", for example, shows "Price type:
            // fixed".
            v.findViewById(R.id.choosePriceTypeView).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.displayPriceTypeView)).setText("Price type: " + priceType);
            // The bound fields are first used in onViewCreated, which runs after this method
            // returns.
            ButterKnife.bind(this, v);
            return v;

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            hint.setText(R.string.final_bid_enter);
            // Shows the value passed as bid_amount, which ChatActivity fills from the rating's
            // comment.
            bidamount.setText(bidAmount);
        }
    }

}
