/*
 * Polls the backend once a second for the status of the user's current job request and broadcasts
 * each answer on the default EventBus. An ACTION_START intent posts the polling Runnable on a
 * Handler created in onCreate. Each run sends one Volley POST with the stored user id and session
 * token, then reposts itself after 1000 ms. A successful answer is parsed into a JobRequest and
 * posted, and any other answer is posted as a Response.Error with the server's code and message.
 * ACTION_STOP or onDestroy removes the pending Runnable, which ends the loop.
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
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.App;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.JSONParser;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomingRequestService extends Service {

    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    private Handler handler;
    public JobRequest request;

    private Runnable checkIncomingRequests = new Runnable() {
        @Override
        public void run() {
            checkJobRequest();
            // Reposts whether or not the previous request has answered, so ticks are spaced by
            // time rather than by responses and can overlap on a slow network.
            handler.postDelayed(this, 1000);
        }

        private void checkJobRequest() {
            StringRequest getRequests = new StringRequest(Request.Method.POST, "https://backend.example/api/user/request_status_check_now", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && response.length() > 0) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("statuscheck", "status SERVICE " + obj);
                            // optString turns a JSON boolean true into "true" as well. A missing
                            // field becomes "", which falls into the error branch.
                            if (obj.optString("success").equals("true")) {
                                JobRequest request = JSONParser.parseJobRequest(obj);
                                // If parsing returns null, nothing is posted for this tick.
                                if (request != null) {
                                    EventBus.getDefault().post(request);
                                }
                            } else {
                                // Missing fields give error code 0 and an empty message.
                                sendRequestCancelled(obj.optInt("error_code"), obj.optString("error"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(getApplicationContext(), "Something wrong with the connection, Please try again later", R.style.AppTheme_Toast).show();
                    }
                }
            }, new Response.ErrorListener() {
                // Network and HTTP errors are ignored, and the next tick simply tries again.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> param = new HashMap<>();
                    // The id and token are read from UserDataSource on every send, so a new login
                    // takes effect on the next tick. UserDataSource must already be initialized.
                    param.put("id", UserDataSource.getDataInstance().getID());
                    param.put("token", UserDataSource.getDataInstance().getToken());
                    return param;
                }
            };
            App.getInstance().addToRequestQueue(getRequests);
        }
    };

    private void sendRequestCancelled(int errorCode, String error) {

        EventBus.getDefault().post(new com.user.gentack.models.Response.Error(errorCode, error));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing action or any other action falls through to the default start
        // result without starting the polling.
        if (intent != null) if (intent.getAction() != null) if (intent.getAction().equals(ACTION_START)) {
            handler.post(checkIncomingRequests);
            return Service.START_STICKY;
        } else if (intent.getAction().equals(ACTION_STOP)) {
            stopForeground(true);
            handler.removeCallbacks(checkIncomingRequests);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkIncomingRequests);
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
