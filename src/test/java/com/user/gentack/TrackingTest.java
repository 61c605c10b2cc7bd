/*
 * Exercises the map screen of an ongoing job against the server. Each test signs a user in, posts
 * a job, has a provider take it and opens the job from the Ongoing tab. It then moves the job on
 * by posting provider statuses to /control/status while polled() advances the main looper.
 * Services the app starts do not run by themselves. startedService takes each one from the
 * device's started list, builds and starts it, and records its controller in running so
 * stopServices can destroy it afterwards. Server-side effects are checked through /control/state
 * and the API, and the last test feeds push messages straight into MessagingService.
 */
package com.user.gentack;

import static com.user.gentack.MyJobsTest.row;
import static com.user.gentack.MyJobsTest.sheet;
import static com.user.gentack.MyJobsTest.tab;
import static com.user.gentack.MyJobsTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.firebase.messaging.RemoteMessage;
import com.rakshakhegde.stepperindicator.StepperIndicator;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.services.MessagingService;
import com.user.gentack.services.TrackOngoingLaterService;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.ui.activities.JobsActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.CancelJobFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The map screen of an ongoing job: tracking, call, cancel, coupon, pay and rating; and push messages. */
public class TrackingTest extends AppFlow {

    /**
     * Controllers of the services this test started by hand, in start order; the first test's
     * remove(0) relies on the tracking service being first.
     */
    private final List<ServiceController<? extends Service>> running = new ArrayList<>();

    /** The process-wide state a fresh start has: no subscribers left by earlier tests' screens. */
    @After
    public void stopServices() {
        // Destroying each started service leaves no running pollers for later tests.
        for (ServiceController<? extends Service> s : running) s.destroy();
    }

    private static ShadowApplication device() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Runs the service the app started, as the device would. */
    private <T extends Service> void startedService(Class<T> type) {
        Intent intent = device().getNextStartedService();
        // Fails if the next service the app started is not the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The start id is the list size plus one, so the starts within a test get ids 1, 2 and so
        // on, in order.
        running.add(Robolectric.buildService(type, intent).create().startCommand(0, running.size() + 1));
    }

    /** Lets the pollers tick (one second each) until the condition holds. */
    private static void polled(String what, BooleanSupplier condition) {
        // The 30-second deadline is wall-clock time; looper time moves only through idleFor.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Advances the paused main looper by one second so that one poller tick runs; the
            // condition is checked again after each tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle(150);
        }
    }

    /** The Ongoing row of the job opens the map screen, whose tracking service then runs. */
    private JobMapActivity mapOf(String title) {
        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class).setup().get();
        // Finds the job's row by title in the Ongoing tab; tapping its card must start
        // JobMapActivity.
        click(row(tab(jobs, JobsActivity.ONGOING), title).findViewById(R.id.jobCard));
        JobMapActivity map = next(jobs, JobMapActivity.class);
        // Opening the map starts TrackOngoingLaterService, which this call runs and which becomes
        // the first entry of running.
        startedService(TrackOngoingLaterService.class);
        return map;
    }

    private static int step(JobMapActivity map) {
        // In these tests, step 1 comes before any posted status, and statuses 3, 4, 5 and 6 give
        // steps 2, 3, 4 and 5.
        return ((StepperIndicator) map.findViewById(R.id.stepper)).getCurrentStep();
    }

    private static GoogleMap googleMap(JobMapActivity screen) {
        // A one-element array lets the callback lambda store the map. Idling runs the async
        // callback, and a null result means it never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.jobMapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A job the provider has finished (2 hours at 40/hr, 10% tax), its invoice on the map screen. */
    private JobMapActivity finishedJob(JSONObject user, String title) throws Exception {
        // The provider is moved through statuses 3 to 6 so the job arrives finished. The invoice
        // is then 2 × 40 = 80 plus 10% = 88, which the coupon and pay tests build on.
        provider(postJob(user, true, title), 3, 4, 5, 6);
        JobMapActivity map = mapOf(title);
        // The invoice appears only once the screen has polled the finished status.
        polled("invoice", () -> map.findViewById(R.id.invoiceLayout).getVisibility() == View.VISIBLE);
        return map;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapFollowsTheProviderThroughItsStatusesWithMarkersRouteAndCall() throws Exception {
        JSONObject user = signedInUser();
        String job = postJob(user, false, "Fix the light");
        provider(job);
        JobMapActivity map = mapOf("Fix the light");
        // Step 1 is shown once the taken job is first polled, before any status is posted.
        polled("first status", () -> step(map) == 1);
        assertEquals("Fix the light", map.getSupportActionBar().getTitle().toString());
        assertEquals("Asha Rao", text(map, R.id.providerName));
        // The job's price shown while it runs, later repeated as the invoice's base price.
        assertEquals("$20", text(map, R.id.price));
        // the toolbar's subtitle stands whole below the title (real text sizes: native graphics)
        Toolbar bar = map.findViewById(R.id.toolbar);
        // The subtitle is taken as the toolbar's last child view.
        TextView subtitle = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("in Cleaning", subtitle.getText().toString());
        // The subtitle is not cut off vertically and ends inside the toolbar.
        assertTrue(subtitle.getHeight() >= subtitle.getLayout().getHeight() && subtitle.getBottom() <= bar.getHeight());
        // a now-job: the map hands polling over to IncomingRequestService
        assertEquals(TrackOngoingLaterService.class.getName(), device().getNextStoppedService().getComponent().getClassName());
        // Takes the stopped tracking service out of running and destroys it, so stopServices does
        // not destroy it twice.
        running.remove(0).destroy();
        startedService(IncomingRequestService.class);

        GoogleMap google = googleMap(map);
        // The first of the two markers carries the provider's name.
        assertEquals(2, google.getMarkers().size());
        assertEquals("Asha Rao", google.getMarkers().get(0).getTitle());
        // The route is drawn some time after the map, so the test waits for a polyline.
        polled("route", () -> !google.getPolylines().isEmpty());
        List<com.google.android.gms.maps.model.LatLng> route = google.getPolylines().get(0).getPoints();
        // The route's first and last points must match these coordinates within 1e-4 degrees.
        assertEquals(12.9756, route.get(0).latitude, 1e-4);
        assertEquals(77.6050, route.get(route.size() - 1).longitude, 1e-4);

        assertTrue(map.findViewById(R.id.button_cancel).isEnabled());
        post("/control/status", "request_id", job, "provider_status", "3");
        polled("started", () -> step(map) == 2);
        post("/control/status", "request_id", job, "provider_status", "4");
        polled("arrived", () -> step(map) == 3);
        // Once status 4 gives step 3, cancel is disabled and shows the waiting label.
        assertFalse(map.findViewById(R.id.button_cancel).isEnabled());
        assertEquals(map.getString(R.string.waiting), text(map, R.id.button_cancel));
        post("/control/status", "request_id", job, "provider_status", "5");
        polled("service started", () -> step(map) == 4);
        post("/control/status", "request_id", job, "provider_status", "6", "total_time", "2");
        polled("finished", () -> step(map) == 5 && map.findViewById(R.id.invoiceLayout).getVisibility() == View.VISIBLE);
        // With total_time 2 and a $20 price: 2 × 20 = 40, plus 10% tax = 44; the base price stays
        // $20.
        assertEquals("$44", text(map, R.id.total_price));
        assertEquals("$20", text(map, R.id.base_price));

        click(map.findViewById(R.id.callLayout));
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the provider's number as a tel: Uri, and the call itself is not
        // placed.
        assertEquals("tel:+15550101", dial.getDataString());
    }

    @Test
    public void ongoingJobIsCancelledWithAReasonBeforeTheProviderArrives() throws Exception {
        JSONObject user = signedInUser();
        String job = postJob(user, true, "Mop the hall");
        // Only status 3 is posted, so the job stops at step 2 while cancel is still enabled.
        provider(job, 3);
        JobMapActivity map = mapOf("Mop the hall");
        polled("started", () -> step(map) == 2);
        click(map.findViewById(R.id.button_cancel));
        // Confirms the first dialog; the reasons sheet then opens on the map screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        CancelJobFragment reasons = sheet(map, CancelJobFragment.class);
        // laidOut gives the recycler its child views so the first reason can be tapped.
        click(laidOut(reasons.getView().findViewById(R.id.reasonRecycler)).getChildAt(0).findViewById(R.id.root));
        click(reasons.getView().findViewById(R.id.confirm));
        // A good cancel finishes the map screen, shows the success toast and stops the tracking
        // service.
        waitFor("cancelled", map::isFinishing);
        assertEquals(map.getString(R.string.request_cancel_success), lastToast());
        assertEquals(TrackOngoingLaterService.class.getName(), device().getNextStoppedService().getComponent().getClassName());
        // The server stored the chosen reason text, numbered as it was listed.
        assertTrue(post("/control/state").toString().contains("1. Expected a shorter wait time"));
    }

    @Test
    public void couponLowersTheTotalAndCanBeRemoved() throws Exception {
        JobMapActivity map = finishedJob(signedInUser(), "Clean the oven");
        EditText code = map.findViewById(R.id.couponCodeEditText);
        click(map.findViewById(R.id.btnCouponApply));
        // An empty code is rejected at once, with no waiting on a reply.
        assertEquals("Enter a valid coupon code", text(map, R.id.couponApplyError));
        code.setText("NOPE");
        click(map.findViewById(R.id.btnCouponApply));
        waitFor("unknown code", () -> text(map, R.id.couponApplyError).equals("Invalid coupon code"));
        code.setText("off10");
        click(map.findViewById(R.id.btnCouponApply));
        // The lowercase code is accepted and shown upper-cased; 88 − 10 = 78, and the field is
        // locked.
        waitFor("applied", () -> text(map, R.id.btnCouponApply).equals("Remove"));
        assertEquals("$78", text(map, R.id.price_to_pay));
        assertEquals("$10", text(map, R.id.couponDiscountAmt));
        assertEquals("OFF10", text(map, R.id.couponCode));
        assertFalse(code.isEnabled());
        // Tapping Remove restores $88 and unlocks the field at once.
        click(map.findViewById(R.id.btnCouponApply));
        assertEquals("Apply", text(map, R.id.btnCouponApply));
        assertEquals("$88", text(map, R.id.price_to_pay));
        assertTrue(code.isEnabled());
    }

    @Test
    public void payThenRateWithFavouriteAndAbuseGoesHome() throws Exception {
        JSONObject user = signedInUser();
        JobMapActivity map = finishedJob(user, "Tidy the garden");
        assertEquals("Pay via - COD", text(map, R.id.payment_mode));
        click(map.findViewById(R.id.button_pay));
        // Paying hides the pay layout, shows the rating layout and toasts the amount and payment
        // mode.
        waitFor("paid", () -> map.findViewById(R.id.ratingLayout).getVisibility() == View.VISIBLE);
        assertEquals("Paid $88 by COD", lastToast());
        assertEquals(View.GONE, map.findViewById(R.id.btnPayLayout).getVisibility());

        click(map.findViewById(R.id.button_submit));
        // Submitting with no rating gives a toast; with a rating but no feedback it gives a field
        // error.
        assertEquals(map.getString(R.string.please_give_rating), lastToast());
        ((SimpleRatingBar) map.findViewById(R.id.rating)).setRating(4);
        click(map.findViewById(R.id.button_submit));
        assertEquals(map.getString(R.string.feedback_required), text(map, R.id.feedbackError));
        ((EditText) map.findViewById(R.id.et_feedback)).setText("Neat work");
        click(map.findViewById(R.id.markFavorite));
        click(map.findViewById(R.id.markAbuse));
        click(map.findViewById(R.id.button_submit));
        // With a rating, feedback, favourite and abuse all set, submitting returns home. The
        // review is stored with the abuse flag, and the provider appears among the user's
        // favourites.
        next(map, MainActivity.class);
        assertEquals("Thanks for rating Asha Rao", lastToast());
        JSONObject state = post("/control/state");
        assertTrue(state.getJSONArray("reviews").toString().contains("\"comment\":\"Neat work\",\"rating\":4,\"is_abuse\":1"));
        assertTrue(post("/api/user/fav_providers", "id", user.getString("id"), "token", user.getString("token"))
                .toString().contains("Asha Rao"));
    }

    @Test
    public void pushMessageShowsANotificationThatOpensHome() {
        // This message has no notification body, only data.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "sender");
        dataOnly.putString("request_id", "1");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(dataOnly));
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("gcm.notification.body", "Asha Rao accepted your request");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the second message made a notification, so the data-only one shows nothing.
        assertEquals(1, shown.size());
        assertEquals("Asha Rao accepted your request", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's PendingIntent opens MainActivity.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
