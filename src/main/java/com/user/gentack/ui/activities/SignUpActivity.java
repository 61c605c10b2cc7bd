/*
 * Collects sign-up details, checks them through the shared EntryViewModel and registers the
 * account, then opens the main screen on a fresh task. In onCreate, each field's error LiveData is
 * observed, so a result the view model posts appears under its field straight away. A tap on sign
 * up checks the four text fields. It then registers at once with an empty referral code, or first
 * asks the server about the entered code and registers only on a "success" reply. A progress
 * dialog goes up before either request and comes down on each path that ends the attempt. A photo
 * passes through a pick step and then a crop step in onActivityResult before its path reaches the
 * view model.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.JSONParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.EntryViewModel;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Manual sign-up: name, email, mobile, password, an optional photo and an optional referral
 * code, which the server checks before the account is registered.
 */
public class SignUpActivity extends BaseActivity {

    /**
     * Request code for the picker that Util.loadImage starts; onActivityResult compares against it
     * to tell the pick result apart from UCrop's crop result.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.picture)
    CircleImageView picture;
    @BindView(R.id.pictureError)
    TextView pictureError;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.nameError)
    TextView nameError;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.emailError)
    TextView emailError;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.phoneError)
    TextView phoneError;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.passwordError)
    TextView passwordError;
    @BindView(R.id.et_referral)
    EditText et_referral;
    @BindView(R.id.referralError)
    TextView referralError;
    private EntryViewModel viewModel;
    /**
     * Kept from onPictureClicked until the pick result arrives, then handed to
     * Util.getChosenImageUri together with the result intent.
     */
    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The span runs from 0 to the title's length, so the whole title is drawn in colorGrey.
        SpannableString s = new SpannableString(getString(R.string.sign_up_title));
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorGrey)),
                0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSupportActionBar can return null, for example under a theme without an action bar, so
        // the title and the back chevron are set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_grey_24dp));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        // setPhone and setPassword read their "too short" texts through this context.
        viewModel.context = this;
        // Observers are attached once here, and each fires whenever the view model posts a new
        // Response for its field.
        showErrors(viewModel.getNameError(), et_name, nameError);
        showErrors(viewModel.getEmailError(), et_email, emailError);
        showErrors(viewModel.getPhoneError(), et_phone, phoneError);
        showErrors(viewModel.getPasswordError(), et_password, passwordError);
        // The picture has no EditText, so null is passed and only its error text is toggled.
        showErrors(viewModel.getPictureError(), null, pictureError);
    }

    /**
     * Shows a field's validation result: the error text under it and the error background on it.
     */
    private void showErrors(MutableLiveData<Response> errors, final EditText field, final TextView errorView) {
        // Tied to the activity's lifecycle, so updates are delivered only while it is started and
        // stop when it is destroyed.
        errors.observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    // A passing result hides the text. A failing one leaves visibility to the
                    // message check below, so an error without a message keeps whatever the view
                    // already showed.
                    if (!response.isError()) {
                        errorView.setVisibility(View.GONE);
                    }
                    // The field is null for the picture, which has no background to swap.
                    if (field != null) {
                        field.setBackground(ContextCompat.getDrawable(SignUpActivity.this, (response.isError()) ? R.drawable.edittext_error : R.drawable.edittext));
                    }
                    // A message is shown whenever one is present, whatever isError says.
                    if (response.getError() != null && response.getError().getErrorMessage() != null) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * The gallery or a camera, then a square crop, as on the profile's edit sheet.
     */
    @OnClick(R.id.picture)
    public void onPictureClicked() {
        // The Uri returned here is needed again when the pick result comes back.
        imageUri = Util.loadImage(this, null, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the current picture and the view model's state as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_REQUEST_CODE) {
            // First step: the picked image goes to the cropper, whose result returns here with
            // UCrop.REQUEST_CROP.
            Util.beginCrop(this, Util.getChosenImageUri(data, imageUri));
        } else if (requestCode == UCrop.REQUEST_CROP && data != null && UCrop.getOutput(data) != null) {
            // Second step: the cropped file's path is stored in the view model and loaded into the
            // round image view.
            String imagePath = Util.getRealPathFromURI(this, UCrop.getOutput(data));
            viewModel.setPicture(imagePath);
            Glide.with(this).load(imagePath).into(picture);
        }
    }

    @OnClick(R.id.button_signup)
    public void onSignUp() {
        // Without a connection nothing is checked or sent; only a toast appears.
        if (Util.isConnected(this)) {
            // Every field is validated, so each one shows its own error.
            boolean nameInvalid = viewModel.setName(et_name.getText().toString().trim());
            boolean emailInvalid = viewModel.setEmail(et_email.getText().toString().trim());
            boolean phoneInvalid = viewModel.setPhone(et_phone.getText().toString().trim());
            boolean passwordInvalid = viewModel.setPassword(et_password.getText().toString().trim());
            // Each setter's result is treated as "invalid", so the request starts only when all
            // four return false.
            if (!nameInvalid && !emailInvalid && !phoneInvalid && !passwordInvalid) {
                // The referral code is read only after the four fields pass, and it is not checked
                // on the device.
                final String referralCode = et_referral.getText().toString().trim();
                // Clears a refusal left by an earlier attempt before the new one starts.
                referralError.setVisibility(View.GONE);
                // The dialog stays up through both the referral check and registration; the
                // callbacks remove it.
                Util.showDialog(this);
                if (referralCode.isEmpty()) {
                    // An empty code skips the server check entirely.
                    register("");
                } else {
                    checkReferralCode(referralCode);
                }
            }
        } else {
            StyleableToast.makeText(this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
        }
    }

    /**
     * Registers only with a code the server accepts; a refused code is shown under its field.
     */
    private void checkReferralCode(final String referralCode) {
        // Three outcomes: a null response is reported as no connection, an error response shows
        // its message as a toast, and otherwise the body's "success" field decides.
        viewModel.referralCode(referralCode).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response == null) {
                    Util.removeDialog();
                    StyleableToast.makeText(SignUpActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                } else if (response.isError()) {
                    Util.removeDialog();
                    StyleableToast.makeText(SignUpActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // optString yields "" when "success" is missing, so only the literal
                        // string "true" lets registration go ahead.
                        if (jsonObject.optString("success").equals("true")) {
                            // The dialog is left up here; register's callback removes it.
                            register(referralCode);
                        } else {
                            Util.removeDialog();
                            // The server's "error" text goes under the referral field rather than
                            // into a toast, next to the code the user has to change.
                            referralError.setVisibility(View.VISIBLE);
                            referralError.setText(jsonObject.optString("error"));
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON only closes the dialog; the user sees no
                        // message.
                        Util.removeDialog();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the registration with the given code ("" when none was entered). On a "success" reply
     * it stores the user and opens MainActivity; any other outcome ends in a toast.
     */
    private void register(String referralCode) {
        viewModel.doRegister(referralCode).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Removed first, so every outcome below, including a body that is not JSON, closes
                // the dialog.
                Util.removeDialog();
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                // This flag is what makes SplashActivity open MainActivity on the
                                // next launch.
                                UserDataSource.getDataInstance().putFirstTimeLogin(true);
                                // Parses the same reply again and copies its "data" object into
                                // UserDataSource.
                                JSONParser.saveUser(response.getResponseString());
                                StyleableToast.makeText(SignUpActivity.this, getString(R.string.you_successfully_logged_in), R.style.AppTheme_Toast).show();
                                Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK drops this screen and
                                // everything under it, so back from MainActivity does not return
                                // to sign-up.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                StyleableToast.makeText(SignUpActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(SignUpActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(SignUpActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    /**
     * Sign-in closed itself when it opened this screen, so going back reopens it.
     */
    @OnClick(R.id.signin)
    public void moveToSignIn() {
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to sign-in instead of closing the app.
        moveToSignIn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
