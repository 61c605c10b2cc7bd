// Stand-in for the Facebook SDK's LoginManager: no Facebook screen opens. A login makes a token
// for the stand-in account (system property stub.facebook.id, default fb-1001), makes it the
// current token and gives the result to the registered callback, on the main looper; logOut()
// clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.WEB_VIEW_ONLY;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> granted = new LinkedHashSet<>(permissions);
        // Posted, so a callback registered right after this call gets the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = new AccessToken("fbtok_" + UUID.randomUUID().toString().replace("-", ""),
                        System.getProperty("stub.facebook.id", "fb-1001"));
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token, granted));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
