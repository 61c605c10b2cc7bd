/*
 * Shows one job request on a map with the provider's position and the service location, and
 * follows the job through a background service that posts JobRequest updates over EventBus.
 * onCreate starts TrackOngoingLaterService when it gets a request id and asks the MapView for its
 * map. Each JobRequest posted to theMainTrack refreshes the toolbar, the provider card, the
 * stepper and the markers, and picks which bottom-sheet panel is shown: the invoice with a pay
 * button, or the rating form. When both points are known, setProviderMarker starts FetchUrl, which
 * downloads a directions JSON and chains into ParserTask, which draws the route on the static map.
 * Cancel, pay, coupon and review actions go through JobViewModel and observe a LiveData Response,
 * whose JSON "success" field decides what the screen does next.
 */
package com.user.gentack.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.muddzdev.styleabletoast.StyleableToast;
import com.rakshakhegde.stepperindicator.StepperIndicator;
import com.user.gentack.App;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.Repository;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.services.TrackOngoingLaterService;
import com.user.gentack.ui.fragments.CancelJobFragment;
import com.user.gentack.ui.fragments.JobInfoFragment;
import com.user.gentack.ui.fragments.ProviderInfoFragment;
import com.user.gentack.utils.MapDirectorParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.JobViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements CancelJobFragment.OnCancelListener so the cancel dialog can return the chosen reason
 * through onCancelReasonGiven.
 */
public class JobMapActivity extends BaseActivity implements OnMapReadyCallback,
        CancelJobFragment.OnCancelListener {

    /**
     * Static, so it is shared by every instance in the process. It is set when a type "1" request
     * hands over to IncomingRequestService, which stops later updates from restarting that
     * service. It is cleared when the request disappears or a review succeeds.
     */
    public static boolean service_ongoing;

    /**
     * Latest request posted to theMainTrack, or null before the first one arrives. The call, chat
     * and provider click handlers dereference it directly.
     */
    public JobRequest jobRequest;
    /**
     * Starts as the intent extra and is then overwritten with each posted request's id. The info
     * dialog and giveReview send this value rather than jobRequest's id.
     */
    private String requestId;

    /**
     * Static, so the ParserTask draws on it without an activity reference. onCreate clears it, so
     * each screen asks its own view for its map.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoogleMap map;
    /**
     * True once this screen has started a service: on a request id extra, or when a type "1"
     * request hands over to IncomingRequestService. Until then stopTrackingService never calls
     * stopService.
     */
    private boolean trackingServiceStarted = false;

    /**
     * Each marker is added on the first valid coordinate and only moved after that, so the map
     * keeps at most one marker of each kind per screen.
     */
    private Marker currentMarker, destinationMarker;

    /**
     * Provider position and service location. They stay null until a request arrives with non-zero
     * coordinates, and setUpMap reads them to decide whether it should centre the camera itself.
     */
    private LatLng sourceLatLng, destLatlng;

    /**
     * Scoped to this activity through ViewModelProviders. Each network action returns a LiveData
     * that the callers observe with this activity as the lifecycle owner.
     */
    private JobViewModel viewModel;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.couponCodeEditText)
    EditText couponCodeEditText;
    @BindView(R.id.couponApplyError)
    TextView couponApplyError;
    @BindView(R.id.btnPayLayout)
    View btnPayLayout;
    @BindView(R.id.button_pay)
    Button buttonPay;
    @BindView(R.id.couponDiscountDisplay)
    View couponDiscountDisplay;
    @BindView(R.id.couponTextDisplay)
    View couponTextDisplay;
    @BindView(R.id.bottom_layout)
    FrameLayout bottomLayout;
    /**
     * Drives the bottom sheet behind bottomLayout. The invoice branch of theMainTrack expands it
     * so the pay button is in view.
     */
    private BottomSheetBehavior sheetBehavior;

    @BindView(R.id.jobMapView)
    MapView jobMapView;

    @BindView(R.id.providerName)
    TextView providerName;
    @BindView(R.id.providerService)
    TextView providerService;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.providerPicture)
    CircleImageView providerPicture;

    @BindView(R.id.stepper)
    StepperIndicator stepper;

    @BindView(R.id.callLayout)
    LinearLayout callLayout;
    @BindView(R.id.chatLayout)
    LinearLayout chatLayout;
    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;
    @BindView(R.id.invoiceLayout)
    LinearLayout invoiceLayout;
    @BindView(R.id.base_price)
    TextView base_price;
    @BindView(R.id.tax_price)
    TextView tax_price;
    @BindView(R.id.total_price)
    TextView total_price;
    @BindView(R.id.couponDiscountAmt)
    TextView couponDiscountAmt;
    @BindView(R.id.price_to_pay)
    TextView price_to_pay;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.payment_mode)
    TextView payment_mode;
    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;

    @BindView(R.id.rating)
    SimpleRatingBar ratingBar;
    @BindView(R.id.et_feedback)
    EditText et_feedback;
    @BindView(R.id.button_cancel)
    Button buttonCancel;
    @BindView(R.id.button_submit)
    Button buttonSubmit;
    @BindView(R.id.feedbackError)
    TextView feedbackError;
    @BindView(R.id.couponCode)
    TextView couponCode;
    @BindView(R.id.toPayLayout)
    ViewGroup toPayLayout;
    @BindView(R.id.markFavorite)
    RadioButton markFavorite;
    @BindView(R.id.markAbuse)
    RadioButton markAbuse;
    @BindView(R.id.btnCouponApply)
    Button btnCouponApply;

    /**
     * Builds a Directions web-service query from two points. For example, origin (1.5, 2.0) and
     * dest (3.0, 4.0) give ".../directions/json?origin=1.5,2.0&destination=3.0,4.0&sensor=false".
     */
    private static String getUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
    }

    /**
     * Points at whichever service this screen started last. The type "1" handover replaces it, so
     * stopTrackingService always stops the most recently started service.
     */
    Intent trackJobIntent;

    /**
     * A method to download json data from url
     */
    private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            // readLine drops line terminators, so the lines are joined with no separator. That is
            // harmless for JSON, where the breaks are only whitespace.
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            Log.d("downloadUrl", data);

            br.close();

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here: views are bound before anything touches toolbar, bottomLayout or
        // jobMapView, and the map is requested last.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_map);
        ButterKnife.bind(this);

        // Closes the waiting dialog left open by the job-posting screen, because that screen hands
        // over here once a request exists.
        if (JobPostActivity.waitingDialog != null) {
            if (JobPostActivity.waitingDialog.isShowing()) {
                JobPostActivity.waitingDialog.dismiss();
            }
        }

        setSupportActionBar(toolbar);

        // When opened with a request id, the tracking service is started. The progress dialog
        // shown here is removed by theMainTrack when the first JobRequest arrives.
        // The Ongoing row sends "request_id"; the post screen and home send "request_meta_id".
        String extraId = getIntent().hasExtra("request_id") ? getIntent().getStringExtra("request_id") : getIntent().getStringExtra("request_meta_id");
        // Without either extra, no service is started, requestId stays null until a JobRequest
        // arrives, and trackingServiceStarted stays false.
        if (extraId != null) {
            trackingServiceStarted = true;
            requestId = extraId;
            Log.d("requestId", "requestID is: " + requestId);
            trackJobIntent = new Intent(this, TrackOngoingLaterService.class);
            trackJobIntent.putExtra("request_id", requestId);
            Util.showDialog(this);
            startService(trackJobIntent);

        }

        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        // Must run after ButterKnife.bind, because BottomSheetBehavior.from needs the bound view's
        // layout params.
        sheetBehavior = BottomSheetBehavior.from(bottomLayout);

        // Initialises the Maps SDK so CameraUpdateFactory and the bitmap descriptors can be used
        // before the map is ready. A failure is only printed, and setup goes on.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // MapView has to receive the host's lifecycle calls. This forwards onCreate with the saved
        // state, and onResume is forwarded in onResume.
        jobMapView.onCreate(savedInstanceState);

        // Clears the static map left by an earlier instance, so setUpMap always calls getMapAsync
        // on this screen's own MapView.
        map = null;
        setUpMap();

    }

    /**
     * Runs on the main thread for each JobRequest the tracking service posts, so the view updates
     * here need no thread handoff. The posted value may be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theMainTrack(JobRequest jobRequest) {
        this.jobRequest = jobRequest;
        // Removes the progress dialog shown in onCreate. It runs on every update, including the
        // ones after the first.
        Util.removeDialog();
        Log.d("incoming", " job map act jobRequest " + this.jobRequest);
        if (this.jobRequest != null) {
            // A request with no id means the server has no active job. The stored id is reset to
            // NO_REQUEST and the app restarts at MainActivity with the old task cleared.
            if (this.jobRequest.getRequestId() == null) {
                service_ongoing = false;
                stopTrackingService();
                UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
                StyleableToast.makeText(this, this.getString(R.string.request_not_available), R.style.AppTheme_Toast).show();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(this.jobRequest.getTitle());
                getSupportActionBar().setSubtitle("in " + this.jobRequest.getCategoryId());
                // Only type "2" requests get the up arrow; onOptionsItemSelected maps it to
                // onBackPressed.
                if (this.jobRequest.getType().equals("2")) {
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }

            // For type "1", this hands tracking over from the current service to
            // IncomingRequestService once per process. stopTrackingService runs before
            // trackJobIntent is replaced, so the old service is the one stopped.
            if (this.jobRequest.getType().equalsIgnoreCase("1")) {
                if (!service_ongoing) {
                    service_ongoing = true;
                    stopTrackingService();
                    trackJobIntent = new Intent(this, IncomingRequestService.class);
                    trackJobIntent.setAction("start");
                    //Starting the service again
                    startService(trackJobIntent);
                    // This is set even when the screen was opened without a request id, so the new
                    // service can still be stopped later.
                    trackingServiceStarted = true;
                    Log.d("incoming", "start incoming service");
                }
            }

            requestId = jobRequest.getRequestId();
            setDataOnViews(this.jobRequest);
            // Before the map is ready, setUpMap draws the markers once it arrives.
            if (map != null)
                setProviderMarker(this.jobRequest);
            // Integer.parseInt throws on a non-numeric provider status, and that exception would
            // end this handler before the panels below are updated.
            setStatus(Integer.parseInt(this.jobRequest.getProviderStatus()));
            // Chooses the bottom panel from provider status and request status. Provider status 6
            // with REQUEST_COMPLETE_PENDING shows the invoice and the pay button. Status 6 with
            // WAITING_PAYMENT_CONFIRM, or 6 or 7 with REQUEST_RATING, shows the rating form. Any
            // other pair leaves the panels as they were. For example, provider "6" with status
            // REQUEST_COMPLETE_PENDING moves the stepper to step 5, then expands the invoice.
            if (Integer.parseInt(this.jobRequest.getProviderStatus()) == 6 &&
                    Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_COMPLETE_PENDING) {
                // Every terminal branch stops tracking, so no further updates overwrite the
                // invoice or rating panel on display.
                stopTrackingService();
                setDataOnInvoiceViews(this.jobRequest);
                invoiceLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.GONE);
                // Expanding the sheet puts the invoice in view without the user dragging it up.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                buttonCancel.setVisibility(View.GONE);
                btnPayLayout.setVisibility(View.VISIBLE);
                buttonSubmit.setVisibility(View.GONE);
            } else if (Integer.parseInt(this.jobRequest.getProviderStatus()) == 6 &&
                    Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.WAITING_PAYMENT_CONFIRM) {
                stopTrackingService();
                invoiceLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.GONE);
                btnPayLayout.setVisibility(View.GONE);
                buttonSubmit.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(this.jobRequest.getProviderStatus()) == 6 &&
                    Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_RATING) {
                stopTrackingService();
                invoiceLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.GONE);
                btnPayLayout.setVisibility(View.GONE);
                buttonSubmit.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(this.jobRequest.getProviderStatus()) == 7 &&
                    Integer.parseInt(this.jobRequest.getStatus()) == Util.Status.REQUEST_RATING) {
                stopTrackingService();
                invoiceLayout.setVisibility(View.GONE);
                ratingLayout.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.GONE);
                btnPayLayout.setVisibility(View.GONE);
                buttonSubmit.setVisibility(View.VISIBLE);
            }

        } else {
            //jobRequest is NULL
            service_ongoing = false;
            // A null payload is treated the same as a missing request id: the stored id is reset
            // and the app returns to a fresh MainActivity.
            stopTrackingService();
            UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
            StyleableToast.makeText(this, this.getString(R.string.request_not_available), R.style.AppTheme_Toast).show();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stops the service named by the current trackJobIntent. It does nothing unless this screen
     * started one, so trackJobIntent is never passed to stopService while null.
     */
    private void stopTrackingService() {
        if (trackingServiceStarted) {
            stopService(trackJobIntent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseError(Response.Error error) {
        // Any error posted on the bus cancels the pending app requests and logs the user out
        // completely, after showing the server's message.
        if (error == null) return;
        App.getInstance().cancelAllRequests();
        Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        // Revokes the social login that matches how the user signed in. Any other login type only
        // gets the local logout.
        switch (UserDataSource.getDataInstance().getLoginBy()) {
            case "google":
                signOutGoogle();
                break;
            case "facebook":
                logoutfromFacebook();
                break;
            default:
                break;
        }
        // Clears the session through the view model first, then logoutFromDevice leaves the
        // screen.
        viewModel.doLogout();
        logoutFromDevice();
    }

    private void logoutFromDevice() {
        // Unregisters before finishing so no more bus events reach this screen during the move to
        // SplashActivity.
        EventBus.getDefault().unregister(this);
        UserDataSource.getDataInstance().putFirstTimeLogin(false);
        startActivity(new Intent(this, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    public void signOutGoogle() {
        // Uses the GoogleApiClient held statically by MainActivity. The result is only logged.
        Auth.GoogleSignInApi.revokeAccess(MainActivity.googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.d("GOOGLESTATUS", status.toString());
            }
        });
    }

    public void logoutfromFacebook() {
        // Returns early with no Facebook session, so the Graph call always has a token.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // Deletes the app's permissions on the Graph API and then clears the local login in the
        // callback, whatever the response was.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.button_cancel)
    public void onCancelButtonClicked() {
        cancelJob();
    }

    @OnClick(R.id.button_pay)
    public void onPayNowClicked() {
        payNow();
    }

    @OnClick(R.id.button_submit)
    public void onSubmitClicked() {
        // A zero rating, or no request yet, only shows the rating prompt and sends nothing.
        if (ratingBar.getRating() == 0 || jobRequest == null) {
            StyleableToast.makeText(this, this.getString(R.string.please_give_rating), R.style.AppTheme_Toast).show();
            return;
        }
        // Feedback text is required. The error drawable and message are set on failure and cleared
        // again on the next valid submit.
        if (et_feedback.getText().toString().length() > 0) {
            et_feedback.setBackground(ContextCompat.getDrawable(this, R.drawable.edittext));
            feedbackError.setVisibility(View.GONE);
        } else {
            feedbackError.setVisibility(View.VISIBLE);
            feedbackError.setText(R.string.feedback_required);
            et_feedback.setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_error));
            return;
        }
        giveReview(et_feedback.getText().toString(), (int) ratingBar.getRating(), markFavorite.isChecked(), markAbuse.isChecked());
    }

    @OnClick(R.id.btnCouponApply)
    public void applyCoupon() {
        // The button label also holds the coupon state: "Remove" means a coupon is applied.
        // Removing it re-enables input and restores both totals to jobRequest's total price.
        if (btnCouponApply.getText().toString().equals("Remove")) {
            btnCouponApply.setText("Apply");
            btnCouponApply.setBackgroundResource(R.drawable.button_green);
            couponDiscountDisplay.setVisibility(View.GONE);
            couponTextDisplay.setVisibility(View.GONE);
            couponCodeEditText.setEnabled(true);
            couponCodeEditText.setText("");
            total_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
            price_to_pay.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
            return;
        }

        hideSoftKeyboard();
        final String couponCodeEditTextValue = couponCodeEditText.getText().toString().trim();
        // The code is trimmed first, so a code made only of spaces counts as empty and shows the
        // error without calling the server.
        if (couponCodeEditTextValue.length() == 0) {
            couponApplyError.setVisibility(View.VISIBLE);
            couponApplyError.setText("Enter a valid coupon code");
            return;
        }
        viewModel.applyCoupon(this.jobRequest, couponCodeEditTextValue).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // org.json's optString turns a boolean true into "true", so this matches
                        // both a boolean and a string success field.
                        if (jsonObject.optString("success").equals("true")) {
                            couponApplyError.setVisibility(View.GONE);
                            btnCouponApply.setText("Remove");
                            btnCouponApply.setBackgroundResource(R.drawable.button_google_red);
                            couponDiscountDisplay.setVisibility(View.VISIBLE);
                            couponTextDisplay.setVisibility(View.VISIBLE);
                            toPayLayout.setVisibility(View.VISIBLE);
                            // If "data" is missing, optJSONObject returns null, the next line
                            // throws, and the catch shows the generic failure toast.
                            JSONObject data = jsonObject.optJSONObject("data");
                            Log.i("coupon Amount ", String.valueOf(data));
                            String currency = data.optString("currency");
                            couponCode.setText(data.optString("coupon_code"));
                            couponDiscountAmt.setText(String.format("%s%s", currency, data.optString("coupon_amount")));
                            // The amount to pay becomes the server's remaining_amount. The invoice
                            // total keeps the undiscounted price until the coupon is removed.
                            price_to_pay.setText(String.format("%s%s", currency, data.optString("remaining_amount")));
                            couponCodeEditText.setEnabled(false);
                        } else {
                            couponApplyError.setVisibility(View.VISIBLE);
                            couponApplyError.setText(jsonObject.optString("error"));
                        }
                    } catch (Exception e) {
                        Toast.makeText(JobMapActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token comes from that
     * view.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Asks for confirmation first, then offers fixed reasons through CancelJobFragment. The chosen
     * reason comes back in onCancelReasonGiven, which calls cancelJobRequest.
     */
    private void cancelJob() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        List<String> stringList = new ArrayList<>();
                        stringList.add("1. Expected a shorter wait time");
                        stringList.add("2. I had to cancel the plan");
                        stringList.add("3. Provider seems dangerous");
                        stringList.add("4. Accepted by mistake");
                        CancelJobFragment cancelJobFragment = CancelJobFragment.newInstance(stringList);
                        cancelJobFragment.setOnCancelListener(JobMapActivity.this);
                        cancelJobFragment.show(getSupportFragmentManager(), "SUB");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    /**
     * Sends the cancel for the current request's id. With no request yet, it only logs.
     */
    private void cancelJobRequest(String cancelReason) {
        if (this.jobRequest != null) {
            viewModel.cancelJobRequest(this.jobRequest.getRequestId(), cancelReason).observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    if (response != null) {
                        // Error responses and non-JSON bodies are dropped silently. Only a
                        // "success" of "true" leaves the screen.
                        if (!response.isError()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                if (jsonObject.optString("success").equals("true")) {
                                    // Stops tracking before leaving so no further updates arrive
                                    // for a cancelled job, then tears down the MapView and goes
                                    // back.
                                    stopTrackingService();
                                    StyleableToast.makeText(JobMapActivity.this, getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                                    jobMapView.onDestroy();
                                    onBackPressed();
                                } else {
                                    StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            Log.d("JobRequest", "job request " + this.jobRequest);
        }
    }

    /**
     * Pays with whatever coupon text is in the field, which is empty if none was entered. On
     * success it switches to the rating form, just as the WAITING_PAYMENT_CONFIRM branch of
     * theMainTrack does.
     */
    private void payNow() {
        viewModel.payNow(this.jobRequest, couponCodeEditText.getText().toString().trim()).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                                stopTrackingService();
                                invoiceLayout.setVisibility(View.GONE);
                                ratingLayout.setVisibility(View.VISIBLE);
                                buttonCancel.setVisibility(View.GONE);
                                btnPayLayout.setVisibility(View.GONE);
                                buttonSubmit.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(JobMapActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the review for requestId, the id from the latest update or from the intent extra,
     * rather than jobRequest's own id.
     */
    private void giveReview(String feedback, int rating, boolean is_favourite, boolean is_abuse) {
        viewModel.giveRating(requestId, feedback, String.valueOf(rating), is_favourite, is_abuse).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response == null) {
                    return;
                }
                if (response.isError()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseString());
                    // A successful review ends the job for the app: tracking stops, the stored id
                    // is reset, service_ongoing is cleared and MainActivity restarts with the task
                    // cleared.
                    if (jsonObject.optString("success").equals("true")) {
                        stopTrackingService();
                        UserDataSource.getDataInstance().putRequestId(String.valueOf(Repository.NO_REQUEST));
                        StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                        buttonPay.setText(getString(R.string.submitting));
                        buttonPay.setEnabled(false);
                        service_ongoing = false;
                        Intent intent = new Intent(JobMapActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.optString("success").equals("false") && jsonObject.optInt("error_code") == 101) {
                        StyleableToast.makeText(JobMapActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                    } else {
                        StyleableToast.makeText(JobMapActivity.this, getString(R.string.waiting_for_provider_confirmation), R.style.AppTheme_Toast).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard is needed because onStop does not unregister. When onStart repeats, the screen
        // is already registered and would otherwise register twice, and updates keep arriving
        // while it is stopped, until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Maps provider status to the stepper: 2 to 1, 3 to 2, 4 to 3, 5 to 4 and 6 to 5. Statuses 4
     * and 5 also turn the cancel button into a disabled "waiting" label. Any other value changes
     * nothing.
     */
    private void setStatus(int status) {
        switch (status) {
            case 2:
                stepper.setCurrentStep(1);
                break;
            case 3:
                stepper.setCurrentStep(2);
                break;
            case 4:
                buttonCancel.setVisibility(View.VISIBLE);
                btnPayLayout.setVisibility(View.GONE);
                buttonSubmit.setVisibility(View.GONE);
                buttonCancel.setText(getString(R.string.waiting));
                buttonCancel.setEnabled(false);
                stepper.setCurrentStep(3);
                break;
            case 5:
                buttonCancel.setVisibility(View.VISIBLE);
                btnPayLayout.setVisibility(View.GONE);
                buttonSubmit.setVisibility(View.GONE);
                buttonCancel.setText(getString(R.string.waiting));
                buttonCancel.setEnabled(false);
                stepper.setCurrentStep(4);
                break;
            case 6:
                stepper.setCurrentStep(5);
                break;

        }
    }

    /**
     * Glide falls back to the user placeholder while loading and on error, so a missing picture
     * URL still shows an avatar.
     */
    private void setDataOnViews(JobRequest jobRequest) {
        Glide.with(this).load(jobRequest.getProviderPicture())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user))
                .into(providerPicture);
        providerService.setText(jobRequest.getTitle());
        providerName.setText(jobRequest.getProviderName());
        price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getPrice()));
    }

    /**
     * Each amount is the currency string followed directly by the value. For example, currency "$"
     * and price "20" show "$20".
     */
    private void setDataOnInvoiceViews(JobRequest jobRequest) {
        base_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getPrice()));
        tax_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTaxPrice()));
        total_price.setText(String.format("%s%s", jobRequest.getCurrency(), jobRequest.getTotalPrice()));
        // Total time gets "hrs" appended with no space, so "2" shows "2hrs".
        time.setText(String.format("%shrs", jobRequest.getTotalTime()));
        // toUpperCase assumes the payment type is never null.
        payment_mode.setText(String.format("Pay via - %s", jobRequest.getPaymentType().toUpperCase()));
    }

    @Override
    public void onResume() {
        super.onResume();
        jobMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Unregisters from the bus and stops whatever service this screen started, so updates do
        // not outlive it.
        EventBus.getDefault().unregister(this);
        stopTrackingService();
        super.onDestroy();
    }

    /**
     * Requests the map only once per instance, since onCreate nulls the static map first. When the
     * map arrives, it draws markers for any request that came in before, and it centres the camera
     * only when an endpoint is still unknown.
     */
    private void setUpMap() {
        if (map == null) {
            jobMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    JobMapActivity.map = googleMap;
                    if (jobRequest != null) {
                        setProviderMarker(jobRequest);
                    }
                    // Captures the camera's current target so a one-point bounds can be built
                    // around it.
                    LatLng latLng = new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // With both points, setProviderMarker has already set the camera to fit them.
                    if (map != null && (sourceLatLng == null || destLatlng == null)) {
                        builder.include(latLng);

                        // A bounds built from one point with 100 px padding. Moving to it centres
                        // the camera on that point at the closest zoom the map allows.
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

                        // newLatLngBounds needs the map to have been laid out, so the move waits
                        // for the map-loaded callback.
                        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                map.moveCamera(cu);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Zero in either coordinate is treated as not set. For example, a provider at (0, 77.5) gets
     * no marker, and the route is skipped. It needs a non-null static map, which is why
     * theMainTrack checks map first.
     */
    private void setProviderMarker(JobRequest jobRequest) {

        if (jobRequest.getProviderlatitude() != 0 && jobRequest.getProviderlongitude() != 0) {
            sourceLatLng = new LatLng(jobRequest.getProviderlatitude(), jobRequest.getProviderlongitude());
            if (currentMarker == null) {
                currentMarker = map.addMarker(new MarkerOptions().position(sourceLatLng)
                        .title(jobRequest.getProviderName())
                        .icon(Util.vectorToBitmap(this, R.drawable.ic_location_on_black_50dp, ContextCompat.getColor(this, android.R.color.black))));
            } else {
                currentMarker.setPosition(sourceLatLng);
            }
        }

        if (jobRequest.getLatitde() != 0 && jobRequest.getLongitude() != 0) {
            destLatlng = new LatLng(jobRequest.getLatitde(), jobRequest.getLongitude());
            if (destinationMarker == null) {
                destinationMarker = map.addMarker(new MarkerOptions().position(destLatlng)
                        .title("Service Location")
                        .icon(Util.vectorToBitmap(this, R.drawable.ic_location_on_green_50dp, ContextCompat.getColor(this, R.color.colorPrimary))));
                // The camera is fitted to both points only when the destination marker is first
                // created and the provider is already known. Later moves keep the user's view.
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                if (destLatlng != null && sourceLatLng != null) {
                    if (map != null) {
                        builder.include(sourceLatLng);
                        builder.include(destLatlng);

                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

                        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                map.moveCamera(cu);
                            }
                        });
                    }
                }
            } else {
                destinationMarker.setPosition(destLatlng);
            }
        }

        // The route is fetched again on every call where all four coordinates are non-zero, so
        // each update starts another FetchUrl and ParserTask chain.
        if (jobRequest.getProviderlatitude() != 0 && jobRequest.getProviderlongitude() != 0 &&
                jobRequest.getLatitde() != 0 && jobRequest.getLongitude() != 0) {
            FetchUrl fetchUrl = new FetchUrl();

            // Start downloading json data from Google Directions API

            fetchUrl.execute(getUrl(destLatlng, sourceLatLng));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Hides the my-location button, shows the map toolbar, and turns on the my-location layer only
     * when fine location has been granted. Without the permission it returns before any camera
     * setup.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        if (map != null) {

            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(true);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);

            // As in setUpMap, this centres the camera on the current target once the map has
            // loaded.
            LatLng latLng = new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (map != null) {
                builder.include(latLng);

                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        map.moveCamera(cu);
                    }
                });
            }
        }

    }

    @OnClick(R.id.infoLayout)
    public void onInfoLayoutClicked() {
        // Opens the job details dialog for requestId, which may be null if no id has arrived yet.
        JobInfoFragment fragment = JobInfoFragment.newInstance(requestId);
        fragment.show(getSupportFragmentManager(), "SUB");
    }

    @OnClick(R.id.callLayout)
    public void onCallClicked() {
        // A null or empty phone number only shows a toast. ACTION_DIAL opens the dialer with the
        // number filled in and places no call itself.
        if (this.jobRequest.getProviderPhone() != null && !this.jobRequest.getProviderPhone().equals("")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + this.jobRequest.getProviderPhone()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                StyleableToast.makeText(this, this.getString(R.string.not_available), R.style.AppTheme_Toast).show();
            }
        } else {
            StyleableToast.makeText(this, this.getString(R.string.not_available), R.style.AppTheme_Toast).show();
        }
    }

    @OnClick(R.id.chatLayout)
    public void onChatLayoutClicked() {
        try {
            // A JobRequest.Rating carries the provider's name, picture, id and request id to
            // ChatActivity as one extra. Any exception, including no request yet, is only printed.
            JobRequest.Rating rating = new JobRequest.Rating();
            rating.setUserName(this.jobRequest.getProviderName());
            rating.setUserPicture(this.jobRequest.getProviderPicture());
            rating.setProviderId(this.jobRequest.getProviderId());
            rating.setRequestId(this.jobRequest.getRequestId());
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("rating", rating);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.providerLayout)
    public void onProviderClicked() {
        try {
            // Clears tempId on the shared jobRequest before the provider dialog gets it, so the
            // change is seen by this screen too.
            this.jobRequest.setTempId("");
            ProviderInfoFragment fragment = ProviderInfoFragment.newInstances(true, this.jobRequest.getRequestId(), this.jobRequest);
            fragment.show(getSupportFragmentManager(), "SUB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no reference to the activity. It draws on the static map instead, which
     * must still be set when onPostExecute runs.
     */
    private static class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // jsonData[0] is the body FetchUrl downloaded. An empty or invalid body throws
                // here, and routes stays null.
                jObject = new JSONObject(jsonData[0]);
                Log.d("ParserTask", jsonData[0]);
                MapDirectorParser parser = new MapDirectorParser();
                Log.d("ParserTask", parser.toString());

                // Starts parsing data
                routes = parser.parse(jObject);
                Log.d("ParserTask", "Executing routes");
                Log.d("ParserTask", routes.toString());
            } catch (Exception e) {
                Log.d("ParserTask", e.toString());
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            try {
                // Traversing through all the routes

                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<>();
                    lineOptions = new PolylineOptions();
                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Each point map holds its coordinates as strings under "lat" and "lng".
                        double lat = Double.parseDouble((point.get("lat")));
                        double lng = Double.parseDouble((point.get("lng")));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    // A 4 px black line, and every route uses the same style.
                    lineOptions.width(4);
                    lineOptions.color(Color.BLACK);

                    Log.d("onPostExecute", "onPostExecute lineoptions decoded");

                }

                // Drawing polyline in the Google Map for the last route
                if (lineOptions != null) {
                    // addPolyline needs the main thread, which is why drawing happens here and not
                    // in doInBackground.
                    map.addPolyline(lineOptions);
                } else {
                    Log.d("onPostExecute", "without Polylines drawn");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the route chain. It downloads off the main thread, then starts ParserTask with
     * the body.
     */
    private static class FetchUrl extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);

                Log.d("Background Task data", data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing runs on a second background task, so the main thread only builds the
            // polyline.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    @Override
    public void onCancelReasonGiven(String cancelReason) {
        cancelJobRequest(cancelReason);
    }
}
