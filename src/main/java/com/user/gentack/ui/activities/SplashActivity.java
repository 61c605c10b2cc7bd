package com.user.gentack.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.user.gentack.repositories.UserDataSource;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher. The first-time-login flag is set by every sign-in and cleared by every logout, so it
 * tells whether a user is signed in.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDataSource.getDataInstance().getFirstTimeLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, SignInActivity.class));
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
