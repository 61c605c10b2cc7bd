package com.user.gentack;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.utils.JSONParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests and the start: the app runs under Robolectric against the backend replacement
 * (stubs/server) that the build starts; replies arrive on the main looper, which is idled here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    /**
     * Statics the app and its libraries keep across tests in one JVM: UserDataSource keeps the
     * first Application, EventBus the screens of earlier tests, the map screen its tracking flag,
     * FileProvider the roots of other app folders, ButterKnife's debouncer a click whose re-enable
     * never ran, Glide the earlier Application; the language switch sets the default locale.
     */
    @Before
    public void freshState() throws Exception {
        setStatic(UserDataSource.class, "source", null);
        UserDataSource.initUserDataSource(RuntimeEnvironment.getApplication());
        setStatic(EventBus.class, "defaultInstance", null);
        JobMapActivity.service_ongoing = false;
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        Glide.tearDown();
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Replies still on their way (polls, loads) are dropped rather than reach the next test. */
    @After
    public void dropPendingReplies() {
        App.getInstance().cancelAllRequests();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds, within 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    /** Lets replies and polls come in for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** A tap as a user gives it; the work it posts on the main looper runs. */
    public static void click(View view) {
        // A check box or radio button toggles itself with no listener.
        assertTrue("no click listener", view.performClick() || view instanceof Checkable);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The URL of each call the app puts on its Volley queue from now on. */
    public static List<String> sentUrls() throws Exception {
        return urlsAt(RequestQueue.RequestEvent.REQUEST_QUEUED);
    }

    /** The URL of each call that reaches the given point on the Volley queue from now on. */
    public static List<String> urlsAt(int point) throws Exception {
        Method queue = App.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        List<String> urls = new CopyOnWriteArrayList<>();
        ((RequestQueue) queue.invoke(App.getInstance())).addRequestEventListener((request, event) -> {
            if (event == point) urls.add(request.getUrl());
        });
        return urls;
    }

    /** Waits for the activity to start the next one and builds it from that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** A POST of form fields to the backend replacement, e.g. its provider control paths. */
    public static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Posts a job as the app does (request_draft, then request_later or request_now); returns its request_id. */
    public static String postJob(JSONObject user, boolean later, String name) throws Exception {
        String id = user.getString("id"), token = user.getString("token");
        JSONObject draft = post("/api/user/request_draft", "id", id, "token", token, "job_type", later ? "2" : "1",
                "request_type", later ? "2" : "", "sub_category_id", "1", "category_id", "1");
        String temp = draft.getJSONObject("data").getString("temp_request_id");
        JSONObject job = post(later ? "/api/user/request_later" : "/api/user/request_now", "id", id, "token", token,
                "temp_request_id", temp, "name", name, "description", "Two rooms", "note", "",
                "s_address", "MG Road, Bengaluru", "s_latitude", "12.9756", "s_longitude", "77.6066",
                "user_price", "40", "request_date", "2030-01-10 10:00:00", "price_type", "HOUR", "provider_id", "");
        return job.getJSONObject("data").getString("request_id");
    }

    /** The provider side: accepts (provider 1) and moves the job to the given provider statuses. */
    public static void provider(String requestId, int... statuses) {
        post("/control/accept", "request_id", requestId, "provider_id", "1");
        for (int s : statuses) post("/control/status", "request_id", requestId, "provider_status", String.valueOf(s), "total_time", "2");
    }

    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Registers a new account on the server and stores it as the app's sign-in does. */
    public static JSONObject signedInUser() throws Exception {
        JSONObject user = post("/api/user/register", "name", "Test User", "email", newEmail(),
                "mobile", "5550100", "password", "secret123", "login_by", "manual", "device_type", "android");
        JSONParser.saveUser(user.toString());
        UserDataSource.getDataInstance().putFirstTimeLogin(true);
        return user.getJSONObject("data");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
