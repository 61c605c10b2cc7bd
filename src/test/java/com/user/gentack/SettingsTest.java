/*
 * Settings tests open the settings tab of MainActivity and the screens reached from it: the push
 * switch, the language choice with its activity recreation, referrals with share and copy,
 * favourite providers, and the provider gallery. Each test compares what the screen shows with the
 * stored UserDataSource values and with the server's own answers. The private helpers handle the
 * steps the tests repeat: tap sends real touch events, serverPush reads a user's push flag from
 * the server's control state, and showsText searches the view tree for visible text.
 * chooseLanguage picks a language and returns the recreated activity, and rateJobWithFavourite
 * finishes and rates a job through server calls alone.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.FavProviders;
import com.user.gentack.ui.activities.FullScreenImageActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.ProviderGalleryActivity;
import com.user.gentack.ui.activities.ReferralActivity;
import com.user.gentack.ui.fragments.HomeFragment;
import com.user.gentack.ui.fragments.SettingsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppFlow {

    /** A finger tap: down and up on the view's centre. */
    private static void tap(View v) {
        // Both events share the down time t, and the up event comes 50 ms later, so the view sees
        // a short tap.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // The events are sent to the view itself, at its centre, so the switch's own touch
        // handling toggles it, unlike performClick on the row.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(50);
    }

    private static int serverPush(JSONObject user) throws Exception {
        JSONArray users = post("/control/state").getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).optString("id").equals(user.optString("id"))) return users.getJSONObject(i).optInt("push_status", 1);
        throw new AssertionError("user not on the server");
    }

    private static boolean showsText(View v, String text) {
        // isShown requires the view and all its ancestors to be visible, so text in a hidden view
        // does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        // The search is depth-first over every child, and the match must be exact.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void pushSwitchAndRowSendWhatTheSwitchShows() throws Exception {
        JSONObject user = signedInUser();
        MainActivity main = CardsTest.settingsTab();
        SwitchCompat push = main.findViewById(R.id.pushswitch);
        assertTrue(push.isChecked());

        // Tapping the switch turns push off, which must update the switch, the stored flag and the
        // server (0).
        tap(push);
        waitFor("push off", () -> "Push notifications turned off".equals(lastToast()));
        assertFalse(push.isChecked());
        assertFalse(UserDataSource.getDataInstance().getPushStatus());
        assertEquals(0, serverPush(user));

        // Clicking the notifications row also toggles push, switching it back on.
        main.findViewById(R.id.notifications).performClick();
        waitFor("push on", () -> "Push notifications turned on".equals(lastToast()));
        assertTrue(push.isChecked());
        assertTrue(UserDataSource.getDataInstance().getPushStatus());
        assertEquals(1, serverPush(user));

        // A second click on the row turns push off again, so the row flips the current state
        // rather than setting one value.
        main.findViewById(R.id.notifications).performClick();
        waitFor("push off", () -> "Push notifications turned off".equals(lastToast()));
        assertFalse(push.isChecked());
        assertFalse(UserDataSource.getDataInstance().getPushStatus());
        assertEquals(0, serverPush(user));
    }

    private static MainActivity chooseLanguage(ActivityController<MainActivity> controller, int index) {
        // The instance is kept so the assertion below can tell whether the controller moved on to
        // a new one.
        MainActivity main = controller.get();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(3);
        waitFor("settings", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        main.findViewById(R.id.changeLangauge).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // The clicked child, its position and its id all use index; the test expects 0 for English
        // and 1 for French.
        languages.performItemClick(languages.getChildAt(index), index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // Any of the three shows that a language change recreated the activity.
        assertTrue(main.isFinishing() || main.isDestroyed() || controller.get() != main);
        MainActivity recreated = controller.get();
        // The recreated activity must come back to HomeFragment.
        waitFor("home", () -> recreated.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        return recreated;
    }

    @Test
    public void frenchAppliesFrenchTextsAndHomeComesBackEnglishReturnsThem() throws Exception {
        signedInUser();
        // One controller is shared by both calls, so the second language choice runs on the
        // activity recreated by the first.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity french = chooseLanguage(controller, 1);
        assertEquals("fr", UserDataSource.getDataInstance().getAppLanguageString());
        assertEquals("Accueil", french.getString(R.string.home));
        assertTrue(showsText(french.getWindow().getDecorView(), "Profil"));

        MainActivity english = chooseLanguage(controller, 0);
        assertEquals("en", UserDataSource.getDataInstance().getAppLanguageString());
        assertEquals("Home", english.getString(R.string.home));
        assertTrue(showsText(english.getWindow().getDecorView(), "Profile"));
        // After switching back, no visible French "Profil" may remain.
        assertFalse(showsText(english.getWindow().getDecorView(), "Profil"));
    }

    @Test
    public void referralsShowCodeEarningsReferredUsersAndShareOrCopyTheCode() throws Exception {
        JSONObject user = signedInUser();
        String code = post("/api/user/referrals", "id", user.optString("id"), "token", user.optString("token"))
                .getJSONObject("data").optString("referral_code");
        // Registering another user with this referral code creates the one referred user shown in
        // the list.
        post("/api/user/register", "name", "Referred Friend", "email", newEmail(), "password", "secret123",
                "login_by", "manual", "referral_code", code);
        // The referral data is fetched again after the registration, so the expected earnings
        // include it.
        JSONObject data = post("/api/user/referrals", "id", user.optString("id"), "token", user.optString("token")).getJSONObject("data");

        MainActivity main = CardsTest.settingsTab();
        main.findViewById(R.id.referralLayout).performClick();
        ReferralActivity referral = next(main, ReferralActivity.class);
        RecyclerView list = referral.findViewById(R.id.referralRecycler);
        waitFor("referrals", () -> list.getAdapter().getItemCount() == 1);
        settle(100);
        assertEquals(code, text(referral, R.id.referralCode));
        // The earnings text is the label, a space, then the currency and the amount with no space
        // between them.
        assertEquals(referral.getString(R.string.yourEarning) + " " + data.optString("currency")
                + data.optString("total_referrals_earnings"), text(referral, R.id.earnings));
        assertEquals(referral.getString(R.string.totalReferred) + " 1", text(referral, R.id.totalrefferals));
        assertEquals("Referred Friend", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        referral.findViewById(R.id.inviteText).performClick();
        settle(50);
        // Inviting starts a chooser that wraps an ACTION_SEND carrying the server's share_message.
        Intent share = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(data.optString("share_message"), send.getStringExtra(Intent.EXTRA_TEXT));

        referral.findViewById(R.id.copyReferralCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) referral.getSystemService(Context.CLIPBOARD_SERVICE);
        settle(50);
        // The first item of the primary clip must be the referral code.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(referral.getString(R.string.copy_code_to_clipboard), lastToast());
    }

    /** Runs a job to its end through the server, as the app and the provider do, and rates it with the favourite flag. */
    private static void rateJobWithFavourite(JSONObject user) throws Exception {
        String id = user.optString("id"), token = user.optString("token");
        // The job is posted and then moved through the server with provider(job, 6), payment and
        // rating, with no screen involved.
        String job = postJob(user, false, "Clean the flat");
        provider(job, 6);
        post("/api/user/paynow", "id", id, "token", token, "request_id", job, "payment_mode", "cod", "is_paid", "1");
        // A rating of 5 with is_fav_provider=1 is what adds the provider to the favourites.
        JSONObject rated = post("/api/user/request_rating", "id", id, "token", token, "request_id", job, "rating", "5",
                "comment", "Great", "is_abuse", "0", "is_fav_provider", "1");
        // The assertion message holds the whole response, so a refused rating shows why.
        assertEquals(rated.toString(), "true", rated.optString("success"));
    }

    @Test
    public void favouriteProvidersListTheRatedFavouriteAndRemoveIt() throws Exception {
        JSONObject user = signedInUser();
        MainActivity main = CardsTest.settingsTab();
        main.findViewById(R.id.fav_providers).performClick();
        FavProviders none = next(main, FavProviders.class);
        // Before any rating, the empty view must show.
        waitFor("no favourites", () -> none.findViewById(R.id.noFavPros).getVisibility() == View.VISIBLE);

        rateJobWithFavourite(user);
        main.findViewById(R.id.fav_providers).performClick();
        // The favourites screen is opened again after rating, so it loads the new list.
        FavProviders favs = next(main, FavProviders.class);
        RecyclerView list = favs.findViewById(R.id.favRecycler);
        waitFor("favourite", () -> list.getAdapter().getItemCount() == 1);
        settle(100);
        assertEquals(View.GONE, favs.findViewById(R.id.noFavPros).getVisibility());
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.providerName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the removal is confirmed, the list empties and the empty view comes back.
        waitFor("removed", () -> favs.findViewById(R.id.noFavPros).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // The server's favourites list must be empty as well.
        assertEquals(0, post("/api/user/fav_providers", "id", user.optString("id"), "token", user.optString("token"))
                .getJSONArray("data").length());
    }

    @Test
    public void galleryGridOpensAnImageFullScreen() throws Exception {
        JSONObject user = signedInUser();
        JSONArray images = post("/api/user/gallery", "id", user.optString("id"), "token", user.optString("token")).getJSONArray("data");
        // The gallery is opened with a plain explicit intent and no extras.
        ProviderGalleryActivity gallery = Robolectric.buildActivity(ProviderGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProviderGalleryActivity.class)).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        waitFor("gallery", () -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        // The grid shows every image the server returned.
        assertEquals(images.length(), grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Tapping the second cell must open that image full screen.
        grid.getChildAt(1).findViewById(R.id.galleryImage).performClick();
        FullScreenImageActivity full = next(gallery, FullScreenImageActivity.class);
        // The URL and id extras must match the server item at the same index, which assumes the
        // grid keeps the server's order.
        assertEquals(images.getJSONObject(1).optString("picture"), full.getIntent().getStringExtra(FullScreenImageActivity.URL));
        assertEquals(images.getJSONObject(1).optString("provider_gallery_id"), full.getIntent().getStringExtra(FullScreenImageActivity.IMAGE_ID));
        ImageView image = full.findViewById(R.id.image);
        waitFor("image shown", () -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
