/*
 * Drives the app under Robolectric from the home screen to the chat of a posted job's first bid,
 * and checks the chat and final-bid behaviour against a test server. The server is seeded and read
 * through its /control endpoints: bids and provider messages go in through /control/bid and
 * /control/message, and the whole message log comes back from /control/state. chatOfFirstBid does
 * the screen walk, bubbles reads what the chat list shows, and messages filters the server log
 * down to one job. Each test signs in, posts a job and seeds one bid from provider 1 before it
 * opens the chat, so that bid is always the first row.
 */
package com.user.gentack;

import static com.user.gentack.MyJobsTest.laidOut;
import static com.user.gentack.MyJobsTest.row;
import static com.user.gentack.MyJobsTest.sheet;
import static com.user.gentack.MyJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.user.gentack.ui.activities.ChatActivity;
import com.user.gentack.ui.activities.JobInfoActivity;
import com.user.gentack.ui.activities.JobsActivity;
import com.user.gentack.ui.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Chat with a bidding provider over socket.io, and accepting a final bid from the chat. */
public class ChatTest extends AppFlow {

    /** From home: Jobs tab, the posted job, its bids, the first bid's chat. */
    private static ChatActivity chatOfFirstBid(String title) {
        // A fresh MainActivity is built and set up each time, so the walk always starts from home.
        // Selecting tab index 1 of the bottom navigation is what starts the JobsActivity that next
        // waits for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(1);
        JobsActivity jobs = next(main, JobsActivity.class);
        // Finds the row with the given title in the posted-jobs tab and clicks its card, which
        // opens that job's info screen.
        click(row(tab(jobs, JobsActivity.POSTED), title).findViewById(R.id.jobCard));
        JobInfoActivity info = next(jobs, JobInfoActivity.class);
        // The bids open in a dialog, so the test polls until the latest dialog exists and is
        // showing before it reads from it.
        click(info.findViewById(R.id.input_layout_bids));
        waitFor("bids", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first child of the dialog's design_bottom_sheet is taken as the bids list; laidOut
        // lays it out so its rows exist as child views.
        RecyclerView bids = laidOut((RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.design_bottom_sheet)).getChildAt(0));
        // Row 0 is the first bid, which is the single bid the tests seed from provider 1. Its
        // provider card opens the chat.
        click(bids.getChildAt(0).findViewById(R.id.providerCard));
        return next(info, ChatActivity.class);
    }

    /** The chat bubbles shown, as "sent:text" / "received:text". */
    private static String bubbles(ChatActivity chat) {
        // The list is laid out first so getChildCount covers the rows shown. A visible "right"
        // view marks a sent bubble, and every other row is read from its left message. Each entry
        // ends in a newline, so a single received "Hi" gives "received:Hi\n".
        RecyclerView list = laidOut(chat.findViewById(R.id.chatlist));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            boolean sent = v.findViewById(R.id.right).getVisibility() == View.VISIBLE;
            b.append(sent ? "sent:" + text(v, R.id.rmessage) : "received:" + text(v, R.id.lmessage)).append('\n');
        }
        return b.toString();
    }

    private static JSONArray messages(String requestId) {
        // Takes the server's full message log and keeps only the entries for this request id, in
        // the server's order. Index 0 is then the job's first message, index 1 its second, and so
        // on.
        JSONArray all = post("/control/state").optJSONArray("messages"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optString("request_id").equals(requestId)) mine.put(all.optJSONObject(i));
        return mine;
    }

    @Test
    public void chatShowsHistorySendsOverTheSocketAndShowsAProvidersMessageLive() throws Exception {
        // One bid of 35 and one provider message are seeded before the chat opens, so that message
        // can only reach the screen through the chat's history load.
        JSONObject user = signedInUser();
        String job = postJob(user, true, "Fix the tap");
        post("/control/bid", "request_id", job, "provider_id", "1", "amount", "35");
        post("/control/message", "request_id", job, "provider_id", "1", "message", "I can come at ten");

        ChatActivity chat = chatOfFirstBid("Fix the tap");
        // The history must be exactly one received bubble, with nothing sent yet.
        waitFor("history", () -> bubbles(chat).equals("received:I can come at ten\n"));
        // Sending waits until the server state holds the quoted token made of "up" and the user's
        // id, taken as the sign that the app's socket connection is in place.
        waitFor("socket", () -> post("/control/state").toString().contains("\"up" + user.optString("id") + "\""));

        // Pressing send with an empty field only shows the empty-message toast.
        click(chat.findViewById(R.id.send));
        assertEquals(chat.getString(R.string.empty_message_error), lastToast());

        ((EditText) chat.findViewById(R.id.et_message)).setText("See you then");
        click(chat.findViewById(R.id.send));
        // After a send with text, the input field is cleared at once.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_message));
        // Two messages for the job means the seeded one plus the sent one, so index 1 is the
        // user's message. It must have type "up" and carry the typed text.
        waitFor("sent", () -> messages(job).length() == 2);
        assertEquals("up", messages(job).getJSONObject(1).getString("type"));
        assertEquals("See you then", messages(job).getJSONObject(1).getString("message"));

        // The server reports the provider's new message as delivered, meaning it reached a
        // connected client. The chat must then add it live after the sent bubble, and endsWith
        // allows for the history bubble that comes before it.
        assertTrue(post("/control/message", "request_id", job, "provider_id", "1", "message", "On my way").getBoolean("delivered"));
        waitFor("live message", () -> bubbles(chat).endsWith("sent:See you then\nreceived:On my way\n"));
        // message/update/status went out for it: the provider's messages are read
        waitFor("read", () -> messages(job).optJSONObject(2).optString("status").equals("read"));
    }

    @Test
    public void acceptingAFinalBidOpensJobsAndThenWaitsForApproval() throws Exception {
        JSONObject user = signedInUser();
        String job = postJob(user, true, "Paint the door");
        post("/control/bid", "request_id", job, "provider_id", "1", "amount", "35");

        ChatActivity chat = chatOfFirstBid("Paint the door");
        // Before any final bid, the waiting line is hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.waiting).getVisibility());
        click(chat.findViewById(R.id.confirm));
        // Confirm opens the bidding sheet, prefilled with the provider's bid of 35.
        ChatActivity.BiddingFragment bid = sheet(chat, ChatActivity.BiddingFragment.class);
        assertEquals("35", text(bid.getView(), R.id.bidamount));
        // Confirming with the price field still empty leaves the sheet open and shows the
        // enter_bid_amount error.
        click(bid.getView().findViewById(R.id.confirm));
        assertEquals(chat.getString(R.string.enter_bid_amount), text(bid.getView(), R.id.priceError));
        ((EditText) bid.getView().findViewById(R.id.et_price)).setText("30");
        // A price of 30 is accepted. The app goes on to JobsActivity and shows the success toast.
        click(bid.getView().findViewById(R.id.confirm));
        next(chat, JobsActivity.class);
        assertEquals(chat.getString(R.string.bid_confirm_success), lastToast());

        // On reopening the same chat, the waiting line shows the offered price after the
        // final_bid_waiting text, here " 30". Confirm now only shows the waiting_for_approval
        // toast.
        ChatActivity again = chatOfFirstBid("Paint the door");
        assertEquals(View.VISIBLE, again.findViewById(R.id.waiting).getVisibility());
        assertEquals(again.getString(R.string.final_bid_waiting) + " 30", text(again.getWindow().getDecorView(), R.id.waiting));
        click(again.findViewById(R.id.confirm));
        assertEquals(again.getString(R.string.waiting_for_approval), lastToast());

        // the provider approves the final offer: the job is confirmed at that price
        post("/control/accept", "request_id", job);
        // The first confirmed request must carry 30, the final offer, not the 35 first bid.
        JSONObject confirmed = post("/api/user/confirmed_requests", "id", user.getString("id"), "token", user.getString("token"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("30", confirmed.getString("price_per_hour"));
    }
}
