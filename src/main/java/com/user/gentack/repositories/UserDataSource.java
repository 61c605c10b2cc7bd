/*
 * Keeps the signed-in user's profile, session and app settings in one private SharedPreferences
 * file, behind a single process-wide instance. initUserDataSource must run once with a Context
 * before getDataInstance is used, because getDataInstance returns null until then. Every setter
 * opens an editor, writes one key and saves it. Every getter reads that key back, with a fixed
 * default for when it was never written. Each getter and setter pair shares a key constant, so
 * renaming a constant stops old stored values from being read.
 */
package com.user.gentack.repositories;

import android.content.Context;
import android.content.SharedPreferences;

import com.user.gentack.R;

import java.util.TimeZone;

public class UserDataSource {

    public static final String PREF_NAME = "Gentack";
    public static final String REG_ID = "registration_id";
    public static final String APP_VERSION = "appVersion";
    /**
     * Assigned only inside initUserDataSource under a null check, so the Context from the first
     * call is kept for the life of the process.
     */
    private static UserDataSource source;
    /**
     * USER_ID is read and written by both putUserId/getUserId and setID/getID, so the two pairs
     * always see the same stored value.
     */
    private final String USER_ID = "user_id", EMAIL = "email", MOBILE = "mobile", PICTURE
            = "picture", CHAT_PICTURE
            = "chat_picture", ABOUT = "about", DEVICE_TOKEN = "device_token",
            USER_STATUS = "user_status", PUSH_STATUS = "push_status", SESSION_TOKEN
            = "session_token", LOGIN_BY = "login_by", SOCIAL_ID = "social_id", REQUEST_ID = "request_id", NAME = "name", CARDTOKEN = "cardtoken";

    private final String FIRST_TIME_LOGIN = "first_time_login", APP_LANGUAGE = "app_language", APP_LANGUAGE_STRING =
            "app_language_string";
    private SharedPreferences preferences;
    /**
     * Used only to look up the not_available string resource that getEmail, getMobile and getName
     * return as their default.
     */
    private Context context;

    private UserDataSource(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initUserDataSource(Context context) {
        // Later calls are ignored. The check has no locking, so it relies on the first call
        // happening before any other thread asks for the instance.
        if (source == null)
            source = new UserDataSource(context);
    }

    public static UserDataSource getDataInstance() {
        return source;
    }

    /**
     * Reads nothing from storage. It returns the device's current default zone ID, such as
     * Europe/London, each time it is called.
     */
    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    public void putUserId(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, userId);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        editor.apply();
    }

    public void putCardToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CARDTOKEN, token);
        editor.apply();

    }

    public String getCARDTOKEN() {
        // Returns null when no card token was stored, unlike getDeviceToken and getRegistrationID,
        // which return an empty string.
        return preferences.getString(CARDTOKEN, null);
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    public void putDeviceToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_TOKEN, token);
        editor.apply();
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }

    public void putRegisterationID(String registerationID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REG_ID, registerationID);
        editor.apply();
    }

    public String getRegistrationID() {
        return preferences.getString(REG_ID, "");
    }

    public void putAppVersion(int appVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_VERSION, appVersion);
        editor.apply();
    }

    public int getAppVersion() {
        // Integer.MIN_VALUE marks that no version was ever stored, since it cannot match a real
        // version number.
        return preferences.getInt(APP_VERSION, Integer.MIN_VALUE);
    }

    public void putFirstTimeLogin(boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_TIME_LOGIN, b);
        editor.apply();

    }

    public boolean getFirstTimeLogin() {
        return preferences.getBoolean(FIRST_TIME_LOGIN, false);
    }

    public String getEmail() {
        // When no email is stored, this returns the localized not_available text instead of null,
        // so a placeholder and a real value look alike to callers. getMobile and getName behave
        // the same way.
        return preferences.getString(EMAIL, context.getResources().getString(R.string.not_available));
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EMAIL, email);
        editor.apply();
    }

    public String getMobile() {
        return preferences.getString(MOBILE, context.getResources().getString(R.string.not_available));
    }

    public void setMobile(String mobile) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MOBILE, mobile);
        editor.apply();
    }

    public String getName() {
        return preferences.getString(NAME, context.getResources().getString(R.string.not_available));
    }

    public void setName(String fullName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NAME, fullName);
        editor.apply();
    }

    public String getID() {
        return preferences.getString(USER_ID, null);

    }

    public void setID(String ID) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID, ID);
        editor.apply();
    }

    public String getPicture() {
        return preferences.getString(PICTURE, null);
    }

    public void setPicture(String picture) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PICTURE, picture);
        editor.apply();
    }

    public String getChatPicture() {
        return preferences.getString(CHAT_PICTURE, null);
    }

    public void setChatPicture(String chatPicture) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CHAT_PICTURE, chatPicture);
        editor.apply();
    }

    public int getUserStatus() {
        // -1 means no status has been stored yet.
        return preferences.getInt(USER_STATUS, -1);
    }

    public void setUserStatus(int status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(USER_STATUS, status);
        editor.apply();
    }

    public boolean getPushStatus() {
        // The status is stored as an int but returned as a flag, and only 1 counts as enabled. A
        // never-set value defaults to 1, so push stays on until, for example, setPushStatus(0)
        // makes this return false.
        return preferences.getInt(PUSH_STATUS, 1) == 1;
    }

    public void setPushStatus(int pushStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PUSH_STATUS, pushStatus);
        // Unlike the other setters, this uses commit, which writes to disk on the calling thread
        // before returning.
        editor.commit();
    }

    public String getLoginBy() {
        return preferences.getString(LOGIN_BY, null);
    }

    public void setLoginBy(String loginBy) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGIN_BY, loginBy);
        editor.apply();
    }

    public String getToken() {
        return preferences.getString(SESSION_TOKEN, null);
    }

    public void setToken(String token) {

        SharedPreferences.Editor editor = preferences.edit();
        // The later put overrides the pending remove in the same editor, so the key ends up
        // holding the new token. A null token leaves the key removed.
        editor.remove(SESSION_TOKEN);
        editor.putString(SESSION_TOKEN, token);
        editor.apply();
    }

    public String getUserAbout() {
        // The default here is a literal English prompt rather than a string resource.
        return preferences.getString(ABOUT, "About Yourself");
    }

    public void setUserAbout(String about) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ABOUT, about);
        editor.apply();
    }

    public void putSocialId(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SOCIAL_ID, id);
        editor.apply();
    }

    public String getSocialId() {
        return preferences.getString(SOCIAL_ID, null);
    }

    public void putRequestId(String id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REQUEST_ID, id);
        editor.apply();
    }

    public String getRequestId() {
        return preferences.getString(REQUEST_ID, null);
    }

    public void setAppLanguage(String language) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_LANGUAGE, language);
        editor.apply();
    }

    public String getAppLanguage() {
        // Both language getters return an empty string when no language has been saved.
        return preferences.getString(APP_LANGUAGE, "");
    }

    public void setAppLanguageString(String language) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_LANGUAGE_STRING, language);
        editor.apply();
    }

    public String getAppLanguageString() {
        return preferences.getString(APP_LANGUAGE_STRING, "");
    }
}
