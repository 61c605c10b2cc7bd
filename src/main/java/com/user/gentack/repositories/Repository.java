/*
 * A lazily created singleton turns a parameter map into a Volley request and hands back a
 * MutableLiveData that gets one Response, success or error, posted from Volley's callback.
 * getResponse sends the fields as a URL-encoded form through StringRequest. getMultiPartResponse
 * sends them with files through MultiPartRequest and decodes the body itself. Both clean the map
 * with formFields and convert failures with errorResponse, while getPlaceAutoCompleteUrl only
 * builds a URL.
 */
package com.user.gentack.repositories;

import android.arch.lifecycle.MutableLiveData;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.user.gentack.App;
import com.user.gentack.R;
import com.user.gentack.models.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the view models' calls through App's Volley queue. The endpoint travels in the
 * parameter map under "url"; the other entries are the form fields.
 */
public class Repository {

    public static final int POST = Request.Method.POST;
    public static final int GET = Request.Method.GET;
    public static final int NO_REQUEST = -1;

    private static Repository instance;

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized Repository getInstance() {
        if (instance == null) {
            instance = new Repository();
        }
        return instance;
    }

    /**
     * Returns before the call completes: the LiveData stays empty until Volley answers, and stays
     * empty if the request is cancelled. params must not be null, since it is read and copied.
     */
    public MutableLiveData<Response> getResponse(int method, HashMap<String, String> params) {
        final MutableLiveData<Response> data = new MutableLiveData<>();
        // Computed once, outside the request, so getParams returns the same map however often
        // Volley asks for it.
        final Map<String, String> fields = formFields(params);
        // postValue rather than setValue, because the callbacks may run off the main thread; each
        // request posts only once.
        StringRequest request = new StringRequest(method, params.get("url"),
                body -> data.postValue(new Response(false, body)),
                error -> data.postValue(errorResponse(error))) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }
        };
        App.getInstance().addToRequestQueue(request);
        return data;
    }

    public MutableLiveData<Response> getMultiPartResponse(int method, HashMap<String, String> params,
                                                         HashMap<String, MultiPartRequest.DataPart> files) {
        final MutableLiveData<Response> data = new MutableLiveData<>();
        // The multipart body carries the fields itself, so they go to the constructor rather than
        // through getParams.
        MultiPartRequest request = new MultiPartRequest(method, params.get("url"), formFields(params), files,
                response -> data.postValue(new Response(false, bodyOf(response))),
                error -> data.postValue(errorResponse(error)));
        App.getInstance().addToRequestQueue(request);
        return data;
    }

    /**
     * For input "main st" the query becomes main+st, giving
     * ...autocomplete/json?input=main+st&key= followed by the map_api_key string resource.
     */
    public static String getPlaceAutoCompleteUrl(String input) {
        String query;
        try {
            query = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this branch only keeps the raw input as a
            // fallback.
            query = input;
        }
        return "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + query
                + "&key=" + App.getInstance().getString(R.string.map_api_key);
    }

    /**
     * The map without "url", with null values sent as "" (Volley rejects nulls).
     */
    private static Map<String, String> formFields(HashMap<String, String> params) {
        // Copies the map, so the caller's map keeps its url and nulls; for example {url=...,
        // name=null, id=7} becomes {name=, id=7}. setValue during iteration is allowed because it
        // does not change the map's structure.
        Map<String, String> fields = new HashMap<>(params);
        fields.remove("url");
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (entry.getValue() == null) entry.setValue("");
        }
        return fields;
    }

    private static String bodyOf(NetworkResponse response) {
        // A missing body becomes an empty string rather than null.
        if (response.data == null) return "";
        // Uses the charset named in Content-Type, else UTF-8; for example text/html;
        // charset=ISO-8859-1 decodes as Latin-1.
        return new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
    }

    /**
     * The server's "error" text when it answered with JSON, otherwise Volley's own message.
     */
    private static Response errorResponse(VolleyError error) {
        // Stays 0 when no HTTP response arrived, such as on a timeout or lost connection.
        int code = 0;
        String message = null;
        if (error.networkResponse != null) {
            code = error.networkResponse.statusCode;
            if (error.networkResponse.data != null) {
                try {
                    // A body {"error":"Invalid token"} yields Invalid token; a JSON object without
                    // that key yields null, and non-object text throws, is logged, and leaves
                    // message null.
                    message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("error", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Falls back for a missing or empty server text; toString covers errors that carry no
        // message of their own.
        if (message == null || message.isEmpty()) {
            message = error.getMessage() != null ? error.getMessage() : error.toString();
        }
        return new Response(true, new Response.Error(code, message));
    }
}
