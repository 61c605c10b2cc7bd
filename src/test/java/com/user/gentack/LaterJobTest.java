/*
 * Robolectric tests for jobs posted for later: a later post on the form opens the bidding screen,
 * whose tabs send a bid to all providers, to those near the place, or to one provider picked from
 * a list. Each test fills the form with JobPostTest's static helpers, builds LaterBiddingActivity
 * from the intent the form started, finds the tab's fragment, and bids through a sheet tagged
 * "SUB". It then checks the server's newest job record for the user. The same bidding intent can
 * build the screen several times, and each build can bid again.
 */
package com.user.gentack;

import static com.user.gentack.JobPostTest.call;
import static com.user.gentack.JobPostTest.chooseType;
import static com.user.gentack.JobPostTest.fill;
import static com.user.gentack.JobPostTest.fragment;
import static com.user.gentack.JobPostTest.newest;
import static com.user.gentack.JobPostTest.nextStarted;
import static com.user.gentack.JobPostTest.paySheet;
import static com.user.gentack.JobPostTest.pickDateTime;
import static com.user.gentack.JobPostTest.row;
import static com.user.gentack.JobPostTest.typeAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.LaterBiddingActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.LaterBiddingFragment;
import com.user.gentack.ui.fragments.ProviderInfoFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Posting a job for later: bids to all providers or those near the place, or a provider chosen from the list. */
@Config(shadows = JobPostTest.DeviceGeocoder.class)
public class LaterJobTest extends AppFlow {

    /**
     * The signed-in user's JSON; its "id" picks out this user's jobs and, with "token", signs
     * direct API calls.
     */
    JSONObject user;

    @Before
    public void signIn() throws Exception {
        user = signedInUser();
        // Resets the static payment mode shared with other tests; typeAddress sets the geocoder's
        // answers itself before each tap.
        JobPostActivity.paymentMode = "COD";
    }

    /** Fills a later job for tomorrow 23:59 and posts it; returns the bidding screen's intent. */
    private Intent laterPost(String title) throws Exception {
        // Filled like a now-job, but with type later and a date of tomorrow at 23:59.
        JobPostActivity post = JobPostTest.postFromHome();
        typeAddress(post, "kora", 12.9352, 77.6245);
        fill(post, title, "Windows and floors");
        chooseType(post, R.id.tv_later);
        // The private tempRequestId is read by reflection. The wait ends once it holds a non-empty
        // string, so the date pick and the request tap come after the form has received that id.
        Field tempId = JobPostActivity.class.getDeclaredField("tempRequestId");
        tempId.setAccessible(true);
        waitFor("temp request id", () -> call(() -> !((String) tempId.get(post)).isEmpty()));
        pickDateTime(post, Calendar.DATE, 1, 23, 59);
        click(paySheet(post, R.id.cod).getView().findViewById(R.id.confirm));
        click(post.findViewById(R.id.btn_request));
        // The request tap starts the bidding screen; the test builds that screen itself from this
        // intent.
        Intent bidding = nextStarted(post);
        assertEquals(LaterBiddingActivity.class.getName(), bidding.getComponent().getClassName());
        return bidding;
    }

    private static LaterBiddingFragment tab(LaterBiddingActivity later, int type) {
        LaterBiddingFragment[] found = new LaterBiddingFragment[1];
        waitFor("tab " + type, () -> {
            // Scans every fragment the activity's manager holds. A tab counts only once its "type"
            // argument matches and its view exists, because a ViewPager builds views only for
            // pages near the current one; if several match, the last one wins.
            for (Fragment f : later.getSupportFragmentManager().getFragments())
                if (f instanceof LaterBiddingFragment && f.getArguments().getInt("type") == type && f.getView() != null)
                    found[0] = (LaterBiddingFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the bid in the sheet, hourly or fixed, confirms, and waits for home. */
    private void bid(DialogFragment sheet, LaterBiddingActivity later, String amount, int priceType) {
        ((EditText) sheet.getView().findViewById(R.id.et_price)).setText(amount);
        sheet.getView().findViewById(priceType).performClick();   // a radio button: checks itself
        click(sheet.getView().findViewById(R.id.confirm));
        // A successful bid restarts main with the task cleared and shows a toast that the job was
        // posted.
        Intent home = nextStarted(later);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Your job was posted", lastToast());
    }

    @Test
    public void laterJobBidsToAllProvidersOrThoseNearThePlace() throws Exception {
        Intent bidding = laterPost("Wash windows");
        LaterBiddingActivity later = Robolectric.buildActivity(LaterBiddingActivity.class, bidding).setup().get();
        assertEquals("Wash windows", later.getSupportActionBar().getTitle().toString());

        LaterBiddingFragment all = tab(later, LaterBiddingActivity.ALL);
        assertEquals(later.getString(R.string.bid_send_all), text(all.getView(), R.id.description));
        // Confirming with no amount shows the price error and leaves the sheet open, so the same
        // sheet then takes the real bid.
        click(all.getView().findViewById(R.id.btn_bid));
        DialogFragment sheet = fragment(all.getChildFragmentManager(), "SUB", DialogFragment.class);
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.priceError).getVisibility());
        assertEquals(later.getString(R.string.enter_bid_amount), text(sheet.getView(), R.id.priceError));
        bid(sheet, later, "30", R.id.fixedPrice);
        JSONObject job = newest("jobs", user);
        assertEquals("2", job.getString("type"));
        assertEquals("1", job.getString("job_type"));
        assertEquals("FIXED", job.getString("price_type"));
        assertEquals("30", job.getString("user_price"));
        // request_date is day-month-year at 23:59 with any seconds, and the day may have one
        // digit. The message is the date itself, so a failure shows its value.
        assertTrue(job.getString("request_date"), job.getString("request_date").matches("\\d{1,2}-\\d{2}-\\d{4} 23:59:\\d{2}"));
        assertEquals("Koramangala, Bengaluru, Karnataka, India", job.getString("s_address"));

        // the same job to the providers near the place, by the hour
        later = Robolectric.buildActivity(LaterBiddingActivity.class, bidding).setup().get();
        ((ViewPager) later.findViewById(R.id.viewPager)).setCurrentItem(2);
        LaterBiddingFragment near = tab(later, LaterBiddingActivity.LOCATION);
        assertEquals(later.getString(R.string.bid_send_near_location), text(near.getView(), R.id.description));
        click(near.getView().findViewById(R.id.btn_bid));
        bid(fragment(near.getChildFragmentManager(), "SUB", DialogFragment.class), later, "25", R.id.perHour);
        job = newest("jobs", user);
        assertEquals("3", job.getString("job_type"));
        assertEquals("HOUR", job.getString("price_type"));
        assertEquals("25", job.getString("user_price"));

        // the session has ended on the server by the time of a bid: its error shows, no job is made
        later = Robolectric.buildActivity(LaterBiddingActivity.class, bidding).setup().get();
        LaterBiddingFragment again = tab(later, LaterBiddingActivity.ALL);
        click(again.getView().findViewById(R.id.btn_bid));
        DialogFragment last = fragment(again.getChildFragmentManager(), "SUB", DialogFragment.class);
        post("/api/user/logout", "id", user.getString("id"), "token", user.getString("token"));
        ((EditText) last.getView().findViewById(R.id.et_price)).setText("20");
        click(last.getView().findViewById(R.id.confirm));
        waitFor("error shown", () -> "Invalid token, please sign in again".equals(lastToast()));
        assertEquals("25", newest("jobs", user).getString("user_price"));

        // opened without a request, as onCreate allows: a tab is still tapped without a crash
        LaterBiddingActivity bare = Robolectric.buildActivity(LaterBiddingActivity.class).setup().get();
        click(((ViewGroup) ((ViewGroup) bare.findViewById(R.id.slider)).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((ViewPager) bare.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void laterJobToAProviderChosenFromTheListAfterSeeingTheProfile() throws Exception {
        LaterBiddingActivity later = Robolectric.buildActivity(LaterBiddingActivity.class, laterPost("Clean the flat")).setup().get();
        LaterBiddingFragment select = tab(later, LaterBiddingActivity.SELECT);
        RecyclerView providers = select.getView().findViewById(R.id.list);
        View asha = row(providers, 0);
        assertEquals("Asha Rao", text(asha, R.id.providerName));
        assertEquals("$20/hr", text(asha, R.id.price));
        assertEquals("Home cleaning", text(asha, R.id.providerService));
        // The progress bar is hidden once the provider list has loaded.
        assertEquals(View.GONE, select.getView().findViewById(R.id.progress_bar).getVisibility());

        // confirm is tapped as soon as the profile opens, before its details are in
        asha.findViewById(R.id.providerCard).performClick();
        later.getSupportFragmentManager().executePendingTransactions();
        ProviderInfoFragment info = (ProviderInfoFragment) later.getSupportFragmentManager().findFragmentByTag("SUB");
        View profile = info.getView();
        profile.findViewById(R.id.confirm).performClick();
        // The details arrive afterwards. The filled email field shows the profile has loaded; then
        // the name, phone, services, reviews list, two gallery pictures and the video view are
        // checked.
        waitFor("profile", () -> text(profile, R.id.providerEmail).equals("asha@provider.example"));
        assertEquals("Asha Rao", text(profile, R.id.providerName));
        assertEquals("+15550101", text(profile, R.id.providerPhone));
        assertEquals("Home cleaning, Window cleaning", text(profile, R.id.providerService));
        assertTrue(((RecyclerView) profile.findViewById(R.id.list)).getAdapter().getItemCount() >= 1);
        RecyclerView gallery = profile.findViewById(R.id.galleryPics);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertEquals(View.GONE, profile.findViewById(R.id.noVideoAdded).getVisibility());
        View video = profile.findViewById(R.id.youtube_player_view);
        // The video counts as cued once the player view has a first child whose text names the
        // video.
        waitFor("promo video cued", () -> video instanceof android.view.ViewGroup && ((android.view.ViewGroup) video).getChildCount() > 0
                && ((TextView) ((android.view.ViewGroup) video).getChildAt(0)).getText().toString().equals("YouTube: promo000001"));

        // The early confirm tap still leads to a bid sheet, held in the profile fragment's own
        // child manager; its hint names the chosen provider.
        DialogFragment sheet = fragment(info.getChildFragmentManager(), "SUB", DialogFragment.class);
        assertEquals("Enter the amount of your bid to Asha Rao", text(sheet.getView(), R.id.hint));
        bid(sheet, later, "40", R.id.perHour);
        // The job is recorded for that provider's id, with the price of 40 bid by the hour.
        JSONObject job = newest("jobs", user);
        assertEquals("1", job.getString("provider_id"));
        assertEquals("2", job.getString("job_type"));
        assertEquals("3", job.getString("request_type"));
        assertEquals("40", job.getString("user_price"));
    }
}
