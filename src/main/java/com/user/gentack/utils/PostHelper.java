/*
 * Sends a JSON body by HTTP POST and returns the reply body parsed as a JSONObject, blocking the
 * calling thread until the reply arrives, fails or times out. Replies with status 400 or higher
 * are read from the error stream, so the caller gets the server's JSON in both cases.
 */
package com.user.gentack.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Synchronous JSON POST; call it off the main thread.
 */
public class PostHelper {

    private Context context;

    public PostHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens, configures, writes, reads and parses in one call. The finally block disconnects on
     * every path, including when writing, reading or parsing throws.
     */
    public JSONObject Post(String url, String jsonBody) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Both limits are 15 seconds; a stalled connect or read ends in a
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // The body is written and its stream closed before the status is asked for, so the
            // whole request has gone out before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            // Error replies carry JSON too (error, error_code), so their body is read as well.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream gives null when an error reply has no body; that case becomes an
            // IOException carrying the status code.
            if (in == null) {
                throw new IOException("Empty reply, HTTP " + connection.getResponseCode());
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them before parsing.
                    reply.append(line);
                }
            }
            // A body that is not a JSON object throws JSONException to the caller.
            return new JSONObject(reply.toString());
        } finally {
            connection.disconnect();
        }
    }
}
