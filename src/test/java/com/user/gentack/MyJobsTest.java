/*
 * Jobs-tab tests seed the test server with jobs, bids and provider states, then read the results
 * back through JobsActivity and JobInfoActivity. The helpers form a chain: tab selects a ViewPager
 * page and waits until page() finds that page's fragment view with its progress bar gone. It then
 * settles, and laidOut forces a measure and layout so row() can search the rows by title. sheet
 * waits for a fragment under the tag "SUB" that already has a view, which is how the details
 * screen's info, cancel and provider sheets are reached. The tests cover the three lists,
 * swipe-to-cancel with confirmation, and the details screen, including a screen rotation while the
 * cancel sheet is open.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.user.gentack.ui.activities.ChatActivity;
import com.user.gentack.ui.activities.JobInfoActivity;
import com.user.gentack.ui.activities.JobsActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.CancelJobFragment;
import com.user.gentack.ui.fragments.JobInfoFragment;
import com.user.gentack.ui.fragments.ProviderInfoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs tab: the three lists, swipe-cancel and the job details screen (with its bids and sheets). */
public class MyJobsTest extends AppFlow {

    /**
     * Builds a new activity on every call, so its lists load again and reflect server changes made
     * since the last screen.
     */
    static JobsActivity jobsScreen() {
        return Robolectric.buildActivity(JobsActivity.class).setup().get();
    }

    /** The list of a tab once its reply is in (the pager creates the page when it is shown). */
    static RecyclerView tab(JobsActivity jobs, int position) {
        ViewPager pager = jobs.findViewById(R.id.viewPager);
        // Selecting the page is what makes the pager create its fragment, so page() returns null
        // until this has taken effect.
        pager.setCurrentItem(position);
        // The progress bar turning GONE is taken as the sign that the page's reply has arrived;
        // page() is looked up again on every check because the fragment may not exist yet.
        waitFor("tab " + position, () -> page(jobs, position) != null
                && page(jobs, position).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        settle(300);   // the page loads twice (onCreateView and onResume); the second list replaces the first
        // The page is looked up again after settling, so the list returned is the one from the
        // second load.
        return laidOut(page(jobs, position).findViewById(R.id.list));
    }

    /** Lays a list out at once so its rows exist (as a frame on a screen would). */
    static RecyclerView laidOut(RecyclerView list) {
        // With EXACTLY specs of 1080 by 1920, the list gets a fixed size and creates rows to fill
        // it. getChildCount then counts the rows that fit in that area, not the adapter's full
        // item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The sheet an activity shows under the tag "SUB", once its view is there. */
    static <T extends Fragment> T sheet(AppCompatActivity activity, Class<T> type) {
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] f = new Fragment[1];
        // isInstance is false for null, so while no fragment has the tag the wait continues. The
        // assignment runs before the view check, so f[0] is always the fragment that was tested.
        waitFor(type.getSimpleName(), () -> type.isInstance(f[0] = activity.getSupportFragmentManager().findFragmentByTag("SUB"))
                && f[0].getView() != null);
        return type.cast(f[0]);
    }

    /**
     * A page is recognised by its "type" argument matching the pager position. Fragments without
     * arguments or without a view are skipped, and null means the page is not ready yet.
     */
    private static View page(JobsActivity jobs, int position) {
        for (Fragment f : jobs.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("type") == position && f.getView() != null) return f.getView();
        return null;
    }

    /**
     * Only attached children are searched, so the list must already be laid out. Every child must
     * have an R.id.title TextView, or the cast fails. With no exact title match the method returns
     * null, and a caller that goes on to call findViewById then throws a NullPointerException.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (((TextView) v.findViewById(R.id.title)).getText().toString().equals(title)) return v;
        }
        return null;
    }

    @Test
    public void tabsListPostedConfirmedAndOngoingJobsWithTheirStatus() throws Exception {
        JSONObject user = signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(1);
        JobsActivity jobs = next(main, JobsActivity.class);
        TabLayout tabs = jobs.findViewById(R.id.slider);
        assertEquals(jobs.getString(R.string.confirmed), tabs.getTabAt(JobsActivity.CONFIRMED).getText().toString());
        // A fresh user has no jobs, so each of the three pages must show its nodata view.
        for (int t = 0; t < 3; t++) {
            tab(jobs, t);
            assertEquals(View.VISIBLE, page(jobs, t).findViewById(R.id.nodata).getVisibility());
        }
        // Finishing this screen lets the next jobsScreen() load the lists after the three jobs
        // exist.
        jobs.finish();

        postJob(user, true, "Clean the flat");
        // Giving a provider to the second job is what moves it from the posted list to the
        // confirmed list.
        provider(postJob(user, true, "Wash windows"));
        // The extra argument 3 puts this job in the ongoing list with the provider_started status,
        // as the assertion below shows.
        provider(postJob(user, true, "Deep clean"), 3);
        jobs = jobsScreen();
        View posted = row(tab(jobs, JobsActivity.POSTED), "Clean the flat");
        assertEquals("$40 /hr", text(posted, R.id.price));
        assertEquals("Home cleaning", text(posted, R.id.description));
        // The posted page holds only the unassigned job, which shows that the other two left it.
        assertEquals(1, tab(jobs, JobsActivity.POSTED).getChildCount());
        View confirmed = row(tab(jobs, JobsActivity.CONFIRMED), "Wash windows");
        assertEquals("$40 /hr", text(confirmed, R.id.price));
        View ongoing = row(tab(jobs, JobsActivity.ONGOING), "Deep clean");
        assertEquals(jobs.getString(R.string.provider_started), text(ongoing, R.id.status));
    }

    @Test
    public void swipingAPostedRowAndConfirmingCancelsTheJob() throws Exception {
        JSONObject user = signedInUser();
        postJob(user, true, "Keep me");
        String gone = postJob(user, true, "Cancel me");
        JobsActivity jobs = jobsScreen();
        RecyclerView list = tab(jobs, JobsActivity.POSTED);
        View row = row(list, "Cancel me");
        ((SwipeRevealLayout) row.findViewById(R.id.swipereveal)).open(false);
        assertTrue(row.findViewById(R.id.delete).isEnabled());
        click(row.findViewById(R.id.delete));
        // The latest dialog is the cancel confirmation raised by the delete click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(jobs.getString(R.string.sure_to_cancel_job), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The adapter goes from two items to one once the server's answer arrives.
        waitFor("row removed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Keep me", text(list.getChildAt(0), R.id.title));
        // The check is a substring test on the server's JSON text, so the cancelled request id
        // must not appear in any form.
        assertFalse(post("/api/user/posted_requests", "id", user.getString("id"), "token", user.getString("token"))
                .toString().contains("\"request_id\":\"" + gone + "\""));

        // all three rows cancelled before any answer is in: each answer removes its own row
        postJob(user, true, "Also me");
        postJob(user, true, "And me");
        RecyclerView three = tab(jobsScreen(), JobsActivity.POSTED);
        for (int i = 0; i < 3; i++) {
            // Index i stays valid across the loop because no row is removed until its answer comes
            // in, after all three clicks.
            View r = three.getChildAt(i);
            ((SwipeRevealLayout) r.findViewById(R.id.swipereveal)).open(false);
            r.findViewById(R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor("rows removed", () -> three.getAdapter().getItemCount() == 0);
    }

    @Test
    public void jobDetailsShowTheJobItsBidsInfoSheetProviderAndCancelWithAReason() throws Exception {
        JSONObject user = signedInUser();
        String posted = postJob(user, true, "Clean the flat");
        // Two bids are placed on this job, and only the second carries final=true; the details
        // screen must still count both.
        post("/control/bid", "request_id", posted, "provider_id", "1", "amount", "35");
        post("/control/bid", "request_id", posted, "provider_id", "3", "amount", "45", "final", "true");
        // A second job with a provider is used at the end, from the confirmed tab.
        provider(postJob(user, true, "Wash windows"));
        JobsActivity jobs = jobsScreen();

        click(row(tab(jobs, JobsActivity.POSTED), "Clean the flat").findViewById(R.id.jobCard));
        JobInfoActivity info = next(jobs, JobInfoActivity.class);
        assertEquals("Clean the flat", text(info.getWindow().getDecorView(), R.id.input_task_title));
        assertEquals("$40 /hr", text(info.getWindow().getDecorView(), R.id.input_task_price));
        assertEquals("2030-01-10 10:00:00", text(info.getWindow().getDecorView(), R.id.input_task_date_time));
        // The bid count is filled after the screen opens, so it is waited for.
        waitFor("bids count", () -> text(info.getWindow().getDecorView(), R.id.input_task_bids).equals("2"));
        click(info.findViewById(R.id.input_layout_bids));
        waitFor("bids sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // The bid list is the first child of the bottom sheet's design_bottom_sheet container.
        RecyclerView bids = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        laidOut(bids);
        assertEquals(2, bids.getChildCount());
        assertEquals("Asha Rao", text(bids.getChildAt(0), R.id.providerName));
        assertEquals("35", text(bids.getChildAt(0), R.id.providerService));
        // The second bid's provider card opens a chat with that provider; the chat is then
        // finished to return to the details screen.
        click(bids.getChildAt(1).findViewById(R.id.providerCard));
        ChatActivity chat = next(info, ChatActivity.class);
        assertEquals("Chen Li", text(chat.getWindow().getDecorView(), R.id.toolbar_title));
        chat.finish();

        click(info.findViewById(R.id.input_layout_job_info));
        JobInfoFragment sheet = sheet(info, JobInfoFragment.class);
        waitFor("job info", () -> text(sheet.getView(), R.id.input_task_location).equals("MG Road, Bengaluru"));
        assertEquals("Home cleaning", text(sheet.getView(), R.id.subcategory));
        ImageView map = sheet.getView().findViewById(R.id.picture);
        waitFor("static map", () -> map.getDrawable() != null);
        // asked for at the picture's laid-out size
        String mapUrl = ReflectionHelpers.getField(map.getTag(), "model").toString();
        assertTrue(mapUrl, map.getHeight() > 0 && mapUrl.contains("&size=" + map.getWidth() + "x" + map.getHeight()));
        sheet.dismiss();

        click(info.findViewById(R.id.bn_cancel));
        // The positive button of the confirmation dialog opens the cancel-reason sheet.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        sheet(info, CancelJobFragment.class);
        // the screen turns with the sheet open: the system rebuilds both
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(info), "controller");
        info.recreate();
        // Idling the main looper lets the recreation finish before the new instance is read.
        shadowOf(Looper.getMainLooper()).idle();
        JobInfoActivity turned = (JobInfoActivity) screen.get();
        // The new instance must restore the cancel sheet under the same tag.
        CancelJobFragment cancel = sheet(turned, CancelJobFragment.class);
        click(cancel.getView().findViewById(R.id.confirm));
        // Confirming with no reason chosen only shows this toast and cancels nothing.
        assertEquals("Please Select/Enter a reason", lastToast());
        RecyclerView reasons = cancel.getView().findViewById(R.id.reasonRecycler);
        laidOut(reasons);
        assertEquals(4, reasons.getAdapter().getItemCount());
        // The row at index 1 is chosen; the server state check below expects its text to be
        // cancel_reason_plan.
        click(reasons.getChildAt(1).findViewById(R.id.root));
        click(cancel.getView().findViewById(R.id.confirm));
        // After a successful cancel the details screen finishes itself.
        waitFor("cancelled", turned::isFinishing);
        assertEquals(info.getString(R.string.request_cancel_success), lastToast());
        assertTrue(post("/control/state").toString().contains(info.getString(R.string.cancel_reason_plan)));

        // The jobs screen from the start of the test is still alive and is reused for the
        // confirmed tab.
        click(row(tab(jobs, JobsActivity.CONFIRMED), "Wash windows").findViewById(R.id.jobCard));
        JobInfoActivity confirmed = next(jobs, JobInfoActivity.class);
        assertEquals("Asha Rao", text(confirmed.getWindow().getDecorView(), R.id.providerName));
        // A confirmed job hides the bids row.
        assertEquals(View.GONE, confirmed.findViewById(R.id.input_layout_bids).getVisibility());
        click(confirmed.findViewById(R.id.input_layout_provider_info));
        ProviderInfoFragment profile = sheet(confirmed, ProviderInfoFragment.class);
        waitFor("profile", () -> text(profile.getView(), R.id.providerEmail).equals("asha@provider.example"));
        assertEquals("+15550101", text(profile.getView(), R.id.providerPhone));
        float stars = ((SimpleRatingBar) confirmed.findViewById(R.id.rating)).getRating();
        assertTrue(stars > 0);
        // The rating on the details screen must be positive and match the profile sheet's rating
        // exactly (delta 0).
        assertEquals(((SimpleRatingBar) profile.getView().findViewById(R.id.rating)).getRating(), stars, 0);
    }
}
