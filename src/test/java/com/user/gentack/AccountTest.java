/*
 * Runs the account screen end to end against the backend replacement. It covers the profile
 * fields, the change-password row for email and social sign-ins, the checks and server effect of a
 * password change, and account deletion for email and Google accounts. Each test signs in a fresh
 * account through AppFlow, drives views and dialogs while idling the main looper, then checks the
 * server directly with form POSTs. The social helper stores its reply the same way signedInUser
 * does, so the screen sees that account as the current user.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.AccountActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SignInActivity;
import com.user.gentack.ui.activities.SplashActivity;
import com.user.gentack.ui.fragments.HomeFragment;
import com.user.gentack.utils.JSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppFlow {

    /** Signs in a new Google or Facebook account as the app's social sign-in does. */
    static JSONObject socialUser(String loginBy) throws Exception {
        // Registers with no password and uses a fresh address as the social id, so each call makes
        // a new account.
        JSONObject user = post("/api/user/register", "name", "Social User", "email", newEmail(), "login_by", loginBy,
                "social_unique_id", newEmail(), "device_type", "android");
        // Stores the reply and sets the first-time-login flag true, as signedInUser does.
        JSONParser.saveUser(user.toString());
        UserDataSource.getDataInstance().putFirstTimeLogin(true);
        return user.getJSONObject("data");
    }

    /**
     * Builds a new screen on each call, so it reads whichever user is stored at that moment.
     */
    private static AccountActivity account() {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    /**
     * which is one of the DialogInterface.BUTTON_ constants; settle lets the work the click posts
     * run.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle(50);
    }

    @Test
    public void profileFromHomeMenuShowsTheUserAndHidesPasswordForSocialLogins() throws Exception {
        JSONObject user = signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile item is clicked only once the home fragment is in the container.
        waitFor("home", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        shadowOf(main).clickMenuItem(R.id.profile);
        AccountActivity account = next(main, AccountActivity.class);
        assertEquals(user.optString("name"), text(account.getWindow().getDecorView(), R.id.input_task_name));
        assertEquals(user.optString("email"), text(account.getWindow().getDecorView(), R.id.input_task_email));
        assertEquals(user.optString("mobile"), text(account.getWindow().getDecorView(), R.id.input_task_phone));
        // An email sign-in shows the change-password row.
        assertEquals(View.VISIBLE, account.findViewById(R.id.input_layout_change_password).getVisibility());

        // Each pass stores a new social account over the previous user, and a freshly built screen
        // must hide the row.
        for (String loginBy : new String[]{"google", "facebook"}) {
            socialUser(loginBy);
            assertEquals(View.GONE, account().findViewById(R.id.input_layout_change_password).getVisibility());
        }
    }

    @Test
    public void changePasswordChecksFieldsShowsServerErrorAndTheNewOneSignsIn() throws Exception {
        JSONObject user = signedInUser();
        AccountActivity account = account();
        account.findViewById(R.id.change_password).performClick();
        settle(200);
        // The sheet is the dialog of the fragment tagged "SUB"; its field views are found from the
        // root view above the confirm button.
        View sheet = ((DialogFragment) account.getSupportFragmentManager().findFragmentByTag("SUB")).getDialog()
                .findViewById(R.id.confirm).getRootView();
        EditText old = sheet.findViewById(R.id.et_opassword), pw = sheet.findViewById(R.id.et_npassword),
                confirm = sheet.findViewById(R.id.et_cpassword);

        // With every field empty, the old-password error is the one checked.
        sheet.findViewById(R.id.confirm).performClick();
        settle(100);
        assertEquals("Password Required *", text(sheet, R.id.opasswordError));
        // Three characters break the length rule, so the new-password error shows before any
        // request.
        pw.setText("abc");
        sheet.findViewById(R.id.confirm).performClick();
        settle(100);
        assertEquals("Password must have more than 6 characters", text(sheet, R.id.npasswordError));

        // The server refuses the wrong old password; the screen shows its toast and stays open.
        old.setText("wrongpass");
        pw.setText("newsecret7");
        confirm.setText("newsecret7");
        sheet.findViewById(R.id.confirm).performClick();
        waitFor("wrong old password", () -> "The old password is wrong".equals(lastToast()));
        assertFalse(account.isFinishing());

        // Only the old password changes; the new and confirm fields still hold newsecret7.
        old.setText("secret123");
        sheet.findViewById(R.id.confirm).performClick();
        waitFor("password changed", () -> "Password changed".equals(lastToast()));
        assertTrue(account.isFinishing());
        // Direct logins show that the new password signs in and the old one no longer does.
        assertEquals("true", post("/api/user/login", "email", user.optString("email"), "password", "newsecret7",
                "login_by", "manual").optString("success"));
        assertEquals("false", post("/api/user/login", "email", user.optString("email"), "password", "secret123",
                "login_by", "manual").optString("success"));
    }

    @Test
    public void deleteEmailAccountAsksPasswordThenGoesToSignIn() throws Exception {
        JSONObject user = signedInUser();
        AccountActivity account = account();
        account.findViewById(R.id.deleteaccount).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_password);

        // Three characters are refused locally with the string resource shown under the field.
        password.setText("abc");
        dialog.findViewById(R.id.button_reset).performClick();
        settle(100);
        assertEquals(account.getString(R.string.mobile_must_cont_less), text(dialog.getWindow().getDecorView(), R.id.passwordError));

        // A well-formed but wrong password reaches the server and comes back as a toast.
        password.setText("wrongpass");
        dialog.findViewById(R.id.button_reset).performClick();
        waitFor("wrong password", () -> "The password is wrong".equals(lastToast()));

        // The dialog is opened again from the delete button before the right password is given.
        account.findViewById(R.id.deleteaccount).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret123");
        dialog.findViewById(R.id.button_reset).performClick();
        next(account, SignInActivity.class);
        assertEquals("Your account was deleted", lastToast());
        // Deletion clears the first-time-login flag.
        assertFalse(UserDataSource.getDataInstance().getFirstTimeLogin());
        assertEquals("Invalid email or password", post("/api/user/login", "email", user.optString("email"),
                "password", "secret123", "login_by", "manual").optString("error"));
    }

    @Test
    public void deleteSocialAccountNeedsNoPasswordAndRestartsTheApp() throws Exception {
        // A Google account has no password to ask for.
        JSONObject user = socialUser("google");
        AccountActivity account = account();
        account.findViewById(R.id.deleteaccount).performClick();
        // Confirming goes straight to the splash screen with no password dialog.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        next(account, SplashActivity.class);
        assertTrue(account.isFinishing());
        // The deleted account's id and token now get error_code 104 from the referrals call.
        assertEquals("104", post("/api/user/referrals", "id", user.optString("id"),
                "token", user.optString("token")).optString("error_code"));
    }
}
