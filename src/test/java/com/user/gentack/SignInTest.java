/*
 * Drives the sign-in screen end to end under Robolectric. Each test reaches SignInActivity from a
 * fresh SplashActivity and fills fields with the type and click helpers. It then checks either the
 * error texts shown or the screen that opens next, together with the user kept in UserDataSource.
 * Accounts are registered on the server first with account(), so sign-in meets a known email.
 * Google and Facebook sign-in use system properties that the tests set and forgetDeviceAccounts
 * clears after every test.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SignInActivity;
import com.user.gentack.ui.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

public class SignInTest extends AppFlow {

    /**
     * Clears the stubbed social accounts after each test, so a Google or Facebook identity set by
     * one test does not carry into the next test's sign-in.
     */
    @After
    public void forgetDeviceAccounts() {
        for (String key : new String[]{"stub.google.id", "stub.google.email", "stub.facebook.id", "stub.facebook.email"}) {
            System.clearProperty(key);
        }
    }

    /** A manual account the server knows but the app has not signed in. */
    static JSONObject account(String email) {
        // Registers through the API instead of the UI; the data object of the reply carries the
        // server-side id that later assertions compare against.
        return post("/api/user/register", "name", "Sign In User", "email", email, "mobile", "5550100",
                "password", "secret123", "login_by", "manual", "device_type", "android");
    }

    static SignInActivity signInScreen() {
        // With no user stored, the splash screen is expected to move on to sign-in; next returns
        // that started screen as a SignInActivity.
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), SignInActivity.class);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String shownText(View root, int id) {
        TextView view = root.findViewById(id);
        // A hidden error view reads as the empty string, so assertEquals("", ...) checks that no
        // error is shown, whatever text the view still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Always taps login, so each call runs the screen's checks again on the new values.
     */
    private static void signIn(View root, String email, String password) {
        type(root, R.id.et_email, email);
        type(root, R.id.et_password, password);
        click(root, R.id.button_login);
    }

    @Test
    public void emailSignInOpensHomeAndLaterStartsGoStraightThere() {
        String email = newEmail();
        String id = account(email).optJSONObject("data").optString("id");
        SignInActivity signIn = signInScreen();
        signIn(signIn.getWindow().getDecorView(), email, "secret123");
        // Sign-in must open MainActivity. The success toast and the stored id, login type, email
        // and non-empty token show that the server's reply was saved.
        next(signIn, MainActivity.class);
        assertEquals(signIn.getString(R.string.you_successfully_logged_in), lastToast());
        UserDataSource user = UserDataSource.getDataInstance();
        assertEquals(id, user.getID());
        assertEquals("manual", user.getLoginBy());
        assertEquals(email, user.getEmail());
        assertFalse(user.getToken().isEmpty());

        // A second app start goes from the splash straight to home, because the signed-in user is
        // still stored.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void signInChecksAndWrongPassword() {
        SignInActivity signIn = signInScreen();
        View root = signIn.getWindow().getDecorView();
        // With both fields empty, each field shows its own required message.
        signIn(root, "", "");
        assertEquals("Email Address Required *", shownText(root, R.id.emailError));
        assertEquals("Password Required *", shownText(root, R.id.passwordError));
        // A malformed email and a three-letter password each get their own message. No screen is
        // started, because the checks stop the sign-in.
        signIn(root, "not-an-email", "abc");
        assertEquals("Invalid Email Address", shownText(root, R.id.emailError));
        assertEquals(signIn.getString(R.string.mobile_must_cont_less), shownText(root, R.id.passwordError));
        assertTrue(shadowOf(signIn).getNextStartedActivity() == null);

        String email = newEmail();
        account(email);
        type(root, R.id.et_email, email);
        type(root, R.id.et_password, "wrongpass");
        // A second tap before the first reply: both show the loading dialog, and the replies leave
        // none of them up.
        root.findViewById(R.id.button_login).performClick();
        // Runs only the first tap's queued task, so the first request is under way before the
        // second tap.
        shadowOf(Looper.getMainLooper()).runOneTask();
        root.findViewById(R.id.button_login).performClick();
        // waitFor keeps checking until the wrong-password reply shows as a toast.
        waitFor("server error", () -> "Invalid email or password".equals(lastToast()));
        // Every dialog ever shown must now be closed, so neither loading dialog is left up.
        waitFor("loading closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("", shownText(root, R.id.emailError));
        // A failed sign-in clears both fields and stays on this screen.
        assertEquals("", ((EditText) root.findViewById(R.id.et_email)).getText().toString());
        assertEquals("", ((EditText) root.findViewById(R.id.et_password)).getText().toString());
        assertTrue(shadowOf(signIn).getNextStartedActivity() == null);
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmails() {
        SignInActivity signIn = signInScreen();
        click(signIn.getWindow().getDecorView(), R.id.forgot_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The reset dialog must span at least 90% of the screen width; on a 1080-pixel display
        // that is at least 972 pixels.
        assertTrue(root.getWidth() >= signIn.getResources().getDisplayMetrics().widthPixels * 0.9);
        click(root, R.id.button_reset);
        assertEquals("Email Address Required *", shownText(root, R.id.forgotEmailError));
        // An address with nothing after the @ fails the format check without a server call.
        type(root, R.id.et_email, "nobody@");
        click(root, R.id.button_reset);
        assertEquals("Invalid Email Address", shownText(root, R.id.forgotEmailError));

        type(root, R.id.et_email, newEmail());
        click(root, R.id.button_reset);
        // An email that was never registered gets a server toast, and the dialog stays open for
        // another try.
        waitFor("unknown email", () -> "No account with this email".equals(lastToast()));
        assertTrue(dialog.isShowing());

        String email = newEmail();
        account(email);
        type(root, R.id.et_email, email);
        click(root, R.id.button_reset);
        // A registered email gets the reset message naming that address, and the dialog then
        // closes.
        waitFor("reset message", () -> ("A link to reset your password was sent to " + email).equals(lastToast()));
        assertFalse(dialog.isShowing());
    }

    /** Taps Google and answers its sign-in screen (request 1000) as the device does. */
    private static SignInActivity googleSignIn(SignInActivity signIn) {
        click(signIn.getWindow().getDecorView(), R.id.button_google);
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        shadowOf(signIn).getNextStartedActivity(); // the same start, in the plain list
        // Hands an OK result with an empty intent back to the screen. The account details come
        // from the stub.google properties that the caller set, and the calling test checks that
        // email.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        next(signIn, MainActivity.class);
        return signIn;
    }

    @Test
    public void googleSignInRegistersAndThenSignsInTheSameAccount() {
        String email = newEmail();
        // A random id makes each run a new Google account, so the first sign-in registers it.
        System.setProperty("stub.google.id", "g-" + UUID.randomUUID());
        System.setProperty("stub.google.email", email);
        googleSignIn(signInScreen());
        UserDataSource user = UserDataSource.getDataInstance();
        String id = user.getID();
        String token = user.getToken();
        assertEquals("google", user.getLoginBy());
        assertEquals(email, user.getEmail());
        assertEquals("Google User", user.getName());

        // signed out again (the start would now open home)
        googleSignIn(Robolectric.buildActivity(SignInActivity.class).setup().get());
        // Same id but a different token: signing in again reuses the registered user and gets a
        // new session token.
        assertEquals(id, UserDataSource.getDataInstance().getID());
        assertNotEquals(token, UserDataSource.getDataInstance().getToken());
    }

    @Test
    public void facebookSignInRegistersTheGraphProfile() {
        String email = newEmail();
        String fbId = "fb-" + UUID.randomUUID();
        System.setProperty("stub.facebook.id", fbId);
        System.setProperty("stub.facebook.email", email);
        SignInActivity signIn = signInScreen();
        click(signIn.getWindow().getDecorView(), R.id.button_facebook);
        next(signIn, MainActivity.class);
        UserDataSource user = UserDataSource.getDataInstance();
        assertEquals("facebook", user.getLoginBy());
        assertEquals(email, user.getEmail());
        assertEquals("Facebook User", user.getName());
        // The stored picture is the graph picture address, large size, built from the stubbed
        // Facebook id.
        assertEquals("https://graph.facebook.com/" + fbId + "/picture?type=large", user.getPicture());
    }
}
