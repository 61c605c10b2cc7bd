/*
 * Drives the Stripe card screen reached from home's settings tab against the backend replacement.
 * It enters an invalid card and valid ones, checks the masked list and the default mark, switches
 * the default, tries to swipe-delete the default card and then deletes another. A last step
 * refreshes the list while a delete reply is still waiting on the main looper, and every URL the
 * app queued must be https. The server's card list is checked by posting payment_modes directly.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.user.gentack.ui.activities.CardActivityStripe;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.SettingsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class CardsTest extends AppFlow {

    /** Opens the settings tab of home, where the settings rows are. */
    static MainActivity settingsTab() {
        // Index 3 of the bottom navigation is the settings tab; the wait holds until
        // SettingsFragment is in the container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(3);
        waitFor("settings", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        return main;
    }

    /**
     * The fab opens the add dialog; the card widget's inner fields are found by tag, and the click
     * on addCard sends the card, with the result left to the caller.
     */
    private static void addCard(CardActivityStripe cards, String number, String expiry, String cvc) {
        cards.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.card_input_widget).findViewWithTag("card_number")).setText(number);
        ((EditText) dialog.findViewById(R.id.card_input_widget).findViewWithTag("card_expiry")).setText(expiry);
        ((EditText) dialog.findViewById(R.id.card_input_widget).findViewWithTag("card_cvc")).setText(cvc);
        dialog.findViewById(R.id.addCard).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers
        // settle before reading rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes the row to the left and confirms the delete it reveals; the delete goes out. */
    private static void swipeDelete(RecyclerView list, int position) {
        // settle lets the delete go out and its reply come in.
        swipeToDelete(list, position);
        settle(50);
    }

    /** Swipes the row to the left, as a finger does, then confirms the delete it reveals; it is sent at the next idle. */
    private static void swipeToDelete(RecyclerView list, int position) {
        View row = row(list, position);
        // All events share one down time, with event times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float w = row.getWidth(), y = row.getHeight() / 2f;
        // Down 5 px from the right edge at mid-height, then five moves of a fifth of the width
        // each, then up at x = 5; for a width of 1000, the moves are 795, 595, 395, 195 and -5.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, y, 0));
        for (int i = 1; i <= 5; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w - 5 - i * w / 5, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, y, 0));
        // Advances the looper clock by 500 ms so the swipe finishes and the delete button is
        // revealed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View delete = row.findViewById(R.id.delete);
        assertTrue(delete.isEnabled());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String number(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.cardnumber)).getText().toString();
    }

    private static boolean isDefault(RecyclerView list, int position) {
        return ((RadioButton) row(list, position).findViewById(R.id.is_default)).isChecked();
    }

    private static JSONArray serverCards(JSONObject user) {
        // The server's current cards for this user, or null if the reply has no "card" array.
        return post("/api/user/payment_modes", "id", user.optString("id"), "token", user.optString("token")).optJSONArray("card");
    }

    @Test
    public void addListMakeDefaultAndSwipeDeleteCards() throws Exception {
        JSONObject user = signedInUser();
        // The listener is added before the screen opens, so every URL the app queues is caught.
        List<String> urls = sentUrls();
        MainActivity main = settingsTab();
        main.findViewById(R.id.cards).performClick();
        CardActivityStripe cards = next(main, CardActivityStripe.class);
        RecyclerView list = cards.findViewById(R.id.cards);
        // An empty list shows the error layout instead of the list.
        waitFor("empty cards", () -> cards.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);

        // Eight digits are not a card number, so the screen refuses it with no request.
        addCard(cards, "4242 4242", "12/40", "123");
        assertEquals("Invalid Card Data", lastToast());

        addCard(cards, "4242424242424242", "12/40", "123");
        waitFor("first card", () -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("Card ending 4242 added", lastToast());
        addCard(cards, "5555555555554444", "01/35", "321");
        waitFor("second card", () -> list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE);
        settle(100);
        // Rows show masked numbers in the order added, and the first card is the default.
        assertEquals("XXXX XXXX XXXX 4242", number(list, 0));
        assertEquals("XXXX XXXX XXXX 4444", number(list, 1));
        assertTrue(isDefault(list, 0));
        assertFalse(isDefault(list, 1));

        // Tapping the second row's radio button asks the server to make that card the default.
        row(list, 1).findViewById(R.id.is_default).performClick();
        assertFalse(isDefault(list, 0));   // at once, before the server's answer reloads the list
        waitFor("default changed", () -> "Default card changed succesfully!".equals(lastToast()));
        waitFor("reloaded", () -> list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE);
        settle(100);
        assertFalse(isDefault(list, 0));
        assertTrue(isDefault(list, 1));

        // Row 1 is now the default, so the delete is refused with a toast and the server keeps
        // both cards.
        swipeDelete(list, 1);
        assertEquals(cards.getString(R.string.cant_delete_default), lastToast());
        assertEquals(2, serverCards(user).length());

        // Row 0 is no longer the default, so it is deleted and the server is left with the 4444
        // card.
        swipeDelete(list, 0);
        waitFor("card deleted", () -> cards.getString(R.string.card_delete_success).equals(lastToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        JSONArray left = serverCards(user);
        assertEquals(1, left.length());
        assertEquals("4444", left.getJSONObject(0).optString("last_four"));

        // A pull to refresh while a delete is on its way: the reply removes no other row.
        addCard(cards, "4000056655665556", "02/36", "111");
        waitFor("card to delete", () -> list.getAdapter().getItemCount() == 2 && list.getVisibility() == View.VISIBLE);
        settle(100);
        // The looper runs one task at a time until the delete is queued, so its reply is not yet
        // handled when the refresh starts.
        int sent = urls.size();
        swipeToDelete(list, 1);
        while (urls.size() == sent) shadowOf(Looper.getMainLooper()).runOneTask();
        // the server has deleted it; its reply waits on the main looper
        long end = System.currentTimeMillis() + 20000;
        while (serverCards(user).length() != 1 && System.currentTimeMillis() < end) Thread.sleep(20);
        // Refreshes while the delete reply still waits on the looper; after the reply runs, the
        // 4444 row must still be there.
        cards.onRefresh();
        waitFor("refreshed", () -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        settle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("XXXX XXXX XXXX 4444", number(list, 0));
        // The session and card tokens travel only over TLS.
        assertFalse(urls.isEmpty());
        for (String url : urls) assertTrue(url, url.startsWith("https://"));
    }
}
