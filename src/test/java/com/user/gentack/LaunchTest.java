/*
 * Launch tests start SplashActivity with Robolectric and follow the activity it hands off to. With
 * no stored user, the splash must finish itself and open SignInActivity with its form views bound.
 * After signedInUser() has stored a session, the same launch must open MainActivity on the first
 * bottom tab with HomeFragment in the container.
 */
package com.user.gentack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SignInActivity;
import com.user.gentack.ui.activities.SplashActivity;
import com.user.gentack.ui.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppFlow {

    @Test
    public void signedOutLaunchEndsOnSignInWithItsViewsBound() {
        // setup() runs create, start and resume, so the splash runs its launch logic before the
        // next activity is looked for.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SignInActivity signIn = next(splash, SignInActivity.class);
        // The splash must be finishing, so Back cannot return to it.
        assertTrue(splash.isFinishing());
        // Any id missing from the sign-in layout makes findViewById return null and fails the
        // assertion for that id.
        for (int id : new int[]{R.id.et_email, R.id.et_password, R.id.button_login, R.id.button_google,
                R.id.button_facebook, R.id.signup, R.id.forgot_password}) {
            assertNotNull(signIn.findViewById(id));
        }
        assertTrue(signIn.findViewById(R.id.et_email) instanceof EditText);
        assertEquals(signIn.getString(R.string.sign_in), signIn.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void signedInLaunchEndsOnHomeTab() throws Exception {
        // The session has to be stored before the splash is built, because the splash decides
        // where to go while setup() runs.
        signedInUser();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        AHBottomNavigation navigation = main.findViewById(R.id.bottomNavigationView);
        assertEquals(0, navigation.getCurrentItem());
        // The fragment is attached after the activity starts, so it is waited for rather than
        // asserted at once.
        waitFor("home fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
