/*
 * Stores one string under a key in the private preferences file named by UserDataSource.PREF_NAME;
 * apply writes it to disk in the background.
 */
package com.user.gentack.utils;

import android.content.Context;

import com.user.gentack.repositories.UserDataSource;

/**
 * Writes single values into the app's preferences file.
 */
public class SharedPref {

    public static void putKey(Context context, String key, String value) {
        context.getSharedPreferences(UserDataSource.PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }
}
