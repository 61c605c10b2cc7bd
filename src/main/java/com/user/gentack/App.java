/*
 * Keeps a static handle to the running application and one lazily built Volley queue. Every
 * request added through addToRequestQueue gets the same tag, so cancelAllRequests can drop them
 * all at once. onCreate sets the handle first, then initialises the user data source and the
 * default Calligraphy font.
 */
package com.user.gentack;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.user.gentack.repositories.UserDataSource;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application singleton: owns the one Volley queue and sets up the user store and default font.
 */
public class App extends Application {

    private static final String TAG = App.class.getSimpleName();
    private static App instance;
    private RequestQueue requestQueue;

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup so that anything called later in onCreate can already
        // reach getInstance.
        instance = this;
        UserDataSource.initUserDataSource(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("font/Nunito-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, so the queue keeps no activity alive.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Every request carries the same tag, so cancelAllRequests reaches all of them.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelAllRequests() {
        // Skips building a queue only to cancel on it when none was ever created.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}
