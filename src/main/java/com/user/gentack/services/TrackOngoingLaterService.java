/*
 * Polls the backend once a second for the details of one scheduled job request and posts each
 * parsed result on the default EventBus. The request is named by the request_id extra of the start
 * intent. onStartCommand stores that id in a field and posts trackJob on a Handler created in
 * onCreate. trackJob sends one Volley POST through checkJob and reposts itself after 1000 ms while
 * the id is non-empty. A start without an id, a null reply or onDestroy ends the polling.
 */
package com.user.gentack.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.user.gentack.App;
import com.user.gentack.models.JobRequest;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TrackOngoingLaterService extends Service {
    public static final String TAG = TrackOngoingLaterService.class.getCanonicalName();
    private String requestId;
    private JobRequest jobRequest;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent
        requestId = intent != null ? intent.getStringExtra("request_id") : null;
        // Every start command overwrites the tracked id, so a later start with no id stops the
        // service.
        if (requestId != null && !requestId.equals("")) {
            handler.post(trackJob);
            return START_STICKY;
        } else {
            handler.removeCallbacks(trackJob);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }


    }

    private Runnable trackJob = new Runnable() {
        @Override
        public void run() {
            Log.d("appcheck", "on service" + requestId);

            // The field can change between ticks because each start command rewrites it. An empty
            // id ends the loop simply by not reposting.
            if (requestId == null || requestId.equals("")) {
                handler.removeCallbacks(this);
            } else {
                checkJob(requestId);
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * The id arrives as a final parameter, so getParams sends the id from the time of this tick
     * even if a later start changes the field.
     */
    private void checkJob(final String requestId) {

        StringRequest jobRequestCall = new StringRequest(Request.Method.POST, "https://backend.example/api/user/request_later_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                Log.e(TAG, response);
                                // The latest parsed result is kept in jobRequest, and the
                                // null-reply branch below posts it again after stopping the
                                // service.
                                jobRequest = JSONParser.parseJobRequestLaterOngoing(response);
                                Log.d("LATER", "LATER SERVICE  " + jobRequest);
                                EventBus.getDefault().post(jobRequest);
                            } else {
                                stopForeground(true);
                                stopSelf();
                                EventBus.getDefault().post(jobRequest);

                            }
                        } catch (Exception e) {
                            // Parse failures are only logged, and the loop keeps running, so the
                            // next tick tries again.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                param.put("url", "http://backend.example/api/user/request_later_details");
                param.put("id", UserDataSource.getDataInstance().getID());
                param.put("token", UserDataSource.getDataInstance().getToken());
                param.put("request_id", requestId);
                return param;
            }
        };
        App.getInstance().addToRequestQueue(jobRequestCall);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the pending Runnable is what stops the loop. Without it, the Handler would keep
        // calling checkJob after the service has been destroyed.
        handler.removeCallbacks(trackJob);
        super.onDestroy();
    }
}
