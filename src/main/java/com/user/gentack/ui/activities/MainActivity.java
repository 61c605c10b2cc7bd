/*
 * Hosts the main screen: a toolbar, a four-item bottom navigation and one fragment container.
 * Positions 0, 2 and 3 swap the home, history and settings fragments through the view model.
 * Position 1 launches JobsActivity for result, and returning from it reselects Home. While
 * started, the activity listens on EventBus. A JobRequest carrying a provider status opens
 * JobMapActivity, and a Response.Error event runs a full logout. That logout cancels pending
 * requests, signs out of Google or Facebook per the stored login type, clears the view model and
 * restarts at SplashActivity. App configuration is fetched from the server once at creation.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.App;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.fragments.HistoryFragment;
import com.user.gentack.ui.fragments.HomeFragment;
import com.user.gentack.ui.fragments.SettingsFragment;
import com.user.gentack.utils.ConfigParser;
import com.user.gentack.viewmodels.MainViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, OnLocaleChangedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.bottomNavigationView)
    AHBottomNavigation navigationMenu;

    public static String CURRENT_FRAGMENT = "Home";

    public MainViewModel viewModel;
    /**
     * Static so other classes can reach the sign-in client; replaced on every onCreate and used by
     * signOutGoogle.
     */
    public static GoogleApiClient googleApiClient;

    private boolean showingPendingRequest = false;
    private boolean activityOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding precedes setSupportActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Must come after viewModel is assigned, since it observes viewModel.getAppConfigs().
        getAppConfigFromServer();

        SpannableString ss = new SpannableString("Home");
        // The span runs from 0 to ss.length(), colouring all four letters of "Home" in the accent
        // colour.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(ss);

        // Items are added and item 0 selected before the tab listener is attached, so no listener
        // callback fires here; the first fragment is chosen below.
        setupNavigationMenu();

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle;
        // connection failures go to onConnectionFailed, which ignores them.
        googleApiClient = new GoogleApiClient.Builder(MainActivity.this).enableAutoManage(MainActivity.this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();

        // When launched from search with "fromSearch", the screen opens on that subcategory's
        // HomeFragment using the passed "title" and "id", with an up arrow. Otherwise it opens the
        // top-level category list tagged "Home".
        if (getIntent().hasExtra("fromSearch")) {
            updateActionBar(getIntent().getStringExtra("title"));
            viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(),
                    HomeFragment.newInstance("SubCategory",getIntent().getStringExtra("id")), "SUB",false);
        } else {
            viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(),
                    HomeFragment.newInstance("Category",null), "Home",false);
        }

        navigationMenu.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // Positions follow the addItem order in setupNavigationMenu: 0 home, 1 jobs, 2
                // history, 3 settings.
                switch (position) {
                    case 0:
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(getString(R.string.home));
                            getSupportActionBar().setHomeButtonEnabled(false);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }

                        viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(),
                                HomeFragment.newInstance("Category",null), "Home",false);

                        break;
                    case 1:
                        // Jobs opens a separate activity instead of a fragment; request code 500
                        // lets onActivityResult move the selection back to Home.
                        Intent intent = new Intent(MainActivity.this, JobsActivity.class);
                        startActivityForResult(intent, 500);
                        break;
                    case 2:
                        getSupportActionBar().setTitle(getString(R.string.history));

                        viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(),
                                HistoryFragment.newInstance(), "History",false);

                        break;
                    case 3:
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(getString(R.string.settings));
                            getSupportActionBar().setHomeButtonEnabled(false);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }
                        viewModel.replaceFragmentWithAnimation(getSupportFragmentManager(),
                                SettingsFragment.newInstance(), "Settings",false);
                        break;
                }
                // Returning true keeps the tapped item selected.
                return true;
            }
        });

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Delivered on the main thread. A request opens JobMapActivity only if it has a provider
     * status and activityOpen is true; the request travels under "request_meta_id".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getIncomingRequestsFromService(JobRequest request) {
        Log.e("request", "request eventbus " + request);
        if (request != null && request.getProviderStatus() != null) {
             if (activityOpen) {
                Intent intent = new Intent(this, JobMapActivity.class);
                intent.putExtra("request_meta_id", request);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws for a subscriber that is already registered; the catch keeps that from
        // crashing onStart.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Paired with onStart, so events reach this activity only while it is started.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given title with an up arrow, which onOptionsItemSelected routes to onBackPressed.
     */
    public void updateActionBar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, returns the bottom navigation to Home and runs its
        // listener.
        if (requestCode == 500)
            navigationMenu.setCurrentItem(0, true);
    }


    @Override
    public void onBackPressed() {
        // One entry of the fragment back stack is popped, or the default handling closes the
        // screen when it is empty. The toolbar is then reset to the home title without an up arrow.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.home));
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // There is no early return, so super.onOptionsItemSelected still runs after the back
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Revokes the Google grant through the shared client; the outcome is only logged.
     */
    public void signOutGoogle() {
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.d("GOOGLESTATUS",status.toString());
            }
        });
    }

    /**
     * Does nothing without a current token. It deletes the app's permissions through the Graph API
     * and logs out of LoginManager in the callback, whatever the response.
     */
    public void logoutfromFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return;
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }


    public MainViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The addItem order fixes the positions used by the tab listener; titles are hidden, so only
     * icons and colours tell items apart.
     */
    private void setupNavigationMenu() {
        AHBottomNavigationItem home = new AHBottomNavigationItem(R.string.home, R.drawable.ic_home_white_24dp, R.color.colorAccent);
        AHBottomNavigationItem jobs = new AHBottomNavigationItem(R.string.jobs, R.drawable.ic_jobs, R.color.colorAccent);
        AHBottomNavigationItem history = new AHBottomNavigationItem(R.string.history, R.drawable.ic_history_white_24dp, R.color.colorAccent);
        AHBottomNavigationItem settings = new AHBottomNavigationItem(R.string.settings, R.drawable.ic_settings_white_24dp, R.color.colorAccent);
        navigationMenu.addItem(home);
        navigationMenu.addItem(jobs);
        navigationMenu.addItem(history);
        navigationMenu.addItem(settings);

        navigationMenu.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        navigationMenu.setBehaviorTranslationEnabled(false);
        navigationMenu.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        navigationMenu.setInactiveColor(ContextCompat.getColor(this, R.color.colorPrimaryPale));
        navigationMenu.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        navigationMenu.setCurrentItem(0);
    }

    /**
     * Handles Response.Error events on the main thread. Pending requests are cancelled first so no
     * further responses arrive mid-logout. A null error skips the toast and unregistering but
     * still logs out. Login types other than "google" or "facebook" skip provider sign-out. Any
     * exception is printed and ends the sequence at that step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(Response.Error error) {
        try {
            App.getInstance().cancelAllRequests();
            if (error != null) {
                Log.d("logout", "logout");
                // Unregistered before the toast so further events are not delivered to this
                // activity while it logs out.
                EventBus.getDefault().unregister(this);
                StyleableToast.makeText(this, error.getErrorMessage(), R.style.AppTheme_Toast).show();
            }
            switch (UserDataSource.getDataInstance().getLoginBy()) {
                case "google":
                    signOutGoogle();
                    break;
                case "facebook":
                    logoutfromFacebook();
                    break;
            }
            viewModel.doLogout();
            logoutFromDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts SplashActivity with CLEAR_TOP and NEW_TASK, then finishes this activity so it does
     * not stay behind the splash.
     */
    private void logoutFromDevice() {
        UserDataSource.getDataInstance().putFirstTimeLogin(false);
        Intent mStartActivity = new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {
        // With the listener attached, selecting item 0 reruns the Home branch, reloading the home
        // fragment and title in the new locale.
        navigationMenu.setCurrentItem(0);
    }

    /**
     * The observer is bound to this activity's lifecycle. The body is parsed as JSON, and "data"
     * is handed to ConfigParser only when "success" reads "true". optString returns an empty
     * string for a missing key, so a missing key counts as failure. The parsed config is only
     * logged.
     */
    private void getAppConfigFromServer() {
        try {
            viewModel.getAppConfigs().observe(this, response -> {
                if (response != null && !response.isError()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        if (jsonObject.optString("success").equals("true")) {
                            Log.d("CONFIG", String.valueOf(ConfigParser.getConfig(jsonObject.optJSONObject("data"))));
                            Log.d("CONFIG", String.valueOf(ConfigParser.getConfig(null)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
