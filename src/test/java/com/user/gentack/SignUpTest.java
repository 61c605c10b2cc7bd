/*
 * Drives the sign-up screen, reached through the sign-in screen's sign-up link, through photo
 * picking, cropping, field checks and registration. Photo picking is played by answering the
 * started activities in order. First comes a chooser, whose result is a temporary gallery file.
 * Then comes a uCrop request, which answerCrop fulfils by writing CROPPED to the requested output.
 * A good sign-up must open MainActivity, store the new user, upload exactly the cropped bytes and
 * appear in the referrer's referral list. Failures must show field errors or server messages
 * without starting any screen.
 */
package com.user.gentack;

import static com.user.gentack.SignInTest.account;
import static com.user.gentack.SignInTest.signInScreen;
import static com.user.gentack.SignInTest.shownText;
import static com.user.gentack.SignInTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SignUpActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class SignUpTest extends AppFlow {

    /**
     * These bytes differ from the three-byte gallery file, so an upload that matches them proves
     * the cropped output was sent, not the original.
     */
    static final byte[] CROPPED = "cropped photo bytes".getBytes();

    /** The next activity started for a result; also taken off the plain list of starts. */
    static ShadowActivity.IntentForResult asked(Activity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Drops the same start from the plain list, so a later getNextStartedActivity sees only
        // starts made after this one, such as the null check after a failed sign-up.
        shadowOf(activity).getNextStartedActivity();
        return asked;
    }

    /** Plays uCrop's screen: writes the cropped picture where it was asked to, gives the output back; the input. */
    static Uri answerCrop(Activity activity) throws Exception {
        ShadowActivity.IntentForResult crop = asked(activity);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the crop result to the output Uri's path before reporting RESULT_OK, so the
        // screen reads CROPPED from its own output.
        Files.write(new File(output.getPath()).toPath(), CROPPED);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The input Uri lets the caller check that the photo from the chooser is what went to the
        // crop screen.
        return crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    }

    /** The stored picture is the upload of the cropped bytes. */
    static void assertUploadedPicture(String url) throws Exception {
        // The failing assertion shows the url itself; it must point into the uploads path.
        assertTrue(url, url.contains("/uploads/"));
        // Downloads the stored picture and compares it byte for byte with CROPPED.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(CROPPED, in.readAllBytes());
        }
    }

    private static void fill(View root, String name, String email, String mobile, String password, String referral) {
        type(root, R.id.et_name, name);
        type(root, R.id.et_email, email);
        type(root, R.id.et_phone, mobile);
        type(root, R.id.et_password, password);
        type(root, R.id.et_referral, referral);
        // Always taps sign up, so each call runs the screen's checks on the new values.
        click(root, R.id.button_signup);
    }

    private static SignUpActivity signUpScreen() {
        com.user.gentack.ui.activities.SignInActivity signIn = signInScreen();
        click(signIn.getWindow().getDecorView(), R.id.signup);
        return next(signIn, SignUpActivity.class);
    }

    @Test
    public void signUpWithGalleryPhotoAndReferralCodeOpensHome() throws Exception {
        JSONObject referrer = account(newEmail()).getJSONObject("data");
        // The referrer's id and token act as auth for the referrals endpoint, both to get the code
        // now and to read who used it later.
        String[] auth = {"id", referrer.getString("id"), "token", referrer.getString("token")};
        String code = post("/api/user/referrals", auth).getJSONObject("data").getString("referral_code");

        SignUpActivity signUp = signUpScreen();
        View root = signUp.getWindow().getDecorView();
        click(root, R.id.picture);
        ShadowActivity.IntentForResult chooser = asked(signUp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = File.createTempFile("gallery", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Answers the chooser with the temp photo's file Uri; the screen is then expected to start
        // the crop.
        shadowOf(signUp).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), answerCrop(signUp));

        String email = newEmail();
        fill(root, "New Member", email, "5550123", "secret123", code);
        next(signUp, MainActivity.class);
        assertEquals(signUp.getString(R.string.you_successfully_logged_in), lastToast());
        UserDataSource user = UserDataSource.getDataInstance();
        assertEquals(email, user.getEmail());
        assertEquals("5550123", user.getMobile());
        assertEquals("manual", user.getLoginBy());
        assertUploadedPicture(user.getPicture());
        JSONObject referrals = post("/api/user/referrals", auth).getJSONObject("data");
        // The referrer's list now holds the new member first, by name.
        assertEquals("New Member", referrals.getJSONArray("referrals").getJSONObject(0).getString("username"));
    }

    @Test
    public void signUpChecksInvalidReferralAndDuplicateEmail() {
        SignUpActivity signUp = signUpScreen();
        View root = signUp.getWindow().getDecorView();
        // All fields empty: an empty mobile gets the invalid-number message, not a required one.
        fill(root, "", "", "", "", "");
        assertEquals("Name Required *", shownText(root, R.id.nameError));
        assertEquals("Email Address Required *", shownText(root, R.id.emailError));
        assertEquals("Invalid Mobile Number", shownText(root, R.id.phoneError));
        assertEquals("Password Required *", shownText(root, R.id.passwordError));
        // "123" is too short for a mobile and "abc" too short for a password. The name error
        // clears once a name is given.
        fill(root, "Someone", "someone@", "123", "abc", "");
        assertEquals("", shownText(root, R.id.nameError));
        assertEquals("Invalid Email Address", shownText(root, R.id.emailError));
        assertEquals(signUp.getString(R.string.mobile_number_cant_be_less), shownText(root, R.id.phoneError));
        assertEquals(signUp.getString(R.string.mobile_must_cont_less), shownText(root, R.id.passwordError));

        fill(root, "Someone", newEmail(), "5550123", "secret123", "NOSUCHCODE");
        // All fields are valid except the referral code, which the server rejects; the error shows
        // under the referral field.
        waitFor("referral error", () -> "Invalid referral code".equals(shownText(root, R.id.referralError)));
        String taken = newEmail();
        account(taken);
        // The referral code is empty this time. The duplicate-email reply comes as a toast, and
        // the earlier referral error is hidden again.
        fill(root, "Someone", taken, "5550123", "secret123", "");
        waitFor("duplicate email", () -> "This email is already registered".equals(lastToast()));
        assertEquals("", shownText(root, R.id.referralError));
        // No failed attempt started another screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
