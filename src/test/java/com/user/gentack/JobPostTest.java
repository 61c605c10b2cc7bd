/*
 * Robolectric tests that drive the post-a-job-now screen as a user would, then check both the
 * views and the server's records, which they read back from the control state endpoint. A shadow
 * geocoder returns one shared static list of answers, reset before each test, so each test decides
 * which coordinates a tapped place resolves to. Static helpers open dialogs and sheets, lay out
 * list rows, advance the main looper, and take started activity and service intents off their
 * queues; LaterJobTest imports these helpers too. Several helpers remove intents from those
 * queues, so call order matters: drainStartedServices just before an action leaves runStarted to
 * find the service that action started.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.services.TrackOngoingLaterService;
import com.user.gentack.ui.activities.CardActivityStripe;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.JobsActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.fragments.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Posting a job now: category picker, place, payment, the form's checks, waiting, cancel and the map after acceptance. */
@Config(shadows = JobPostTest.DeviceGeocoder.class)
public class JobPostTest extends AppFlow {

    /** The device's geocoder answers. Every Geocoder the app makes gets them (ShadowGeocoder keeps them per instance). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric makes a shadow per Geocoder instance, so one field serves
         * every geocoder the app creates. An empty list is the "place not found" case. The list is
         * returned as is, so maxResults is not applied.
         */
        static List<Address> answers = new ArrayList<>();

        /**
         * Both lookups, by coordinates and by name, return the same list, so the device-location
         * path and the typed-place path both resolve to whatever the test set last.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answers;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return answers;
        }
    }

    /**
     * The signed-in user's JSON; its "id" picks this user's records out of the server state, and
     * its "id" and "token" are sent with direct API calls.
     */
    JSONObject user;

    @Before
    public void signIn() throws Exception {
        user = signedInUser();
        // Resets the statics that tests share; without this, geocoder answers or a payment mode
        // left by an earlier test would carry into this one.
        DeviceGeocoder.answers = new ArrayList<>();
        JobPostActivity.paymentMode = "COD";
    }

    // ---- helpers, also used by LaterJobTest

    static Dialog dialog() {
        // Callers open a dialog with a click just before this call, so the latest dialog is the
        // one that click opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Row pos of a list once its adapter holds it, laid out as on a phone screen. */
    static View row(RecyclerView list, int pos) {
        // Waits for the adapter first, because until it holds pos there is no row to bind and the
        // lookup below would find nothing.
        waitFor("row " + pos, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        // Measuring and laying out at an exact 1080x1920 makes the RecyclerView bind its rows;
        // without a layout, findViewHolderForAdapterPosition returns null and the chained itemView
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows inside the laid-out height get a holder, so pos must be a row that fits on a
        // screen of this size.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Lets the clock run a second at a time, so the status and tracking polls go on. */
    static void poll(String what, BooleanSupplier condition) {
        // The 20-second deadline is wall-clock time. Each pass moves the looper's virtual time on
        // by one second, so work the app schedules every few seconds runs within a few passes, and
        // settle(100) lets that work finish before the condition is checked again.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle(100);
        }
    }

    static <T extends Fragment> T fragment(FragmentManager fm, String tag, Class<T> type) {
        // The wait ends only when the tag holds an instance of the wanted type, so another kind of
        // fragment under the same tag is not returned.
        waitFor(type.getSimpleName(), () -> type.isInstance(fm.findFragmentByTag(tag)));
        return type.cast(fm.findFragmentByTag(tag));
    }

    static Address address(String line, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** Types part of a place, taps the first prediction, and the device's geocoder gives its coordinates. */
    static void typeAddress(Activity post, String typed, double lat, double lng) {
        click(post.findViewById(R.id.address_container));
        Dialog search = dialog();
        ((EditText) search.findViewById(R.id.auto_search)).setText(typed);
        View first = row(search.findViewById(R.id.location_search), 0);
        // The answer is built from the first prediction's own text just before the tap, so the
        // geocoded address line matches what was tapped and only the coordinates come from the
        // caller. The row view itself is the TextView.
        DeviceGeocoder.answers = Collections.singletonList(address(((TextView) first).getText().toString(), lat, lng));
        click(first);
    }

    static void chooseType(Activity post, int choice) {
        // choice is the id of an option in the type dialog, such as R.id.tv_now or R.id.tv_later.
        click(post.findViewById(R.id.input_task_type));
        click(dialog().findViewById(choice));
    }

    /** Picks the day that is now moved by the amount of the field, at the hour and minute. */
    static void pickDateTime(Activity post, int field, int amount, int hour, int minute) {
        // Worked example: field Calendar.DATE, amount 1, hour 23, minute 59 gives tomorrow at
        // 23:59. Amount 0 at 0:00 gives today's midnight, which has already passed. Calendar.YEAR,
        // amount 1 gives the same day next year.
        Calendar when = Calendar.getInstance();
        when.add(field, amount);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, minute);
        // The date is confirmed before the time dialog opens, because the form clears a time that
        // was chosen while no date was set (see formChecksInOrder).
        click(post.findViewById(R.id.input_task_date));
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.getDatePicker().updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(post.findViewById(R.id.input_task_time));
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the payment sheet and picks cash (R.id.cod) or card (R.id.card); returns the sheet. */
    static DialogFragment paySheet(JobPostActivity post, int mode) {
        click(post.findViewById(R.id.input_task_pay));
        // The sheet is found by its "SUB" tag and is left open after the mode tap, so callers can
        // go on to tap confirm or other buttons on it.
        DialogFragment sheet = fragment(post.getSupportFragmentManager(), "SUB", DialogFragment.class);
        click(sheet.getView().findViewById(mode));
        return sheet;
    }

    static void fill(Activity post, String title, String description) {
        ((EditText) post.findViewById(R.id.input_task_title)).setText(title);
        ((EditText) post.findViewById(R.id.input_task_desc)).setText(description);
    }

    /** The post form as a subcategory row on home opens it (CategoryAdapter's extras). */
    static JobPostActivity postFromHome() {
        // These four extras match the ones a home subcategory row sends;
        // paymentSheetCashOrDefaultCard builds the form with only the first two.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobPostActivity.class)
                .putExtra("category_id", "1").putExtra("sub_category_id", "1")
                .putExtra("category_fragment", "Home cleaning").putExtra("user_price", "20");
        return Robolectric.buildActivity(JobPostActivity.class, intent).setup().get();
    }

    /**
     * Each call takes one queued service intent; the empty loop body repeats until the queue is
     * empty, so a later runStarted sees only services started after this point.
     */
    static void drainStartedServices() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
    }

    /** Runs the service the app started, built from the intent it gave. */
    static <T extends Service> T runStarted(Class<T> type) {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Intents for other services are removed while waiting and are not put back, so later
            // calls cannot see them.
            if (next != null && type.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        // Creates the service and runs its start command with flags 0 and start id 1, as for a
        // first start. Callers end it with onDestroy when they are done.
        return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
    }

    /** The server's record of this user's newest job or draft ("jobs" / "drafts"). */
    static JSONObject newest(String what, JSONObject user) throws Exception {
        // Fetches the full control state on each call, so repeated calls see fresh server data.
        JSONArray all = post("/control/state").getJSONArray(what);
        JSONObject found = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            // Job and draft records match on "user_id"; records without that key match on their
            // own "id", which lets "users" return the user's own record. The last match wins, and
            // null is returned when nothing matches.
            if (o.optString(o.has("user_id") ? "user_id" : "id").equals(user.getString("id"))) found = o;
        }
        return found;
    }

    static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue and a second call would return the next one.
        waitFor("an activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A now-job form ready to post: typed place, title, description, type now, cash. */
    private JobPostActivity readyNowPost(JobPostActivity post) throws Exception {
        typeAddress(post, "mg road", 12.9756, 77.6066);
        fill(post, "Clean two rooms", "Kitchen and bath too");
        chooseType(post, R.id.tv_now);
        // The form must have saved a draft for this user on the server before payment is
        // confirmed. The check only asks that some draft exists, so when this runs a second time
        // in one test, an earlier draft also passes.
        waitFor("draft", () -> call(() -> newest("drafts", user) != null));
        click(paySheet(post, R.id.cod).getView().findViewById(R.id.confirm));
        return post;
    }

    static boolean call(java.util.concurrent.Callable<Boolean> c) {
        // Wraps checked exceptions from JSON parsing and server calls in an AssertionError, so
        // Callable bodies can be used as BooleanSupplier conditions.
        try {
            return c.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- jobs

    @Test
    public void jobsScreenPostPicksCategoryThenSubcategory() {
        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class).setup().get();
        waitFor("post button", () -> jobs.findViewById(R.id.post) != null);
        click(jobs.findViewById(R.id.post));
        JobPostActivity post = next(jobs, JobPostActivity.class);
        // When opened from Jobs, the form shows the category card and keeps the subcategory card
        // hidden until a category is chosen.
        waitFor("category card", () -> post.findViewById(R.id.input_layout_category).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, post.findViewById(R.id.input_layout_subcategory).getVisibility());

        // Each request tap with a field missing toasts about the first missing field; here they
        // come in the order category, subcategory, location.
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_category), lastToast());

        click(post.findViewById(R.id.input_task_category));
        Dialog categories = dialog();
        // Row 1 of the category list is Plumbing; row() lays the list out so the row can be
        // tapped.
        View plumbing = row(categories.findViewById(R.id.list), 1);
        assertEquals("Plumbing", ((TextView) plumbing.findViewById(R.id.title)).getText().toString());
        click(plumbing);
        waitFor("subcategory card", () -> post.findViewById(R.id.input_layout_subcategory).getVisibility() == View.VISIBLE);
        assertFalse(categories.isShowing());
        assertEquals("Plumbing", text(post, R.id.input_task_category));
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_subcategory), lastToast());

        click(post.findViewById(R.id.input_task_subcategory));
        View drains = row(dialog().findViewById(R.id.list), 1);
        assertEquals("Drain unblocking", ((TextView) drains.findViewById(R.id.title)).getText().toString());
        click(drains);
        assertEquals("Drain unblocking", text(post, R.id.input_task_subcategory));
        // The chosen subcategory also becomes the action bar title.
        assertEquals("Drain unblocking", post.getSupportActionBar().getTitle().toString());
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_location), lastToast());

        // another category, one without subcategories: the old subcategory is neither sent nor offered
        click(post.findViewById(R.id.input_task_category));
        Dialog again = dialog();
        // Row 3 is Gardening, which has no subcategories: after this pick the form asks for a
        // subcategory again, and the subcategory list opens empty.
        click(row(again.findViewById(R.id.list), 3));
        waitFor("subcategories of Gardening", () -> !again.isShowing());
        assertEquals("Gardening", text(post, R.id.input_task_category));
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_subcategory), lastToast());
        click(post.findViewById(R.id.input_task_subcategory));
        assertEquals(0, ((RecyclerView) dialog().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void placeFromDeviceLocationOrTypedAddress() throws Exception {
        JobPostActivity post = postFromHome();
        LocationManager locations = (LocationManager) post.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9352);
        here.setLongitude(77.6245);
        // GPS is enabled with a known last location, and the geocoder answer sits at the same
        // point, so the current-location button resolves to that address.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        DeviceGeocoder.answers = Collections.singletonList(address("4th Block, Koramangala, Bengaluru", 12.9352, 77.6245));

        // without the permission it is asked for; granted, the place dialog opens again
        click(post.findViewById(R.id.address_container));
        click(dialog().findViewById(R.id.current_location));
        // Location permission has not been granted yet, so the tap asks for fine location instead
        // of reading the location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(post).getLastRequestedPermission().requestedPermissions[0]);
        // refused with "don't ask again": the app doesn't ask again and again
        ShadowActivity.PermissionsRequest asked = shadowOf(post).getLastRequestedPermission();
        // With rationale turned off and a denied result, the app treats the permission as
        // permanently refused; assertSame shows that no new request was made.
        shadowOf(post.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        post.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(post).getLastRequestedPermission());
        // The permission is granted first and then the granted result is delivered; the place
        // dialog then opens again, and current location closes it and fills the field with a
        // shortened address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        post.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog again = dialog();
        click(again.findViewById(R.id.current_location));
        assertFalse(again.isShowing());
        assertEquals("4th Block, Koramangala", text(post, R.id.input_task_location));
        chooseType(post, R.id.tv_now);
        waitFor("draft with the device's place", () -> call(() -> newest("drafts", user) != null
                && newest("drafts", user).getString("s_latitude").equals("12.9352")));
        assertEquals("77.6245", newest("drafts", user).getString("s_longitude"));

        // typed: predictions from the places service, coordinates from the geocoder
        typeAddress(post, "indira", 12.9784, 77.6408);
        assertEquals("Indiranagar, Bengaluru, Karnataka, India", text(post, R.id.input_task_location));
        chooseType(post, R.id.tv_now);
        waitFor("draft with the typed place", () -> call(() -> newest("drafts", user).getString("s_latitude").equals("12.9784")));

        // a place the geocoder can't find keeps the text and says so
        click(post.findViewById(R.id.address_container));
        Dialog search = dialog();
        ((EditText) search.findViewById(R.id.auto_search)).setText("white");
        View whitefield = row(search.findViewById(R.id.location_search), 0);
        DeviceGeocoder.answers = new ArrayList<>();
        click(whitefield);
        assertEquals(post.getString(R.string.address_couldnt_get), lastToast());
        assertEquals("Whitefield, Bengaluru, Karnataka, India", text(post, R.id.input_task_location));

        // a text with no predictions leaves none of the earlier rows to tap
        click(post.findViewById(R.id.address_container));
        Dialog none = dialog();
        RecyclerView list = none.findViewById(R.id.location_search);
        ((EditText) none.findViewById(R.id.auto_search)).setText("indira");
        // row(list, 0) waits until the first query's predictions are bound, so the check below
        // sees rows being cleared and not rows that never appeared.
        row(list, 0);
        ((EditText) none.findViewById(R.id.auto_search)).setText("zzzz");
        waitFor("no predictions", () -> list.getAdapter().getItemCount() == 0);
        // The adapter count drops first; 100 ms more of looper time lets the list remove its child
        // views as well, which the child count check depends on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the next frames
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void paymentSheetCashOrDefaultCard() throws Exception {
        ActivityController<JobPostActivity> controller = Robolectric.buildActivity(JobPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JobPostActivity.class)
                        .putExtra("category_id", "1").putExtra("sub_category_id", "1")).setup();
        JobPostActivity post = controller.get();

        // no card yet: card can't be confirmed; addcard opens the card screen
        DialogFragment sheet = paySheet(post, R.id.card);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.nocardLayout).getVisibility());
        assertFalse(sheet.getView().findViewById(R.id.confirm).isEnabled());
        click(sheet.getView().findViewById(R.id.addcard));
        assertEquals(CardActivityStripe.class.getName(), nextStarted(post).getComponent().getClassName());
        // Switching to cash lets confirm go through: the field shows "COD" and the user's record
        // on the server changes to "cod".
        click(sheet.getView().findViewById(R.id.cod));
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals("COD", text(post, R.id.input_task_pay));
        waitFor("cash on the server", () -> call(() -> newest("users", user).getString("payment_mode").equals("cod")));

        // back from adding a card: the default card is listed and card can be confirmed
        post("/api/user/card_add", "id", user.getString("id"), "token", user.getString("token"),
                "card_token", "tok_visa", "last_four", "4242");
        controller.pause().resume();
        settle(1500);
        sheet = paySheet(post, R.id.card);
        RecyclerView cards = sheet.getView().findViewById(R.id.cardList);
        row(cards, 0);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertTrue(sheet.getView().findViewById(R.id.confirm).isEnabled());
        click(sheet.getView().findViewById(R.id.confirm));
        assertEquals("CARD", text(post, R.id.input_task_pay));
        waitFor("card on the server", () -> call(() -> newest("users", user).getString("payment_mode").equals("card")));
    }

    @Test
    public void postNowWaitsThenOpensTheMapForTheAcceptedRequest() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        FragmentManager fm = main.getSupportFragmentManager();
        waitFor("home", () -> fm.findFragmentById(R.id.container) instanceof HomeFragment);
        Fragment categories = fm.findFragmentById(R.id.container);
        // Home row 0 opens its subcategories in the same container. The wait compares fragment
        // instances, so it ends once the container's fragment has been replaced; row 0 there opens
        // the post form.
        click(row(categories.getView().findViewById(R.id.categories), 0).findViewById(R.id.cv_front));
        waitFor("subcategories", () -> fm.findFragmentById(R.id.container) != categories);
        click(row(fm.findFragmentById(R.id.container).getView().findViewById(R.id.categories), 0).findViewById(R.id.cv_front));
        JobPostActivity post = next(main, JobPostActivity.class);
        // Home is paused and stopped, as it would be while the post screen covers it.
        home.pause().stop();
        assertEquals("Home cleaning", post.getSupportActionBar().getTitle().toString());

        readyNowPost(post);
        // Queued services are cleared so that runStarted below finds the poller started by the
        // request tap.
        drainStartedServices();
        click(post.findViewById(R.id.btn_request));
        assertTrue(JobPostActivity.waitingDialog.isShowing());
        IncomingRequestService poller = runStarted(IncomingRequestService.class);
        JSONObject job = newest("jobs", user);
        assertEquals("1", job.getString("type"));
        assertEquals("Clean two rooms", job.getString("name"));
        assertEquals("12.9756", job.getString("s_latitude"));
        // The waiting dialog stays up through 1.5 seconds with no acceptance.
        settle(1500);
        assertTrue(JobPostActivity.waitingDialog.isShowing());

        // The control endpoint marks the request accepted. poll then moves the clock on until the
        // app's poll sees this and opens the map, which closes the waiting dialog and stores the
        // request id in UserDataSource.
        post("/control/accept", "request_id", job.getString("request_id"));
        Intent[] map = new Intent[1];
        poll("map screen", () -> (map[0] = shadowOf(post).getNextStartedActivity()) != null);
        assertEquals(JobMapActivity.class.getName(), map[0].getComponent().getClassName());
        assertFalse(JobPostActivity.waitingDialog.isShowing());
        assertEquals(job.getString("request_id"), UserDataSource.getDataInstance().getRequestId());
        // Stopping this poller keeps it from running during the map stage.
        poller.onDestroy();

        JobMapActivity mapScreen = Robolectric.buildActivity(JobMapActivity.class, map[0]).setup().get();
        // The map screen is built from the intent the post screen started, and the tracking
        // service it starts fills in the title and subtitle.
        TrackOngoingLaterService tracker = runStarted(TrackOngoingLaterService.class);
        poll("the request on the map", () -> "Clean two rooms".equals(String.valueOf(mapScreen.getSupportActionBar().getTitle())));
        assertEquals("in Cleaning", mapScreen.getSupportActionBar().getSubtitle().toString());
        runStarted(IncomingRequestService.class).onDestroy();   // a now-job is followed by the status poll from here on
        tracker.onDestroy();
    }

    @Test
    public void cancelWaitingRequestFromPostScreenAndFromHome() throws Exception {
        JobPostActivity post = readyNowPost(postFromHome());
        click(post.findViewById(R.id.btn_request));
        waitFor("request posted", () -> call(() -> newest("jobs", user) != null));
        String first = newest("jobs", user).getString("request_id");
        // Cancelling from the waiting dialog goes back to main with the task cleared and marks the
        // job as cancelled on the server.
        click(JobPostActivity.waitingDialog.findViewById(R.id.button_cancel));
        Intent main = nextStarted(post);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(JobPostActivity.waitingDialog.isShowing());
        assertEquals(1, newest("jobs", user).getInt("is_cancelled"));

        // another waiting request: home's poll reports it and offers to cancel it
        post = readyNowPost(postFromHome());
        click(post.findViewById(R.id.btn_request));
        // Waits until the newest job has a request id different from the first, cancelled one.
        waitFor("second request", () -> call(() -> !newest("jobs", user).getString("request_id").equals(first)));
        // Services queued by the post screen are cleared, so the poller found below is the one the
        // new home screen starts.
        drainStartedServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        IncomingRequestService poller = runStarted(IncomingRequestService.class);
        // The home screen's poll finds the ongoing request, shows a toast, and opens a waiting
        // dialog that can cancel it.
        poll("waiting dialog on home", () -> "You have an ongoing request".equals(lastToast()));
        Dialog waiting = dialog();
        assertTrue(waiting.isShowing());
        click(waiting.findViewById(R.id.button_cancel));
        waitFor("cancelled", () -> "Request cancelled".equals(lastToast()));
        assertFalse(waiting.isShowing());
        assertEquals(1, newest("jobs", user).getInt("is_cancelled"));
        poller.onDestroy();
    }

    @Test
    public void formChecksInOrder() {
        JobPostActivity post = postFromHome();
        click(post.findViewById(R.id.btn_request));
        // The checks run in this order: location, title, type, date, time, description, payment.
        // The empty description passed to fill lets the title pass while the description stays
        // missing.
        assertEquals(post.getString(R.string.enter_location), lastToast());
        typeAddress(post, "jaya", 12.925, 77.5938);
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_title), lastToast());
        fill(post, "Deep clean", "");
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_type), lastToast());
        chooseType(post, R.id.tv_later);
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_date), lastToast());

        // a time picked before any date held no date: it is asked again once the date is set
        click(post.findViewById(R.id.input_task_time));
        TimePickerDialog early = (TimePickerDialog) dialog();
        early.updateTime(23, 59);
        click(early.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("11:59 PM", text(post, R.id.input_task_time));
        click(post.findViewById(R.id.input_task_date));
        click(((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", text(post, R.id.input_task_time));

        // today at midnight has passed: the time is refused
        pickDateTime(post, Calendar.DATE, 0, 0, 0);
        assertEquals(post.getString(R.string.select_later_time), lastToast());
        assertEquals("", text(post, R.id.input_task_time));
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_time), lastToast());

        // a later day, here in the next year, takes a time before this hour
        pickDateTime(post, Calendar.YEAR, 1, 0, 0);
        assertEquals("12:00 AM", text(post, R.id.input_task_time));

        pickDateTime(post, Calendar.DATE, 1, 23, 59);
        assertEquals("11:59 PM", text(post, R.id.input_task_time));
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_desc), lastToast());
        fill(post, "Deep clean", "All rooms");
        click(post.findViewById(R.id.btn_request));
        assertEquals(post.getString(R.string.enter_pay), lastToast());
    }
}
