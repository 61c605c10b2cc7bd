// Stand-in for the Facebook SDK's Graph request: answered on this machine, on the main looper.
// "me" gives the stand-in account (system properties stub.facebook.name and stub.facebook.email,
// the id of the current token), limited to the "fields" parameter when one is given;
// a DELETE of "me/permissions" answers success. Without a token the answer is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.jsonObject.has("error") ? null : response.jsonObject, response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answered from local values with no network call, unlike the SDK, which sends the request to
     * the Graph API and returns a task; this stub returns nothing.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(answer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() {
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        try {
            if (accessToken == null) {
                return error("An active access token must be used to query information about the current user.");
            }
            if (path.equals("me") && httpMethod == HttpMethod.GET) {
                return me(accessToken.getUserId());
            }
            if (path.equals("me/permissions") && httpMethod == HttpMethod.DELETE) {
                return new JSONObject().put("success", true);
            }
            return error("Unsupported " + httpMethod + " request: " + graphPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject me(String id) throws JSONException {
        JSONObject all = new JSONObject()
                .put("id", id)
                .put("name", System.getProperty("stub.facebook.name", "Facebook User"))
                .put("email", System.getProperty("stub.facebook.email", "fb.user@example.com"))
                .put("picture", new JSONObject().put("data", new JSONObject()
                        .put("url", "https://graph.facebook.com/" + id + "/picture")));
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return new JSONObject().put("id", id).put("name", all.getString("name"));
        }
        // Only the asked fields that the stand-in account has are given back.
        JSONObject answer = new JSONObject();
        for (String field : fields.split(",")) {
            Object value = all.opt(field.trim());
            if (value != null) {
                answer.put(field.trim(), value);
            }
        }
        return answer;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
