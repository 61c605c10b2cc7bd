/*
 * Keeps one process-wide Config. Passing a JSON object replaces the stored Config with a fresh one
 * parsed from that object. Passing null only returns what is stored, which before any load is a
 * Config whose socket URL is "". Both calls are synchronized, so a reader on another thread sees
 * the latest stored value.
 */
package com.user.gentack.utils;

import org.json.JSONObject;

/**
 * Holds the app configuration from project/configuration. getConfig(data) parses and keeps it;
 * getConfig(null) returns the kept one, or defaults before any load.
 */
public class ConfigParser {

    private static Config config = new Config();

    public static synchronized Config getConfig(JSONObject data) {
        if (data != null) {
            // A new Config is built and swapped in, so a reply without "urls" resets the socket
            // URL to "" rather than keeping the previous one.
            Config parsed = new Config();
            JSONObject urls = data.optJSONObject("urls");
            if (urls != null) {
                // optString yields "" when socket_url is missing.
                parsed.urls.socketUrl = urls.optString("socket_url");
            }
            config = parsed;
        }
        return config;
    }

    public static class Config {

        private Urls urls = new Urls();

        public Urls getUrls() {
            return urls;
        }

        @Override
        public String toString() {
            return "Config{urls=" + urls + "}";
        }
    }

    public static class Urls {

        private String socketUrl = "";

        public String getSocketUrl() {
            return socketUrl;
        }

        @Override
        public String toString() {
            return "Urls{socketUrl=" + socketUrl + "}";
        }
    }
}
