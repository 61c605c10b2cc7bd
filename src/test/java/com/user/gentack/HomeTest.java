/*
 * Exercises the signed-in home screen and the screens it opens: configuration loading, category
 * and subcategory navigation with Up and the back stack, search, the history tab, and the help,
 * terms and privacy pages. Package-level static helpers carry the shared steps: home starts the
 * app through the splash screen, rows lays out a list and returns its child views, and rowWithText
 * and waitForRow find a row by the text in one of its views. The level the home list shows is read
 * from the HomeFragment's "type" argument, "Category" or "SubCategory". Expected values are taken
 * from the same test server the app talks to, through post, so assertions compare the screen with
 * the server's own reply.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.user.gentack.ui.activities.HelpActivity;
import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.PrivacyActivity;
import com.user.gentack.ui.activities.SearchActivity;
import com.user.gentack.ui.activities.SplashActivity;
import com.user.gentack.ui.activities.TermsActivity;
import com.user.gentack.ui.fragments.HomeFragment;
import com.user.gentack.ui.fragments.JobInfoFragment;
import com.user.gentack.ui.fragments.ProviderInfoFragment;
import com.user.gentack.utils.ConfigParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppFlow {

    /** The app's start, signed in: splash, then home. */
    static MainActivity home() {
        // Every test here signs in first, and with a signed-in user the splash goes on to
        // MainActivity, which next waits for.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, MainActivity.class);
    }

    /** The rows a list shows, laid out as on a screen. */
    static List<View> rows(RecyclerView list) {
        // The list is measured at exactly 1080 pixels wide and at most 4000 tall, then laid out at
        // its measured height. A RecyclerView creates child views only for the rows that fit, so a
        // list taller than that returns only its leading rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static View rowWithText(RecyclerView list, int id, String text) {
        // Lays the list out again on each call and returns the first row whose view with this id
        // exists and shows exactly this text, or null if none does.
        for (View row : rows(list)) if (row.findViewById(id) != null && text.equals(text(row, id))) return row;
        return null;
    }

    static View waitForRow(RecyclerView list, int id, String text) {
        // The one-element array lets the lambda keep the row it found, since a local captured by a
        // lambda must be effectively final. The same condition both searches and stores the
        // result.
        View[] row = new View[1];
        waitFor("row " + text, () -> (row[0] = rowWithText(list, id, text)) != null);
        return row[0];
    }

    static HomeFragment homeFragment(MainActivity main) {
        // The fragment in the container is cast to HomeFragment, so this only works while the home
        // list is the fragment shown there.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static boolean upArrow(AppCompatActivity activity) {
        // Only the DISPLAY_HOME_AS_UP bit of the action bar options is tested.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void configurationLoadsAtHomeStart() throws Exception {
        ConfigParser.getConfig(new JSONObject());   // no configuration kept from earlier tests
        JSONObject user = signedInUser();
        // The expected socket URL is read straight from the server, and it must not be empty for
        // the later comparison to mean anything.
        String socketUrl = post("/project/configuration", "id", user.getString("id"), "token", user.getString("token"),
                "user_type", "user").getJSONObject("data").getJSONObject("urls").getString("socket_url");
        assertNotEquals("", socketUrl);
        home();
        // getConfig(null) reads the kept configuration. The test waits until the fetch made at
        // home start has stored the server's URL.
        waitFor("configuration", () -> socketUrl.equals(ConfigParser.getConfig(null).getUrls().getSocketUrl()));
    }

    @Test
    public void categoriesOpenSubcategoriesThenJobPost() throws Exception {
        signedInUser();
        MainActivity main = home();
        RecyclerView categories = homeFragment(main).getView().findViewById(R.id.categories);
        // Categories come from the server, so the test waits for the Cleaning row to appear, and
        // then for its picture, which also loads separately. At the top level there is no up
        // arrow.
        View cleaning = waitForRow(categories, R.id.tv_category_type, "Cleaning");
        assertNotNull(rowWithText(categories, R.id.tv_category_type, "Plumbing"));
        waitFor("picture", () -> ((ImageView) cleaning.findViewById(R.id.iv_category)).getDrawable() != null);
        assertFalse(upArrow(main));

        cleaning.findViewById(R.id.cv_front).performClick();
        // Clicking a category switches the home list to the SubCategory level under the category's
        // title, with the up arrow shown.
        waitFor("subcategory list", () -> "SubCategory".equals(homeFragment(main).getArguments().getString("type")));
        assertEquals("Cleaning", main.getSupportActionBar().getTitle().toString());
        assertTrue(upArrow(main));
        RecyclerView subs = homeFragment(main).getView().findViewById(R.id.categories);
        View window = waitForRow(subs, R.id.tv_category_type, "Window cleaning");
        // Only the subcategories of the clicked category are listed, and tv_price holds a
        // subcategory's description text.
        assertEquals("Inside and outside", text(window, R.id.tv_price));
        assertNotNull(rowWithText(subs, R.id.tv_category_type, "Home cleaning"));
        assertNull(rowWithText(subs, R.id.tv_category_type, "Leak repair"));

        window.findViewById(R.id.cv_front).performClick();
        JobPostActivity post = next(main, JobPostActivity.class);
        assertEquals("Window cleaning", post.getSupportActionBar().getTitle().toString());
        // The job post screen receives the category and subcategory ids as string extras, here "1"
        // and "2" for Cleaning and Window cleaning.
        assertEquals("1", post.getIntent().getStringExtra("category_id"));
        assertEquals("2", post.getIntent().getStringExtra("sub_category_id"));

        // Up goes back to the categories; a category without subcategories shows no_sub_category.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Up returns the list to the Category level and hides the arrow.
        waitFor("categories again", () -> "Category".equals(homeFragment(main).getArguments().getString("type")));
        assertFalse(upArrow(main));
        RecyclerView again = homeFragment(main).getView().findViewById(R.id.categories);
        waitForRow(again, R.id.tv_category_type, "Gardening").findViewById(R.id.cv_front).performClick();
        // For a category with no subcategories the test waits for three things together: the
        // fragment's view exists, the progress bar is gone, so loading has ended, and the level is
        // SubCategory. Only then is the empty text checked.
        waitFor("empty subcategory list", () -> homeFragment(main).getView() != null
                && homeFragment(main).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && "SubCategory".equals(homeFragment(main).getArguments().getString("type")));
        View empty = homeFragment(main).getView();
        waitFor("no subcategory text", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_sub_category), text(empty, R.id.nodata));
        assertEquals(View.GONE, empty.findViewById(R.id.categories).getVisibility());

        // the home tab, then a category again: up goes back one level, not two
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(0);
        // After the home tab is selected and a category opened again, the back stack holds two
        // entries. One Up must pop only one of them, and settle gives the pop time to finish
        // before the count is read.
        waitFor("categories by the tab", () -> "Category".equals(homeFragment(main).getArguments().getString("type")));
        waitForRow(homeFragment(main).getView().findViewById(R.id.categories), R.id.tv_category_type, "Cleaning")
                .findViewById(R.id.cv_front).performClick();
        waitFor("subcategories", () -> "SubCategory".equals(homeFragment(main).getArguments().getString("type")));
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(200);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchListsCategoriesSubcategoriesAndJobsAndOpensEach() throws Exception {
        JSONObject user = signedInUser();
        // A job titled "Clean the garage" is posted first so a search for "clean" has a job to
        // return.
        postJob(user, false, "Clean the garage");
        MainActivity main = home();
        // The menu is used only once the home list's view exists.
        waitFor("home list", () -> homeFragment(main) != null && homeFragment(main).getView() != null);
        shadowOf(main).clickMenuItem(R.id.search);
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView sections = search.findViewById(R.id.category);

        ((EditText) search.findViewById(R.id.search)).setText("clean");
        View cats = waitForRow(sections, R.id.tv_subcategory, "Categories");
        View subsSection = waitForRow(sections, R.id.tv_subcategory, "Matching subcategories");
        View jobsSection = waitForRow(sections, R.id.tv_subcategory, "Your jobs");
        assertEquals(View.GONE, search.findViewById(R.id.nodatafound).getVisibility());
        RecyclerView catRows = cats.findViewById(R.id.subcategory);
        RecyclerView subRows = subsSection.findViewById(R.id.subcategory);
        RecyclerView jobRows = jobsSection.findViewById(R.id.subcategory);
        // "clean" matches one category, the two cleaning subcategories and one job.
        assertEquals(1, rows(catRows).size());
        assertNotNull(rowWithText(subRows, R.id.title, "Home cleaning"));
        assertNotNull(rowWithText(subRows, R.id.title, "Window cleaning"));
        assertEquals(1, rows(jobRows).size());

        // A category opens its subcategories in a home screen, under its title with an up arrow.
        rowWithText(catRows, R.id.title, "Cleaning").findViewById(R.id.rootLayout).performClick();
        // Each click is made on a search row, and next checks that the new screen was started from
        // the search screen.
        MainActivity fromSearch = next(search, MainActivity.class);
        assertEquals("Cleaning", fromSearch.getSupportActionBar().getTitle().toString());
        assertTrue(upArrow(fromSearch));
        waitForRow(homeFragment(fromSearch).getView().findViewById(R.id.categories), R.id.tv_category_type, "Home cleaning");

        // A subcategory opens the job post screen for it.
        rowWithText(subRows, R.id.title, "Window cleaning").findViewById(R.id.rootLayout).performClick();
        JobPostActivity post = next(search, JobPostActivity.class);
        assertEquals("Window cleaning", post.getSupportActionBar().getTitle().toString());
        assertEquals("2", post.getIntent().getStringExtra("sub_category_id"));

        // A job opens its info sheet.
        rowWithText(jobRows, R.id.title, "Clean the garage").findViewById(R.id.rootLayout).performClick();
        // A job opens its JobInfoFragment under the tag "SUB" on the search screen. The test waits
        // until that sheet's view shows the job title.
        waitFor("job info", () -> search.getSupportFragmentManager().findFragmentByTag("SUB") instanceof JobInfoFragment
                && search.getSupportFragmentManager().findFragmentByTag("SUB").getView() != null
                && "Clean the garage".equals(text(search.getSupportFragmentManager().findFragmentByTag("SUB").getView(), R.id.input_task_title)));

        // Back on the screen after those, a typed change still sends one search.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Finished requests are recorded from here on. Waiting for exactly two finished searches,
        // one per restart, makes sure their replies are in before anything is typed.
        List<String> done = urlsAt(RequestQueue.RequestEvent.REQUEST_FINISHED);
        for (int i = 0; i < 2; i++) {
            device.callActivityOnStop(search);
            device.callActivityOnRestart(search);
            device.callActivityOnStart(search);
        }
        // Each start searches again; their replies come in before the next search is typed.
        waitFor("searches on start", () -> done.stream().filter(url -> url.endsWith("/api/user/search")).count() == 2);
        // Sent URLs are captured only after the start-time searches have finished, so the count
        // below checks that the typed text sends one search request.
        List<String> urls = sentUrls();

        // A subcategory alone is a result too.
        ((EditText) search.findViewById(R.id.search)).setText("light");
        View lights = waitForRow(sections, R.id.tv_subcategory, "Matching subcategories");
        assertNotNull(rowWithText(lights.findViewById(R.id.subcategory), R.id.title, "Lighting"));
        assertEquals(View.GONE, search.findViewById(R.id.nodatafound).getVisibility());
        // "light" matches only a subcategory, and that alone is enough to hide nodatafound.
        assertEquals(1, urls.stream().filter(url -> url.endsWith("/api/user/search")).count());

        // No match shows nodatafound.
        ((EditText) search.findViewById(R.id.search)).setText("zzqx");
        // With no match the no_results text shows and every section heading is hidden.
        waitFor("no data", () -> search.findViewById(R.id.nodatafound).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_results), text(search.getWindow().getDecorView(), R.id.nodatafound));
        for (View section : rows(sections)) assertEquals(View.GONE, section.findViewById(R.id.tv_subcategory).getVisibility());
    }

    @Test
    public void historyShowsEndedJobsAndOpensJobAndProvider() throws Exception {
        JSONObject user = signedInUser();
        String id = user.getString("id"), token = user.getString("token");
        // The first job is accepted by provider 1, set to status 6 with a total time of 2, paid
        // cash with coupon OFF10, and rated 4. The second job is cancelled. Entry 1 of the
        // server's history is the finished job, and that entry gives the expected values.
        String done = postJob(user, false, "Deep clean");
        post("/control/accept", "request_id", done, "provider_id", "1");
        post("/control/status", "request_id", done, "provider_status", "6", "total_time", "2");
        post("/api/user/paynow", "id", id, "token", token, "request_id", done, "payment_mode", "cod", "coupon_code", "OFF10");
        post("/api/user/request_rating", "id", id, "token", token, "request_id", done, "rating", "4", "comment", "Good");
        String cancelled = postJob(user, false, "Spring clean");
        post("/api/user/cancel_request", "id", id, "token", token, "request_id", cancelled, "cancelled_reason", "Not needed");
        JSONObject expected = post("/api/user/history", "id", id, "token", token).getJSONArray("data").getJSONObject(1);

        MainActivity main = home();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(2);
        // Tab 2 is history, under the history title.
        assertEquals(main.getString(R.string.history), main.getSupportActionBar().getTitle().toString());
        waitFor("history tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list) != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.list);
        waitFor("two rows", () -> rows(list).size() == 2);
        // A finished row shows the provider's name in its title view, so it is found by "Asha
        // Rao". Row 0 is the cancelled job, and only that row shows the cancelled marker.
        View finished = rowWithText(list, R.id.input_task_title, "Asha Rao");
        View gone = rows(list).get(0);
        assertEquals(View.VISIBLE, gone.findViewById(R.id.cancelled).getVisibility());
        assertEquals(View.GONE, finished.findViewById(R.id.cancelled).getVisibility());
        assertEquals("Home cleaning", text(finished, R.id.input_task_category));
        assertEquals(expected.getString("request_date"), text(finished, R.id.input_task_date_time));
        // The price is the currency and the total joined with no separator.
        assertEquals(expected.getString("currency") + expected.getString("total"), text(finished, R.id.input_task_price));
        assertEquals(4, ((SimpleRatingBar) finished.findViewById(R.id.rating)).getRating(), 0.01);

        finished.findViewById(R.id.providerCard).performClick();
        waitFor("job info", () -> main.getSupportFragmentManager().findFragmentByTag("SUB") instanceof JobInfoFragment
                && main.getSupportFragmentManager().findFragmentByTag("SUB").getView() != null
                && "Deep clean".equals(text(main.getSupportFragmentManager().findFragmentByTag("SUB").getView(), R.id.input_task_title)));
        // paid with a $10 coupon: the total shown is the invoice's less the coupon
        assertEquals(expected.getString("currency") + (Double.parseDouble(expected.getString("total")) - 10),
                text(main.getSupportFragmentManager().findFragmentByTag("SUB").getView(), R.id.totalPriceApplied));
        ((JobInfoFragment) main.getSupportFragmentManager().findFragmentByTag("SUB")).dismiss();
        // The job sheet is dismissed and given time to go before the picture is clicked, so the
        // "SUB" tag next finds the provider profile sheet.
        settle(100);
        finished.findViewById(R.id.picture).performClick();
        waitFor("provider profile", () -> main.getSupportFragmentManager().findFragmentByTag("SUB") instanceof ProviderInfoFragment
                && main.getSupportFragmentManager().findFragmentByTag("SUB").getView() != null
                && "Asha Rao".equals(text(main.getSupportFragmentManager().findFragmentByTag("SUB").getView(), R.id.providerName)));
    }

    @Test
    public void helpTermsAndPrivacyShowTheServersPages() throws Exception {
        signedInUser();
        MainActivity main = home();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(3);
        waitFor("settings tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.help) != null);
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The three arrays are matched by index: row id, page type for the server, and the screen
        // that row must open.
        int[] rowIds = {R.id.help, R.id.terms, R.id.privacy};
        String[] types = {"help", "terms", "privacy"};
        Class<?>[] screens = {HelpActivity.class, TermsActivity.class, PrivacyActivity.class};
        // Each page is first fetched from the server. Its description is compared after HTML tags
        // are removed and both sides are trimmed, so "<p>Hi</p>" must show as "Hi".
        for (int i = 0; i < 3; i++) {
            JSONObject page = post("/mobile/page?type=" + types[i]).getJSONObject("data");
            settings.findViewById(rowIds[i]).performClick();
            @SuppressWarnings("unchecked")
            HelpActivity screen = next(main, (Class<HelpActivity>) screens[i]);
            // The heading and text are read only after the progress bar is gone, which marks the
            // end of the page load.
            waitFor(types[i] + " page", () -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals(page.getString("heading"), screen.getSupportActionBar().getTitle().toString());
            assertEquals(page.getString("description").replaceAll("<[^>]+>", "").trim(), text(screen.getWindow().getDecorView(), R.id.pageContent).trim());
        }

        // The site takes the terms page down: the screen shows the server's error.
        JSONObject terms = post("/mobile/page?type=terms").getJSONObject("data");
        // Posting only the type to /control/page takes the terms page down. The error text is read
        // from the server's own reply, and the finally block puts the saved heading and
        // description back so the page exists again for later tests.
        post("/control/page", "type", "terms");
        try {
            String error = post("/mobile/page?type=terms").getString("error");
            settings.findViewById(R.id.terms).performClick();
            HelpActivity screen = next(main, TermsActivity.class);
            // On a failed page the server's error shows as a toast and the page content stays
            // empty.
            waitFor("failed page", () -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertEquals(error, lastToast());
            assertEquals("", text(screen.getWindow().getDecorView(), R.id.pageContent));
        } finally {
            post("/control/page", "type", "terms", "heading", terms.getString("heading"), "description", terms.getString("description"));
        }
    }
}
