/*
 * Drives the sign-in screen: email and password login, a forgot-password dialog, and Google and
 * Facebook sign-in, all routed through one EntryViewModel whose LiveData results this activity
 * observes. Typed input goes into the view model through setters, and the code treats a true
 * return from them as a validation failure, while the view model's error LiveData recolors the
 * fields and shows messages. Google results come back through onActivityResult under
 * GOOGLE_SIGN_IN, and every other result is passed to the Facebook CallbackManager, which feeds
 * the callback registered in registerFacebookLogin. Both social paths copy profile fields into the
 * view model and call doRegister. The login path and both social paths then read a JSON body with
 * a "success" key, save the user and open MainActivity as a fresh task.
 */
package com.user.gentack.ui.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.JSONParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.EntryViewModel;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignInActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from results
     * meant for the Facebook CallbackManager.
     */
    private static final int GOOGLE_SIGN_IN = 1000;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.button_google)
    Button buttonGoogle;
    @BindView(R.id.button_facebook)
    Button buttonFacebook;
    @BindView(R.id.emailError)
    TextView emailError;
    @BindView(R.id.passwordError)
    TextView passwordError;
    /**
     * Built in onCreate with auto-management, so its connection follows this activity's lifecycle;
     * both onGoogleLogin and signOutGoogle use it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Receives the results that onActivityResult forwards, and passes them to the LoginManager
     * callback registered in registerFacebookLogin.
     */
    private CallbackManager callbackManager;
    /**
     * Holds the most recently shown forgot-password dialog, so the reset success handler can
     * dismiss it.
     */
    private Dialog forgotDialog;
    /**
     * Shared by every flow here; the setters fill it with input, and doLogin, doRegister and
     * doForgotPassword return LiveData that is observed against this activity.
     */
    private EntryViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before CallbackManager.Factory.create() on the next
        // line, because the factory relies on the initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_sign_in);
        // Binding runs after setContentView so the @BindView fields resolve against the inflated
        // sign-in layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The title is wrapped in a span so it shows in the grey color over its full length, from
        // 0 to s.length().
        SpannableString s = new SpannableString(getResources().getString(R.string.sign_in));
        s.setSpan(new ForegroundColorSpan(ContextCompat.
                        getColor(this, R.color.colorGrey)),
                0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSupportActionBar() can be null, for example under a theme without an action bar, so
        // every title and up-arrow call sits inside this guard.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_grey_24dp));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each social button gets its icon as a top compound drawable, loaded through
        // AppCompatResources so vector drawables also work on older API levels.
        buttonGoogle.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_google_button), null, null);
        buttonFacebook.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_facebook), null, null);

        // DEFAULT_SIGN_IN plus requestEmail makes the returned account carry the email address
        // that handleSignInResult passes to viewModel.setEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage(this, this) connects and disconnects the client with this activity and
        // sends connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // ViewModelProviders keeps the same EntryViewModel across configuration changes, so the
        // context is assigned again on each onCreate to point at the current activity.
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        viewModel.context = this;
        // Field-error observers are attached once here, scoped to this activity's lifecycle,
        // before any button can be pressed.
        subscribeEventsToViewModel();
    }

    /**
     * Connects the view model's email and password error LiveData to the two input fields, and
     * both observers apply the same display rules.
     */
    private void subscribeEventsToViewModel() {
        viewModel.getEmailError().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // A null value is ignored. A non-error value hides the message, and the background
                // is chosen from isError: the error drawable when true, the normal drawable when
                // false.
                if (response != null) {
                    if (!response.isError()) {
                        emailError.setVisibility(View.GONE);
                    }
                    et_email.setBackground(ContextCompat.getDrawable(SignInActivity.this, (response.isError()) ? R.drawable.edittext_error : R.drawable.edittext));
                    // The message is shown whenever one exists, whatever isError says, so a value
                    // carrying both a non-error flag and a message still leaves the text visible.
                    if (response.getError() != null && response.getError().getErrorMessage() != null) {
                        emailError.setVisibility(View.VISIBLE);
                        emailError.setText(response.getError().getErrorMessage());
                    }
                }
            }
        });

        // Mirrors the email observer on the password field and its passwordError label.
        viewModel.getPasswordError().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        passwordError.setVisibility(View.GONE);
                    }
                    et_password.setBackground(ContextCompat.getDrawable(SignInActivity.this, (response.isError()) ? R.drawable.edittext_error : R.drawable.edittext));
                    if (response.getError() != null && response.getError().getErrorMessage() != null) {
                        passwordError.setVisibility(View.VISIBLE);
                        passwordError.setText(response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    @OnClick(R.id.signup)
    public void moveToSignUp() {
        // The sign-in screen is finished after starting sign-up, so pressing back there does not
        // return here.
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    @OnClick(R.id.forgot_password)
    public void showForgotPasswordDialog() {
        // A new Dialog is built on each tap and replaces the previous one in forgotDialog, which
        // is the one the reset handler later dismisses.
        forgotDialog = new Dialog(this, R.style.AppTheme_NoTitleBar_Dialog);
        forgotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotDialog.setContentView(R.layout.dialog_forgot_password);
        if (forgotDialog.getWindow() != null) {
            // A transparent window background lets the dialog layout's own shape and margins show,
            // instead of the default dialog frame.
            forgotDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button close = forgotDialog.findViewById(R.id.close);
        // These views come from the dialog's own layout, so et_email_forgot is separate from the
        // sign-in et_email field even though both use the id et_email.
        final EditText et_email_forgot = forgotDialog.findViewById(R.id.et_email);
        Button button_reset = forgotDialog.findViewById(R.id.button_reset);
        final TextView forgotError = forgotDialog.findViewById(R.id.forgotEmailError);

        button_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code takes a true result from setForgotEmail as invalid input; in that case
                // it only starts observing the forgot-email error LiveData to recolor and label
                // the dialog field.
                if (viewModel.setForgotEmail(et_email_forgot.getText().toString().trim())) {
                    viewModel.getForgotEmailError().observe(SignInActivity.this, new Observer<Response>() {
                        @Override
                        public void onChanged(@Nullable Response response) {
                            if (response != null) {
                                if (!response.isError()) {
                                    forgotError.setVisibility(View.GONE);
                                }
                                et_email_forgot.setBackground(ContextCompat.getDrawable(SignInActivity.this, (response.isError()) ? R.drawable.edittext_error : R.drawable.edittext));
                                if (response.getError() != null && response.getError().getErrorMessage() != null) {
                                    forgotError.setVisibility(View.VISIBLE);
                                    forgotError.setText(response.getError().getErrorMessage());
                                }
                            }
                        }
                    });
                } else {
                    // This branch is reached when the email passed validation. The progress dialog
                    // goes up before the request, and each outcome starts by removing it.
                    Util.showDialog(SignInActivity.this);
                    // setForgotEmail is called again with the same trimmed text, and the request
                    // is sent only when that call also returns false.
                    if (!viewModel.setForgotEmail(et_email_forgot.getText().toString().trim())) {
                        viewModel.doForgotPassword().observe(SignInActivity.this, new Observer<Response>() {
                            @Override
                            public void onChanged(@Nullable Response response) {
                                Util.removeDialog();
                                if (response != null) {
                                    if (!response.isError()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                                            // getString throws when "success" is missing, which
                                            // lands in the JSONException handler and shows the
                                            // generic message. Android's JSONObject turns a
                                            // boolean true into "true", so either form passes this
                                            // check.
                                            if (jsonObject.getString("success").equals("true")) {
                                                // The dialog is closed only on success, so on a
                                                // server error the user can correct the address and
                                                // press reset again.
                                                if (forgotDialog != null && forgotDialog.isShowing()) {
                                                    forgotDialog.dismiss();
                                                }
                                                StyleableToast.makeText(SignInActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                                            } else {
                                                // optString returns an empty string when "error" is
                                                // missing, so the toast can be blank in that case.
                                                StyleableToast.makeText(SignInActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            StyleableToast.makeText(SignInActivity.this, getString(R.string.something_went_wrong), R.style.AppTheme_Toast).show();
                                        }
                                    } else {
                                        // A response flagged as an error carries its message in
                                        // getError(); this branch reads it without a null check.
                                        StyleableToast.makeText(SignInActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                                    }
                                } else {
                                    // A null response is treated as having no connectivity, and
                                    // the no-internet text is shown.
                                    StyleableToast.makeText(SignInActivity.this,
                                            getResources().getString(R.string.nointernet),
                                            R.style.AppTheme_Toast).show();
                                }
                            }
                        });
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() closes the dialog as a user cancellation; the reference stays in
                // forgotDialog until the next tap replaces it.
                forgotDialog.cancel();
            }
        });
        forgotDialog.show();
    }

    @OnClick(R.id.button_login)
    public void onSignIn() {
        // Connectivity is checked first, so no validation or request happens while offline; only
        // the no-internet toast at the end of this method is shown.
        if (Util.isConnected(this)) {
            // The first pair of calls always runs both setters, so both field-error observers
            // update even if the && on the next line stops after the email check.
            viewModel.setEmail(et_email.getText().toString().trim());
            viewModel.setPassword(et_password.getText().toString().trim());
            // The request goes out only when both setters return false, which the code treats as
            // valid. With an invalid email, for example, the && skips the second password call and
            // no dialog appears.
            if (!viewModel.setEmail(et_email.getText().toString().trim()) && !viewModel.setPassword(et_password.getText().toString().trim())) {
                Util.showDialog(this);
                // The progress dialog shown just before is removed first thing in onChanged,
                // before any branch runs.
                viewModel.doLogin().observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Util.removeDialog();
                        if (response != null) {
                            if (!response.isError()) {
                                try {
                                    String jsonString = response.getResponseString();
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (jsonObject.getString("success").equals("true")) {
                                        // On success the first-login flag is set and the raw
                                        // response string is stored through JSONParser.saveUser,
                                        // before MainActivity is started.
                                        UserDataSource.getDataInstance().putFirstTimeLogin(true);
                                        StyleableToast.makeText(SignInActivity.this, getString(R.string.you_successfully_logged_in), R.style.AppTheme_Toast).show();
                                        JSONParser.saveUser(response.getResponseString());
                                        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                                        // NEW_TASK with CLEAR_TASK makes MainActivity the root of
                                        // a new task, and finish() removes this screen, so back
                                        // does not return to sign-in.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Both fields are cleared whenever the server rejects the
                                        // login or answers with an error, so the user retypes the
                                        // credentials.
                                        et_email.setText("");
                                        et_password.setText("");
                                        StyleableToast.makeText(SignInActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    StyleableToast.makeText(SignInActivity.this, getString(R.string.something_went_wrong), R.style.AppTheme_Toast).show();
                                }
                            } else {
                                et_email.setText("");
                                et_password.setText("");
                                StyleableToast.makeText(SignInActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                            }

                        } else {
                            StyleableToast.makeText(SignInActivity.this,
                                    getResources().getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
            }
        } else {
            // Offline sign-in attempts end here without touching the view model.
            StyleableToast.makeText(this,
                    getResources().getString(R.string.nointernet),
                    R.style.AppTheme_Toast).show();
        }
    }

    @OnClick(R.id.button_google)
    public void onGoogleLogin() {
        // The sign-in intent comes from the auto-managed client built in onCreate, and its result
        // arrives in onActivityResult under GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    /**
     * Connection failures from the auto-managed Google client end here and are dropped; no message
     * is shown.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code, and every other request code goes to
        // callbackManager, which is how Facebook login results reach their callback.
        if (requestCode == GOOGLE_SIGN_IN) {
            // A result code other than RESULT_OK, such as a cancelled account picker, ends the
            // Google flow with no message.
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } else callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void signOutGoogle() {
        // Revokes this app's Google access asynchronously and only logs the resulting status under
        // the "GOOGLESTATUS" tag.
        Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.d("GOOGLESTATUS", status.toString());
            }
        });
    }

    public void logoutfromFacebook() {
        // Without a current access token there is nothing to revoke, so the method returns before
        // building any Graph request.
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // A DELETE on /me/permissions/ removes the app's granted permissions on Facebook. The
        // local LoginManager logout runs only after that call completes, inside the callback.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Any result that is not a success falls through with no message; the invalid-data toast
        // below is reached only when the result succeeds but carries no account.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                viewModel.setSocial_unique_id(acct.getId());
                viewModel.setName(acct.getDisplayName());
                viewModel.setEmail(acct.getEmail());
                viewModel.setLoginType("google");
                // getPhotoUrl() can be null for accounts without a photo, so an empty string is
                // sent as the picture in that case.
                viewModel.setPicture(acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());
                Util.showDialog(this);
                // Google users go through doRegister with the login type "google" and the account
                // id as the social unique id, not through doLogin.
                viewModel.doRegister("").observe(this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Util.removeDialog();
                        if (response != null) {
                            if (!response.isError()) {
                                try {
                                    String jsonString = response.getResponseString();
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    if (jsonObject.getString("success").equals("true")) {
                                        UserDataSource.getDataInstance().putFirstTimeLogin(true);
                                        JSONParser.saveUser(response.getResponseString());
                                        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        StyleableToast.makeText(SignInActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                    }
                                } catch (JSONException e) {
                                    // A missing "success" key is only printed here: no toast
                                    // follows, and the progress dialog has already been removed.
                                    e.printStackTrace();
                                }
                            } else {
                                StyleableToast.makeText(SignInActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                            }

                        } else {
                            StyleableToast.makeText(SignInActivity.this,
                                    getResources().getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
                // Access is revoked straight after the request is sent, without waiting for the
                // register response, because the account fields are already copied into the view
                // model.
                signOutGoogle();
            } else {
                StyleableToast.makeText(this,
                        getResources().getString(R.string.invaliddata),
                        R.style.AppTheme_Toast).show();
            }
        }
    }

    @OnClick(R.id.button_facebook)
    public void registerFacebookLogin() {
        // Any earlier Facebook session is revoked first; that logout runs asynchronously, so it
        // may finish after the new login has started.
        logoutfromFacebook();
        // WEB_VIEW_ONLY makes the Facebook login run in a web dialog, never in the Facebook app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        // Asks for public_profile and email. The result returns through onActivityResult to
        // callbackManager, after the callback below is registered.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login that still leaves no current token does nothing, so
                        // no Graph request is made.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            GraphRequest graphRequest = GraphRequest.newMeRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            Log.d("FacebookObject", "" + object);
                                            try {
                                                // id, name and email are read with getString, so a
                                                // profile without an email throws JSONException
                                                // before the progress dialog appears, and nothing is
                                                // shown to the user.
                                                String fb_id = object.getString("id");
                                                // The picture address is built from the Facebook id.
                                                // new URL can throw MalformedURLException, an
                                                // IOException, which is why IOException is caught
                                                // below.
                                                String profile_picture = new URL("https://graph.facebook.com/" + fb_id + "/picture?type=large").toString();
                                                viewModel.setSocial_unique_id(fb_id);
                                                viewModel.setName(object.getString("name"));
                                                viewModel.setEmail(object.getString("email"));
                                                viewModel.setLoginType("facebook");
                                                viewModel.setPicture(profile_picture);
                                                Util.showDialog(SignInActivity.this);
                                                // Like Google, Facebook users are registered with
                                                // the login type "facebook", the Facebook id as the
                                                // social unique id and the built picture address.
                                                viewModel.doRegister("").observe(SignInActivity.this, new Observer<Response>() {
                                                    @Override
                                                    public void onChanged(@Nullable Response response) {
                                                        Util.removeDialog();
                                                        if (response != null) {
                                                            if (!response.isError()) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                                                                    if (jsonObject.getString("success").equals("true")) {
                                                                        UserDataSource.getDataInstance().putFirstTimeLogin(true);
                                                                        JSONParser.saveUser(response.getResponseString());
                                                                        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    } else {
                                                                        StyleableToast.makeText(SignInActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                StyleableToast.makeText(SignInActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                                                            }

                                                        } else {
                                                            StyleableToast.makeText(SignInActivity.this,
                                                                    getResources().getString(R.string.nointernet),
                                                                    R.style.AppTheme_Toast).show();
                                                        }
                                                    }
                                                });
                                                // The Facebook session is revoked right after the
                                                // register request is sent, so each button press
                                                // starts a fresh Facebook login.
                                                logoutfromFacebook();
                                            } catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                            Bundle parameters = new Bundle();
                            // The fields list names which profile fields the /me request returns;
                            // the callback above reads only id, name and email from it.
                            parameters.putString("fields", "id,name,link,email,picture");
                            graphRequest.setParameters(parameters);
                            graphRequest.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login clears the local Facebook session and shows no
                        // message.
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        StyleableToast.makeText(SignInActivity.this, error.getMessage(), R.style.AppTheme_Toast).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by Calligraphy so its font handling applies to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
