/*
 * Session tests check how a session ends: sign-out from settings for a manual, a Facebook and a
 * Google account, and a forced sign-out when a poll of IncomingRequestService meets a token the
 * server no longer accepts. socialUser registers an account on the server and stores it locally.
 * tokenKnown asks the server whether a token still works. signOutFromSettings walks the settings
 * UI and checks the end state on the device and on the server. secondPasses advances the main
 * looper by one second and then settles, which is how the polling service is driven.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.facebook.AccessToken;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SignInActivity;
import com.user.gentack.ui.activities.SplashActivity;
import com.user.gentack.utils.JSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

public class SessionTest extends AppFlow {

    /** A Google or Facebook account registered on the server and stored as the app's social sign-in does. */
    static JSONObject socialUser(String loginBy) throws Exception {
        // A random UUID makes social_unique_id unique on every call, so repeated registrations do
        // not clash.
        JSONObject user = post("/api/user/register", "name", "Social User", "email", newEmail(), "login_by", loginBy,
                "social_unique_id", loginBy + UUID.randomUUID(), "device_type", "android");
        JSONParser.saveUser(user.toString());
        // The first-time-login flag is set to true so signOutFromSettings can check that sign-out
        // clears it.
        UserDataSource.getDataInstance().putFirstTimeLogin(true);
        // The returned data object carries the id and token that tokenKnown and the sign-out
        // checks use.
        return user.getJSONObject("data");
    }

    static boolean tokenKnown(JSONObject user) throws Exception {
        // optBoolean returns false when "success" is missing, so any answer without success=true
        // counts as an unknown token.
        return post("/categories", "id", user.getString("id"), "token", user.getString("token")).optBoolean("success");
    }

    /** Settings tab, sign-out row, YES; the app ends on the sign-in screen. */
    static void signOutFromSettings(JSONObject user) throws Exception {
        MainActivity main = HomeTest.home();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(3);
        // The settings fragment's view arrives after the tab change, so the wait requires both the
        // view and its signout row.
        waitFor("settings tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null
                && main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.signout) != null);
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.signout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming goes back to the splash, which must then move on to sign-in because no
        // session is left.
        SplashActivity splash = next(main, SplashActivity.class);
        assertEquals("Logged out", lastToast());
        assertTrue(main.isFinishing());
        next(splash, SignInActivity.class);
        // Sign-out must clear the first-time-login flag set by socialUser.
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
        // The server must reject the old token after sign-out.
        assertFalse(tokenKnown(user));
    }

    /** A second of the device's clock passes (the service polls once a second) and the replies come in. */
    static void secondPasses() {
        // Advancing the looper clock by one second runs the service's next scheduled poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(500);
    }

    @Test
    public void signOutEndsTheSessionForEachKindOfAccount() throws Exception {
        JSONObject manual = signedInUser();
        assertTrue(tokenKnown(manual));
        signOutFromSettings(manual);

        // NO keeps the user signed in.
        JSONObject stays = signedInUser();
        MainActivity main = HomeTest.home();
        ((AHBottomNavigation) main.findViewById(R.id.bottomNavigationView)).setCurrentItem(3);
        // This uses a fixed settle, not a wait, before clicking the signout row.
        settle(200);
        main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.signout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);
        // Choosing NO must start no activity and must leave the token valid.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(tokenKnown(stays));

        // A Facebook account also signs out of the Facebook stand-in.
        JSONObject facebook = socialUser("facebook");
        // The current access token is set with the account's social id so that sign-out has a
        // Facebook session to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtok_test", facebook.getString("social_unique_id")));
        signOutFromSettings(facebook);
        waitFor("facebook sign-out", () -> AccessToken.getCurrentAccessToken() == null);

        // A Google account revokes the Google stand-in's access and signs out the same way.
        signOutFromSettings(socialUser("google"));
    }

    @Test
    public void pollAnswerForAnUnknownTokenSignsOut() throws Exception {
        JSONObject user = signedInUser();
        MainActivity main = HomeTest.home();
        // The home screen records the service start. Robolectric does not run a started service by
        // itself, so it is built below from the same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(IncomingRequestService.class.getName(), started.getComponent().getClassName());
        ServiceController<IncomingRequestService> service =
                Robolectric.buildService(IncomingRequestService.class, started).create().startCommand(0, 0);
        try {
            // Signed in with no active request: the polls answer success and nothing happens.
            for (int i = 0; i < 3; i++) secondPasses();
            assertFalse(main.isFinishing());
            assertNull(shadowOf(main).getNextStartedActivity());

            // The server no longer knows the token: the next poll's error signs the user out.
            post("/api/user/logout", "id", user.getString("id"), "token", user.getString("token"));
            // The test makes the same status call directly, to get the error text the app is
            // expected to show as its toast.
            JSONObject answer = post("/api/user/request_status_check_now", "id", user.getString("id"), "token", user.getString("token"));
            assertFalse(answer.optBoolean("success"));
            secondPasses();
            SplashActivity splash = next(main, SplashActivity.class);
            assertEquals(answer.getString("error"), lastToast());
            assertTrue(main.isFinishing());
            next(splash, SignInActivity.class);
        } finally {
            // The service is destroyed in finally, so its polling stops even when an assertion
            // fails.
            service.destroy();
        }
    }
}
