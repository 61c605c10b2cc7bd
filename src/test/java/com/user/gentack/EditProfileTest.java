/*
 * Tests the profile edit sheet of AccountActivity. One test runs a full edit with a camera photo
 * through the storage permission, the image chooser, the crop step and the save. The other checks
 * the field validation and the server's refusal of an email that is already taken. openSheet opens
 * the sheet and returns its DialogFragment, and fill types the three fields and presses confirm,
 * so each fill call is one submission. The picture, crop and upload checks reuse helpers from
 * SignUpTest, and the typing and reading helpers come from SignInTest.
 */
package com.user.gentack;

import static com.user.gentack.SignInTest.account;
import static com.user.gentack.SignInTest.shownText;
import static com.user.gentack.SignInTest.type;
import static com.user.gentack.SignUpTest.answerCrop;
import static com.user.gentack.SignUpTest.asked;
import static com.user.gentack.SignUpTest.assertUploadedPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.AccountActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class EditProfileTest extends AppFlow {

    /**
     * The edit sheet is a DialogFragment added under the tag "SUB". Asserting that its dialog is
     * showing makes a test fail right here if edit_profile did not open it.
     */
    private static DialogFragment openSheet(AccountActivity account) {
        click(account.getWindow().getDecorView(), R.id.edit_profile);
        DialogFragment sheet = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("SUB");
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    /**
     * Every field is typed, empty ones too, so values left from a previous fill are replaced
     * rather than kept.
     */
    private static void fill(View sheet, String name, String email, String mobile) {
        type(sheet, R.id.et_name, name);
        type(sheet, R.id.et_email, email);
        type(sheet, R.id.et_phone, mobile);
        click(sheet, R.id.confirm);
    }

    @Test
    public void editProfileWithCameraPhotoShowsTheNewValues() throws Exception {
        signedInUser();
        // a camera app on the device
        ResolveInfo camera = new ResolveInfo();
        // Registering one activity for ACTION_IMAGE_CAPTURE gives the app a camera to find. Its
        // package is checked later among the chooser's camera entries.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View sheet = openSheet(account).getView();
        click(sheet, R.id.imageView);
        // The picture tap first asks for WRITE_EXTERNAL_STORAGE. The test grants it in the shadow
        // application and then passes the granted result back to the activity, as the system would
        // after the dialog.
        ShadowActivity.PermissionsRequest ask = shadowOf(account).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        shadowOf(account.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // backing out of the chooser starts no crop; a second tap opens it again
        shadowOf(account).receiveResult(asked(account).intent, Activity.RESULT_CANCELED, null);
        // After a cancelled chooser, either nothing else was started or what was started is not a
        // crop request.
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        assertTrue(next == null || next.requestCode != UCrop.REQUEST_CROP);
        click(sheet, R.id.imageView);

        // the user picks the camera, which writes its photo where the chooser's camera entry asks
        ShadowActivity.IntentForResult chooser = asked(account);
        // The camera entries come in the chooser's EXTRA_INITIAL_INTENTS. The first one belongs to
        // the registered camera, and its EXTRA_OUTPUT is the uri the photo must be written to.
        Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.example.camera", ((Intent) cameras[0]).getPackage());
        Uri photo = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file behind the app's FileProvider uri
        Files.write(new File(account.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()).toPath(), new byte[]{4, 5, 6});
        // The OK result carries no data, so the app has to fall back on the output uri it chose
        // itself. answerCrop must then report that same uri as the crop source.
        shadowOf(account).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(photo, answerCrop(account));

        // A fresh address keeps the save from failing as an already registered email.
        String email = newEmail();
        fill(sheet, "Renamed User", email, "5550999");
        View root = account.getWindow().getDecorView();
        // The saved values show only after the server replies, so the name is polled and the email
        // and phone are read once it has appeared.
        waitFor("new name", () -> "Renamed User".equals(shownText(root, R.id.input_task_name)));
        assertEquals(email, shownText(root, R.id.input_task_email));
        assertEquals("5550999", shownText(root, R.id.input_task_phone));
        // The picture the app now keeps for the user must be the uploaded image.
        assertUploadedPicture(UserDataSource.getDataInstance().getPicture());
    }

    @Test
    public void editProfileChecksAndTakenEmail() throws Exception {
        signedInUser();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        DialogFragment sheet = openSheet(account);
        View view = sheet.getView();
        // Empty name, "someone@" and an empty mobile each fail, so all three error texts show at
        // once.
        fill(view, "", "someone@", "");
        assertEquals("Name Required *", shownText(view, R.id.nameError));
        assertEquals("Invalid Email Address", shownText(view, R.id.emailError));
        assertEquals("Invalid Mobile Number", shownText(view, R.id.phoneError));
        // An empty email raises no email error, while a three-digit mobile gives the too-short
        // message. The sheet stays open through both failed fills.
        fill(view, "Someone", "", "123");
        assertEquals("", shownText(view, R.id.emailError));
        assertEquals(account.getString(R.string.mobile_number_cant_be_less), shownText(view, R.id.phoneError));
        assertTrue(sheet.getDialog().isShowing());

        String taken = newEmail();
        // The address is registered as another account first, so this fill passes every local
        // check and is refused only by the server. The refusal shows as a toast and the sheet
        // stays open.
        account(taken);
        fill(view, "Someone", taken, "5550123");
        waitFor("taken email", () -> "This email is already registered".equals(lastToast()));
        assertTrue(sheet.getDialog().isShowing());
    }
}
