/*
 * Collects the details of a job request (category, subcategory, location, title, description,
 * now-or-later type, date, time, note and payment mode) into one shared JobRequest, then submits
 * it. Each picker dialog writes its choice both to a visible text field and to jobRequest. On
 * submit, getJobData copies the text fields back into plain strings and the request, and
 * isValidData checks them in a fixed order. A now request fetches a temp request id, posts the
 * job, starts IncomingRequestService and waits behind a modal dialog for a provider event
 * delivered through EventBus. A later request carries the stored temp id to LaterBiddingActivity.
 * Network replies arrive as LiveData from MainViewModel as JSON whose "success" field must equal
 * "true", and a logout event sends the user back to the splash screen.
 */
package com.user.gentack.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.App;
import com.user.gentack.R;
import com.user.gentack.models.Card;
import com.user.gentack.models.Category;
import com.user.gentack.models.JobRequest;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.services.GpsTracker;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.ui.adapters.CardAdapterStripe;
import com.user.gentack.ui.adapters.ListAdapter;
import com.user.gentack.ui.adapters.SearchLocationAdapter;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.MainViewModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class JobPostActivity extends BaseActivity {

    /**
     * Static, so the dialog is reachable outside this instance. Each showWaitingDialog call
     * replaces it, and every path that closes it first checks it for null and for being shown.
     */
    public static Dialog waitingDialog;
    /**
     * Static and shared with PaymentBottomDialog, which reads it to preselect an option when the
     * sheet opens and writes it when card or cod is tapped. It holds uppercase "CARD" or "COD",
     * starting at "COD".
     */
    public static String paymentMode = "COD";
    /**
     * Filled by getTempRequestId when a type is picked, and copied into jobRequest by
     * createJobRequestLater. It stays empty until a reply with success "true" arrives.
     */
    String tempRequestId = "";
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input_task_category)
    TextView input_task_category;
    @BindView(R.id.input_task_subcategory)
    TextView input_task_subcategory;
    @BindView(R.id.input_task_location)
    TextView input_task_location;
    @BindView(R.id.input_task_desc)
    TextView input_task_desc;
    @BindView(R.id.input_task_type)
    TextView input_task_type;
    @BindView(R.id.input_task_note)
    TextView input_task_note;
    @BindView(R.id.input_task_pay)
    TextView input_task_pay;
    @BindView(R.id.input_task_date)
    TextView input_task_date;
    @BindView(R.id.input_task_time)
    TextView input_task_time;
    @BindView(R.id.input_layout_date)
    CardView input_layout_date;
    @BindView(R.id.input_layout_time)
    CardView input_layout_time;
    @BindView(R.id.input_layout_category)
    CardView input_layout_category;
    @BindView(R.id.input_layout_subcategory)
    CardView input_layout_subcategory;
    private String userPrice;
    /**
     * The single request object that every picker writes into. It is sent to the view model as is,
     * and passed whole to LaterBiddingActivity as an extra.
     */
    private JobRequest jobRequest = new JobRequest();
    /**
     * selectedMonth is 1-based because onDateClicked adds one to the picker's month. selectedHour
     * is 0 to 23 from the time picker. All five are 0 until the user picks.
     */
    private int selectedDay, selectedMonth, selectedYear, selectedHour, selectedMinute;
    /**
     * selectedDate is built by validateDate as day-month-year with the month padded to two digits.
     * selectedTime is the 12-hour text shown in the time field.
     */
    private String selectedDate, selectedTime;
    DatePickerDialog pickerDialog;
    private MainViewModel viewModel;

    private String catId, subCatId;
    private List<Category> categories = new ArrayList<>();
    private List<Category> subCategories = new ArrayList<>();
    private SearchLocationAdapter adapter;
    private List<String> locationList;
    private LatLng searchLatLng;
    private ArrayList<Card> cardDetails = new ArrayList<>();


    /**
     * Serves as the reference for "now" in validateTime and as the start and minimum of the date
     * picker. It is set when the activity is created and afterwards changed only by dateListener.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    /**
     * Copies the picked year, 0-based month and day into calendar. The parameters i, i1 and i2 are
     * year, month and day, in the order of the OnDateSetListener signature.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            calendar.set(Calendar.YEAR, i);
            calendar.set(Calendar.MONTH, i1);
            calendar.set(Calendar.DATE, i2);
        }
    };

    /**
     * Stores the picked 24-hour values first, because validateTime reads them from the fields
     * rather than from parameters.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            selectedHour = hours;
            selectedMinute = minutes;
            validateTime();
        }
    };

    /**
     * Accepts the picked time if the date test passes or if the time is later than calendar's. On
     * acceptance it sets jobRequest's date-time to selectedDate, a space and the 24-hour time, and
     * shows the 12-hour text. On rejection it shows a toast, returns false and leaves the time
     * field as it was.
     */
    private boolean validateTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // Only the hour and minute are set, so the seconds in the 24-hour string come from the
        // current clock. For example, 14:05 picked at 37 seconds past the minute gives "14:05:37"
        // for the request and "02:05 PM" for display.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, selectedHour);
        cal.set(Calendar.MINUTE, selectedMinute);
        selectedTime = sdf1.format(cal.getTime());
        String format = sdf.format(cal.getTime());

        // Year, day and month are each compared on their own against calendar, and any one being
        // greater passes. selectedMonth is 1-based, so calendar's 0-based month gets one added.
        // With calendar on day 20, a pick of day 21 in the same month passes here.
        if (selectedYear > calendar.get(Calendar.YEAR) || selectedDay > calendar.get(Calendar.DATE) ||
                selectedMonth > calendar.get(Calendar.MONTH) + 1) {

            // a later day needs no time check
            jobRequest.setDateTime(selectedDate + " " + format);
            input_task_time.setText(selectedTime);
            return true;
        }

        // Within the same hour, the minute must be strictly later. With calendar at 10:30, a pick
        // of 10:31 is accepted here, 11:00 is accepted by the next branch, and 10:30 or 9:59 falls
        // through to the toast.
        if (calendar.get(Calendar.HOUR_OF_DAY) == selectedHour && selectedMinute > calendar.get(Calendar.MINUTE)) {
            jobRequest.setDateTime(selectedDate + " " + format);
            input_task_time.setText(selectedTime);
            return true;
        } else if (selectedHour > calendar.get(Calendar.HOUR_OF_DAY)) {
            jobRequest.setDateTime(selectedDate + " " + format);
            input_task_time.setText(selectedTime);
            return true;

        } else {
            //invalid time selected
            StyleableToast.makeText(this, getString(R.string.select_later_time), R.style.AppTheme_Toast).show();
        }

        return false;
    }


    /**
     * A snapshot of the form that getJobData fills from the text views and isValidData reads. They
     * are empty strings, never null, until the first submit.
     */
    private String address = "";
    private String title = "";
    private String description = "";
    private String date = "";
    private String time = "";
    private String type = "";
    private String note = "";
    private String pay = "";

    /**
     * Reads the category, subcategory and price extras, styles the toolbar and, only when the
     * "fromPost" extra is present, loads the category list. The ids and price go into jobRequest
     * last. They may be null when the extras are absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_post);
        ButterKnife.bind(this);

        // Only a warning; the screen still opens without GPS.
        if (!Util.isGpsEnabled(this)) {
            Util.showShortToast(this, getString(R.string.enable_gps));
        }

        catId = getIntent().getStringExtra("category_id");
        subCatId = getIntent().getStringExtra("sub_category_id");
        userPrice = getIntent().getStringExtra("user_price");

        setSupportActionBar(toolbar);
        // The same typeface is applied to the collapsed and the expanded title so the font does
        // not change while the toolbar collapses.
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "font/Nunito-Regular.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(titleFont);
        collapsingToolbar.setExpandedTitleTypeface(titleFont);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("category_fragment"));
            // The "picture" extra is an image URL. It tints the status bar and toolbar scrim, and
            // also fills the cover image.
            generateStatusBarColor(getIntent().getStringExtra("picture"));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Without "fromPost" the category card stays hidden and the category is the one passed in
        // the extras. With it, the user picks a category from the loaded list.
        if (getIntent().hasExtra("fromPost")) {
            viewModel.getCategories().observe(this, new Observer<com.user.gentack.models.Response>() {
                @Override
                public void onChanged(@Nullable com.user.gentack.models.Response response) {
                    if (response != null) {
                        if (!response.isError()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResponseString());
                                // getString throws JSONException when "success" is missing, and
                                // that catch finishes the activity. Any value other than the
                                // string "true" takes the error branch.
                                if (jsonObject.getString("success").equals("true")) {

                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    // Only a non-empty array replaces the list and shows the
                                    // category card. An empty or missing "data" leaves both
                                    // unchanged.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        categories.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject categoryObject = jsonArray.getJSONObject(i);

                                            Category category = new Category();
                                            category.setId(categoryObject.optString("category_id"));
                                            category.setTitle(categoryObject.optString("category_name"));
                                            category.setPicture(categoryObject.optString("category_picture"));
                                            category.setSubCategory(false);
                                            categories.add(category);
                                        }
                                        input_layout_category.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Every failure in this observer (an error reply, bad JSON or
                                    // a network error) shows a message and closes the screen.
                                    StyleableToast.makeText(JobPostActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }

                        } else {
                            StyleableToast.makeText(JobPostActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                            finish();
                        }
                    }

                }
            });
        }

        jobRequest.setCategoryId(catId);
        jobRequest.setSubCategoryId(subCatId);
        jobRequest.setPrice(userPrice);

    }

    /**
     * Opens a full-screen list of the loaded categories. A pick stores the new category, starts
     * loading its subcategories and clears the old subcategory choice.
     */
    @OnClick(R.id.input_task_category)
    public void onTaskCategoryClicked() {

        final Dialog dialog = new Dialog(JobPostActivity.this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter reads the categories list itself, so it is empty when the fetch in onCreate
        // has not returned or was never made.
        final ListAdapter adapter = new ListAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        adapter.setCategoryListener(new ListAdapter.CategoryListener() {
            @Override
            public void setCategory(Category category) {
                catId = category.getId();
                input_task_category.setText(category.getTitle());
                jobRequest.setCategoryId(catId);
                /*Load Sub Categories*/

                viewModel.getSubCategories(catId).observe(JobPostActivity.this, new Observer<com.user.gentack.models.Response>() {
                    @Override
                    public void onChanged(@Nullable com.user.gentack.models.Response response) {

                        // The dialog is dismissed only here, so it stays open until a successful
                        // reply arrives.
                        if (response != null && !response.isError()) {
                            input_layout_subcategory.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                if (object.getString("success").equals("true")) {

                                    JSONArray jsonArray = object.optJSONArray("data");
                                    // Emptied first, so a category without subcategories offers
                                    // none of the previous category's.
                                    subCategories.clear();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject subCategoryObject = jsonArray.getJSONObject(i);
                                            Category subCategory = new Category();
                                            // Each entry keeps its own parent category_id, and
                                            // "category_description" becomes the subcategory's
                                            // description.
                                            subCategory.setId(subCategoryObject.optString("sub_category_id"));
                                            subCategory.setCategoryId(subCategoryObject.optString("category_id"));
                                            subCategory.setTitle(subCategoryObject.optString("sub_category_name"));
                                            subCategory.setPicture(subCategoryObject.optString("sub_category_picture"));
                                            subCategory.setDescription(subCategoryObject.optString("category_description"));
                                            subCategory.setSubCategory(true);
                                            subCategories.add(subCategory);
                                        }

                                    }
                                } else {
                                    StyleableToast.makeText(JobPostActivity.this, object.optString("error"), R.style.AppTheme_Toast).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }

                        } else {
                            StyleableToast.makeText(JobPostActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                            finish();
                        }

                    }
                });


                // The subcategory belongs to the old category, so it is cleared with its text and
                // must be chosen again.
                subCatId = "";
                jobRequest.setSubCategoryId(subCatId);
                if (input_task_subcategory != null) {

                    input_task_subcategory.setText("");
                }
            }

            @Override
            public void setSubCategory(Category category) {


            }
        });

        dialog.show();

    }

    /**
     * Lists subCategories as last loaded by onTaskCategoryClicked. The list is empty if no
     * category has been picked in this screen.
     */
    @OnClick(R.id.input_task_subcategory)
    public void onTaskSubCategoryCliked() {
        final Dialog dialog = new Dialog(JobPostActivity.this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        final ListAdapter adapter = new ListAdapter(this, subCategories);
        recyclerView.setAdapter(adapter);
        adapter.setCategoryListener(new ListAdapter.CategoryListener() {
            @Override
            public void setCategory(Category category) {
            }

            @Override
            public void setSubCategory(Category category) {
                // The pick sets the subcategory id and text. The toolbar title, cover image and
                // colours are updated only when an action bar is present.
                dialog.dismiss();
                subCatId = category.getId();
                jobRequest.setSubCategoryId(subCatId);
                input_task_subcategory.setText(category.getTitle());
                if (getSupportActionBar() != null) {
                    // The title change is posted to run on a later turn of the UI loop rather than
                    // inside the click callback.
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            collapsingToolbar.setTitle(category.getTitle());
                            toolbar.setTitle(category.getTitle());

                        }
                    });
                    // The same picture is loaded twice: once straight into cover, and once by
                    // generateStatusBarColor, which sets cover again and derives the colours from
                    // it.
                    Glide.with(JobPostActivity.this).load(category.getPicture()).into(cover);
                    generateStatusBarColor(category.getPicture());
                }
            }
        });

        dialog.show();


    }

    /**
     * Opens a location search with three exits: the back arrow, "current location", or a tapped
     * suggestion. Only the last two write coordinates into jobRequest.
     */
    @OnClick(R.id.address_container)
    public void onLocationCardClicked() {
        final Dialog dialog = new Dialog(JobPostActivity.this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location_search);

        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_back);

        TextView current_location = (TextView) dialog.findViewById(R.id.current_location);

        cancel.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The adapter is recreated on each opening, so dropping it here only releases the
                // old one.
                adapter = null;

            }
        }));

        current_location.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GpsTracker gpsTracker = new GpsTracker(JobPostActivity.this);
                try {
                    // Without fine location permission, the dialog closes and the system asks with
                    // request code 100. onRequestPermissionsResult reopens this dialog once the
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(JobPostActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (gpsTracker.isCanGetLocation()) {
                            double latitude = gpsTracker.getLatitude();
                            double longitude = gpsTracker.getLongitude();
                            searchLatLng = new LatLng(latitude, longitude);
                            // The view model turns the coordinates into an address line. Only the
                            // text is shortened below; the coordinates are stored as read.
                            String currentLocation = viewModel.getCompleteAddressString(latitude, longitude, JobPostActivity.this);
                            // Drops everything from the last comma on. "A, B, C" shows as "A, B"; an
                            // address without a comma shows whole.
                            input_task_location.setText(currentLocation.contains(",") ? currentLocation.substring(0, currentLocation.lastIndexOf(",")) : currentLocation);
                            adapter = null;
                            gpsTracker.stopUsingTracking();
                            dialog.cancel();
                            // The coordinates, not the displayed text, are what locate the job in
                            // jobRequest.
                            jobRequest.setLatitde(latitude);
                            jobRequest.setLongitude(longitude);
                        } else {
                            gpsTracker.showSettingsAlert();
                        }
                    } else {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(JobPostActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the tracker or the address lookup ends here with a fixed
                    // message. The dialog stays open.
                    Util.showShortToast(JobPostActivity.this, "Perhaps your GPS is turned off, This feature won't work without GPS");

                }

            }
        }));

        EditText autoCompleteTextView = (EditText) dialog.findViewById(R.id.auto_search);

        RecyclerView autoearch_list = (RecyclerView) dialog.findViewById(R.id.location_search);
        autoearch_list.setHasFixedSize(true);
        autoearch_list.setLayoutManager(new LinearLayoutManager(this));

        // A fresh list and adapter are made per opening. Each search reply replaces the list's
        // contents.
        locationList = new ArrayList<>();
        adapter = new SearchLocationAdapter(this, locationList);
        autoearch_list.setAdapter(adapter);
        adapter.setOnLocationItemClickedListener(new SearchLocationAdapter.OnLocationItemClickedListener() {
            @Override
            public void onLocationItemClicked(String address) {
                input_task_location.setText(address);
                // The chosen suggestion is turned back into coordinates. When none come back, the
                // text stays in the location field but jobRequest keeps whatever coordinates it
                // had before.
                searchLatLng = viewModel.getLatLngFromAddress(address, JobPostActivity.this);
                if (searchLatLng != null) {
                    dialog.dismiss();
                    adapter = null;
                    jobRequest.setLatitde(searchLatLng.latitude);
                    jobRequest.setLongitude(searchLatLng.longitude);
                } else {
                    dialog.dismiss();
                    StyleableToast.makeText(JobPostActivity.this, getString(R.string.address_couldnt_get), R.style.AppTheme_Toast).show();
                }

            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // The query is lowercased in the default locale before it is sent.
                String searchString = s.toString().toLowerCase(Locale.getDefault());

                // Every keystroke starts a new lookup with its own observer. Each reply replaces
                // the whole suggestion list with its own predictions.
                viewModel.getAddress(searchString).observe(JobPostActivity.this, new Observer<com.user.gentack.models.Response>() {
                    @Override
                    public void onChanged(@Nullable com.user.gentack.models.Response response) {

                        if (response != null && !response.isError()) {

                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                // Only each prediction's "description" string is kept, and it is
                                // what the adapter shows and returns on click.
                                JSONArray jsonArray = object.optJSONArray("predictions");
                                if (jsonArray != null && jsonArray.length() > 0) {

                                    locationList.clear();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject addressObject = jsonArray.optJSONObject(j);
                                        locationList.add(addressObject.getString("description"));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A reply without predictions empties the list, so suggestions
                                    // for older text do not stay on screen.
                                    locationList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.show();
    }

    /**
     * Offers now or later. Each choice stores the type, asks for a temp request id and shows or
     * hides the date and time cards before closing.
     */
    @OnClick(R.id.input_task_type)
    public void onTypeCardClicked() {

        final Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_job_type);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CheckBox nowCheck = (CheckBox) dialog.findViewById(R.id.rb_now);
        CheckBox laterCheck = (CheckBox) dialog.findViewById(R.id.rb_later);
        TextView tvNow = (TextView) dialog.findViewById(R.id.tv_now);
        TextView tvLater = (TextView) dialog.findViewById(R.id.tv_later);

        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking the box only gives feedback, since the dialog closes right after.
                nowCheck.setChecked(true);
                input_task_type.setText(R.string.now);
                // The type is the lowercased localized "now" string. onRequestButtonClicked and
                // onPayClicked compare against the same resource, so the match holds in any
                // locale.
                jobRequest.setType(getString(R.string.now).toLowerCase());
                input_layout_date.setVisibility(View.GONE);
                input_layout_time.setVisibility(View.GONE);

                // "1" goes with now and "2" with later, the same mapping used in onPayClicked and
                // createJobRequestNow.
                getTempRequestId("1");

                dialog.cancel();
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laterCheck.setChecked(true);
                input_task_type.setText(R.string.later);
                jobRequest.setType(getString(R.string.later).toLowerCase());
                getTempRequestId("2");

                // Date and time cards appear only for later. Choosing now hides them but keeps any
                // text in them, and isValidData checks date and time only for later.
                input_layout_date.setVisibility(View.VISIBLE);
                input_layout_time.setVisibility(View.VISIBLE);
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Opens the payment sheet with cardDetails as loaded in onResume. A confirmed mode is shown in
     * the pay field, stored in jobRequest and sent to the view model. If a type is already set, a
     * temp request is asked for again with that type's code.
     */
    @OnClick(R.id.input_task_pay)
    public void onPayClicked() {

        PaymentBottomDialog paymentdialog = PaymentBottomDialog.newInstance(this, cardDetails);
        paymentdialog.setOnUpdatePaymentModeListener(new PaymentBottomDialog.UpdatePaymentModeListener() {
            @Override
            public void updatePayment(String paymentType) {
                // An empty mode means neither card nor cod was set in the sheet.
                if (paymentType.equals("")) {
                    StyleableToast.makeText(JobPostActivity.this, getString(R.string.please_choose_payment), R.style.AppTheme_Toast).show();

                } else {
                    // For example, "card" shows as "CARD". getJobData later reads this text back
                    // and lowercases it as the payment type, so the label is what is finally sent.
                    input_task_pay.setText(paymentType.toUpperCase());
                    jobRequest.setPaymentType(paymentType.toLowerCase());

                    viewModel.updatePaymentMode(paymentType.toLowerCase());

                    if (jobRequest.getType() != null) {
                        viewModel.getTempRequest(jobRequest.getType().equals(getString(R.string.now).toLowerCase()) ? "1" : "2", jobRequest);
                    }
                }
            }
        });
        paymentdialog.show(getSupportFragmentManager(), "SUB");

    }

    /**
     * Wrapping the base context lets Calligraphy apply custom fonts to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Clears the request type, then asks for a temp request with the given code. On success the id
     * goes into both tempRequestId and jobRequest; other replies are ignored. Each call adds a new
     * observer.
     */
    private void getTempRequestId(String type) {
        jobRequest.setRequestType("");

        viewModel.getTempRequest(type, jobRequest).observe(this, new Observer<com.user.gentack.models.Response>() {
            @Override
            public void onChanged(@Nullable com.user.gentack.models.Response response) {
                if (response != null && !response.isError()) {

                    try {
                        JSONObject object = new JSONObject(response.getResponseString());
                        if (object.optString("success").equals("true")) {
                            JSONObject data = object.optJSONObject("data");
                            tempRequestId = data.optString("temp_request_id");
                            jobRequest.setTempId(data.optString("temp_request_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The picker starts at calendar's date and cannot go earlier than calendar's time. The custom
     * OK button reads the values straight from the picker.
     */
    @OnClick(R.id.input_task_date)
    public void onDateClicked() {
        pickerDialog = new DatePickerDialog(this,
                R.style.AppTheme_Dialog_Picker, dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        pickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                if (whichButton == DialogInterface.BUTTON_POSITIVE) {

                    selectedDay = pickerDialog.getDatePicker().getDayOfMonth();
                    // Adding one makes the month 1-based, which validateDate, validateTime and
                    // isTimePast all rely on.
                    selectedMonth = pickerDialog.getDatePicker().getMonth() + 1;
                    selectedYear = pickerDialog.getDatePicker().getYear();

                    validateDate();

                    // An accepted time was checked against the old date, or against none when it
                    // was picked first, so the time is cleared and must be picked again.
                    if (input_task_time.getText().toString().length() > 0) {
                        Util.showShortToast(JobPostActivity.this, "Date was changed. Please enter new time");
                        input_task_time.setText("");
                    }
                }
            }
        });

        pickerDialog.show();

    }

    /**
     * Formats the picked day, month and year into selectedDate and shows it. It has no rejecting
     * branch and returns true.
     */
    private boolean validateDate() {

        // The test is true for months 1 to 9, so only those get a leading zero; the day is never
        // padded. Day 5 and month 3 give "5-03-" followed by the year, and day 5 and month 11 give
        // "5-11-" followed by the year.
        if (selectedMonth - 1 < 9)
            selectedDate = selectedDay + "-" + "0" + selectedMonth + "-" + selectedYear;
        else
            selectedDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
        input_task_date.setText(selectedDate);

        return true;

    }

    @OnClick(R.id.input_task_time)
    public void onTimeClicked() {

        // The last argument false opens the picker in 12-hour mode. timeListener still receives
        // hours from 0 to 23.
        TimePickerDialog timePicker =
                new TimePickerDialog(this,
                        R.style.AppTheme_Dialog_Picker, timeListener,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), false);
        timePicker.show();


    }

    /**
     * Handles only request code 100, the code onLocationCardClicked uses. A grant reopens the
     * location dialog. A denial asks again only while the system still allows a rationale;
     * otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                onLocationCardClicked();

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Asked again, unless the user chose not to be asked again.
                ActivityCompat.requestPermissions(JobPostActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen directly, without the discard prompt that
        // onBackPressed shows.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the cards on every resume, so cards added in CardActivityStripe appear once the
        // user comes back. Each resume adds another observer.
        viewModel.getCards().observe(this, new Observer<com.user.gentack.models.Response>() {
            @Override
            public void onChanged(@Nullable com.user.gentack.models.Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("card");
                                // The list is cleared only when the reply has at least one card,
                                // so an empty reply keeps the previous list.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    cardDetails.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject cardObject = jsonArray.optJSONObject(i);

                                        // Only cards whose "is_default" is "1" are kept, so the
                                        // sheet offers just those.
                                        if (cardObject.optString("is_default").equals("1")){
                                            Card details = new Card(cardObject.optString("id"),
                                                    cardObject.optString("last_four"),
                                                    cardObject.optInt("is_default") == 1);
                                            cardDetails.add(details);
                                        }

                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onProviderFound and logout receive events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the form into fields, validates it, then branches on the type text compared, ignoring
     * case, with the localized now and later strings.
     */
    @OnClick(R.id.btn_request)
    public void onRequestButtonClicked() {

        getJobData();
        if (isValidData()) {
            if (jobRequest.getType().equalsIgnoreCase(getString(R.string.now))) {
                // The waiting dialog opens before any network call, so the user can cancel while
                // the request is still being made.
                showWaitingDialog();
                createJobRequestNow();
            } else if (jobRequest.getType().equalsIgnoreCase(getString(R.string.later))) {
                createJobRequestLater();
            } else {
                StyleableToast.makeText(this, getString(R.string.enter_type), R.style.AppTheme_Toast).show();
            }
        }
    }

    /**
     * Reads each text view into the snapshot fields and into jobRequest. Date and time are read
     * only for validation; the request's date-time was already set by validateTime.
     */
    private void getJobData() {
        address = input_task_location.getText().toString().trim();
        title = input_task_title.getText().toString().trim();
        description = input_task_desc.getText().toString().trim();
        type = input_task_type.getText().toString().trim().toLowerCase();
        note = input_task_note.getText().toString().trim();
        pay = input_task_pay.getText().toString().trim();
        date = input_task_date.getText().toString().trim();
        time = input_task_time.getText().toString().trim();


        jobRequest.setAddress(input_task_location.getText().toString().trim());
        jobRequest.setDescription(input_task_desc.getText().toString().trim());
        // This overwrites the type stored by onTypeCardClicked with the lowercased label, which is
        // the same value when the label came from that dialog.
        jobRequest.setType(input_task_type.getText().toString().trim().toLowerCase());
        jobRequest.setTitle(input_task_title.getText().toString().trim());
        jobRequest.setNote(input_task_note.getText().toString().trim());
        jobRequest.setPaymentType(input_task_pay.getText().toString().trim().toLowerCase());
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. Only a
     * form that passes every check returns true.
     */
    private boolean isValidData() {
        if (catId == null || catId.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_category), R.style.AppTheme_Toast).show();
        else if (subCatId == null || subCatId.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_subcategory), R.style.AppTheme_Toast).show();
        else if (address.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_location), R.style.AppTheme_Toast).show();
        else if (title.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_title), R.style.AppTheme_Toast).show();
        else if (type.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_type), R.style.AppTheme_Toast).show();
        else if (type.equalsIgnoreCase(getString(R.string.later)) && (date.length() <= 0 || date.equals("")))
            StyleableToast.makeText(this, getString(R.string.enter_date), R.style.AppTheme_Toast).show();
        else if (type.equalsIgnoreCase(getString(R.string.later)) && (time.length() <= 0 || time.equals("")))
            StyleableToast.makeText(this, getString(R.string.enter_time), R.style.AppTheme_Toast).show();
        else if (description.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_desc), R.style.AppTheme_Toast).show();
        else if (!jobRequest.getType().equalsIgnoreCase(getString(R.string.now)) && isTimePast()) {
        } else if (pay.equals(""))
            StyleableToast.makeText(this, getString(R.string.enter_pay), R.style.AppTheme_Toast).show();
        else
            return true;
        return false;
    }

    /**
     * Builds a calendar from the picked day, month, year, hour and minute, keeping the seconds of
     * the moment it is created, and reports whether that lies before the current time.
     */
    private boolean isTimePast() {
        Calendar setdate = Calendar.getInstance();
        setdate.set(Calendar.DATE, selectedDay);
        // selectedMonth is 1-based, Calendar months are 0-based
        setdate.set(Calendar.MONTH, selectedMonth - 1);
        setdate.set(Calendar.YEAR, selectedYear);
        setdate.set(Calendar.HOUR_OF_DAY, selectedHour);
        setdate.set(Calendar.MINUTE, selectedMinute);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        // The current calendar is made just after setdate, so picking the current minute usually
        // counts as past. At 10:30:20, a pick of 10:30 becomes 10:30:20 plus a little and is
        // rejected, while 10:31 passes.
        if (setdate.compareTo(c) < 0) {
            Toast.makeText(this, getString(R.string.select_later_time), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Gets a fresh temp request id, then creates the job with it. On success
     * IncomingRequestService starts, and the waiting dialog stays up until a provider event or a
     * cancel. Every failure, an error reply, a network error or an unreadable body, dismisses the
     * dialog, clears the temp id so the next attempt starts clean, and says what went wrong.
     */
    private void createJobRequestNow() {
        // A fresh temp id is requested here with "1", replacing any id kept from getTempRequestId.
        viewModel.getTempRequest("1", jobRequest).observe(this, new Observer<com.user.gentack.models.Response>() {
            @Override
            public void onChanged(@Nullable com.user.gentack.models.Response response) {
                if (response != null) {

                    if (!response.isError()) {
                        try {

                            JSONObject object = new JSONObject(response.getResponseString());
                            if (object.optString("success").equals("true")) {

                                JSONObject data = object.optJSONObject("data");

                                jobRequest.setTempId(data.optString("temp_request_id"));

                                // The inner reply and object shadow the outer ones, so only the
                                // job post's own reply is read inside.
                                viewModel.createJobRequestNow(jobRequest).observe(JobPostActivity.this, new Observer<com.user.gentack.models.Response>() {
                                    @Override
                                    public void onChanged(@Nullable com.user.gentack.models.Response response) {
                                        if (response != null && !response.isError()) {
                                            try {
                                                JSONObject object = new JSONObject(response.getResponseString());
                                                if (object.optString("success").equals("true")) {
                                                    Intent intent = new Intent(JobPostActivity.this, IncomingRequestService.class);
                                                    intent.setAction("start");
                                                    // The waiting dialog stays up; onProviderFound or
                                                    // the cancel button closes it.
                                                    startService(intent);
                                                } else {
                                                    endFailedPost(object.optString("error"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                endFailedPost(getString(R.string.something_went_wrong));
                                            }
                                        } else {
                                            // With no response at all, null is passed, and
                                            // endFailedPost closes the dialog without showing a
                                            // toast.
                                            endFailedPost(response != null ? response.getError().getErrorMessage() : null);
                                        }
                                    }
                                });
                            } else {
                                endFailedPost(object.optString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            endFailedPost(getString(R.string.something_went_wrong));
                        }
                    } else {
                        endFailedPost(response.getError().getErrorMessage());
                    }
                } else {
                    endFailedPost(null);
                }
            }
        });
    }

    /**
     * Ends a failed post: the waiting dialog closes, the temp id is cleared so the next attempt
     * starts clean, and the message, when there is one, is shown.
     */
    private void endFailedPost(String message) {
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();

        jobRequest.setTempId("");
        if (message != null)
            StyleableToast.makeText(JobPostActivity.this, message, R.style.AppTheme_Toast).show();
    }

    /**
     * Makes no network call. It copies the temp id from the latest successful getTempRequestId
     * reply, which is empty if none succeeded, and hands the whole request to LaterBiddingActivity
     * under "request_meta_id".
     */
    private void createJobRequestLater() {
        jobRequest.setTempId(tempRequestId);
        Intent intent = new Intent(JobPostActivity.this, LaterBiddingActivity.class);
        intent.putExtra("request_meta_id", jobRequest);
        startActivity(intent);
    }

    /**
     * Shows a full-screen waiting dialog. Its only exits are a successful or rejected cancel, a
     * provider event, or a failed post.
     */
    public void showWaitingDialog() {
        waitingDialog = new Dialog(this, R.style.AppTheme_Dialog_FullLarge);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (waitingDialog.getWindow() != null)
            waitingDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        // Not cancelable, so the back key and outside touches leave it open.
        waitingDialog.setCancelable(false);

        Button cancel = (Button) waitingDialog.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog stays up until the server answers. A successful cancel clears the
                // temp id, stops the service and restarts at MainActivity. An error reply closes
                // the dialog with the message. A null, network error or bad JSON changes nothing.
                viewModel.cancelWaitingRequest().observe(JobPostActivity.this, new Observer<com.user.gentack.models.Response>() {
                    @Override
                    public void onChanged(@Nullable com.user.gentack.models.Response response) {
                        if (response != null && !response.isError()) {
                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                if (object.optString("success").equals("true")) {

                                    if (waitingDialog != null && waitingDialog.isShowing())
                                        waitingDialog.dismiss();

                                    jobRequest.setTempId("");

                                    stopIncomingRequests();
                                    Intent intent = new Intent(JobPostActivity.this, MainActivity.class);
                                    // These two flags together clear the whole task, so this
                                    // screen is gone when MainActivity opens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {

                                    if (waitingDialog != null && waitingDialog.isShowing())
                                        waitingDialog.dismiss();
                                    StyleableToast.makeText(JobPostActivity.this, object.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * The parameter shadows the jobRequest field. A provider status of "2" stops listening, closes
     * the dialog, saves the request id and opens JobMapActivity; any other status is ignored and
     * the dialog stays. A null event is handled as a rejection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderFound(JobRequest jobRequest) {
        if (jobRequest != null) {
            if (jobRequest.getProviderStatus().equals("2")) {
                stopIncomingRequests();
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                // The request id is both saved in UserDataSource and passed to JobMapActivity as
                // an extra.
                UserDataSource.getDataInstance().putRequestId(jobRequest.getRequestId());

                Intent intent = new Intent(JobPostActivity.this, JobMapActivity.class);
                intent.putExtra("request_meta_id", jobRequest.getRequestId());
                startActivity(intent);
            }
        } else {

            stopIncomingRequests();
            StyleableToast.makeText(JobPostActivity.this,
                    getString(R.string.request_rejected_provider),
                    R.style.AppTheme_Toast).show();
            if (waitingDialog != null && waitingDialog.isShowing())
                waitingDialog.dismiss();
        }
    }


    /**
     * Runs on any Response.Error posted to EventBus. It cancels pending requests, then signs out
     * of the provider named by getLoginBy, marks first-time login false, opens SplashActivity and
     * finishes. doLogout still runs after finish, since finish does not stop this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(com.user.gentack.models.Response.Error error) {
        App.getInstance().cancelAllRequests();
        if (error != null) {

            Log.d("logout", "logout");

            // Unregistering here means a later error event does not run logout a second time.
            EventBus.getDefault().unregister(this);
            StyleableToast.makeText(this, error.getErrorMessage(), R.style.AppTheme_Toast).show();
        }
        switch (UserDataSource.getDataInstance().getLoginBy()) {

            case "google": {
                signOutGoogle();
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();

            }
            break;
            case "facebook": {
                logoutfromFacebook();
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();

            }
            break;
            default: {
                UserDataSource.getDataInstance().putFirstTimeLogin(false);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }
            break;
        }
        viewModel.doLogout();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle("Discard")
                .setMessage("Details you entered will be discarded. Sure to continue?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JobPostActivity.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .create()
                .show();
    }

    // ================auto logout

    public void signOutGoogle() {
        // Uses the static googleApiClient of MainActivity. The result is only logged, and the
        // calling code goes on without waiting for it.
        Auth.GoogleSignInApi.revokeAccess(MainActivity.googleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        Log.d("GOOGLESTATUS", status.toString());
                    }
                });
    }


    public void logoutfromFacebook() {
        // With no current token there is nothing to revoke, so nothing is done.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return;
        }
        // The DELETE on /me/permissions/ revokes the app's permissions. The local logOut runs only
        // in the callback, after that call completes.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    /**
     * A bottom sheet for choosing between card and cash payment. It preselects from the static
     * paymentMode, shows the default cards passed in, and reports the chosen mode through the
     * listener when confirm is tapped.
     */
    public static class PaymentBottomDialog extends BottomSheetDialogFragment {

        private static final String CARDS = "cards";
        /**
         * Static and set by the latest newInstance call. cardSelected passes it to the card
         * adapter.
         */
        private static Context context;
        @BindView(R.id.card)
        ImageButton card;
        @BindView(R.id.cod)
        ImageButton cod;
        @BindView(R.id.cardList)
        RecyclerView cardList;
        @BindView(R.id.nocardLayout)
        LinearLayout nocardLayout;
        @BindView(R.id.confirm)
        Button confirm;
        @BindView(R.id.addcard)
        Button addcard;
        UpdatePaymentModeListener listener;
        /**
         * Lowercase "card" or "cod", unlike the uppercase paymentMode, and the value handed to the
         * listener.
         */
        String mode = "";
        private List<Card> cards;
        private CardAdapterStripe adapter;


        /**
         * The list goes into the arguments as Serializable, so the cast requires a serializable
         * list; onPayClicked passes an ArrayList.
         */
        static PaymentBottomDialog newInstance(Context con, List<Card> cardList) {
            PaymentBottomDialog fragment = new PaymentBottomDialog();
            Bundle args = new Bundle();
            context = con;
            args.putSerializable(CARDS, (Serializable) cardList);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                cards = (List<Card>) getArguments().getSerializable(CARDS);
            }
        }


        /**
         * The listener lives only in memory, not in the arguments. While it is null, confirm does
         * nothing.
         */
        public void setOnUpdatePaymentModeListener(UpdatePaymentModeListener listener) {
            this.listener = listener;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.dialog_choose_payment, container, false);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The sheet opens with the last choice made in any sheet, "COD" at first. This sets
            // mode before the user taps anything.
            if (paymentMode.equalsIgnoreCase("CARD"))
                cardSelected();
            else if (paymentMode.equalsIgnoreCase("COD"))
                codSelected();


            // Taps also update the static paymentMode, so the next sheet preselects the same
            // option.
            card.setOnClickListener(view1 -> {
                paymentMode = "CARD";
                cardSelected();

            });

            addcard.setOnClickListener(view1 -> {
                Intent intent = new Intent(getActivity(), CardActivityStripe.class);
                startActivity(intent);
            });

            cod.setOnClickListener(view12 -> {
                paymentMode = "COD";
                codSelected();
            });

        }

        /**
         * Hides both card views, enables confirm and marks cod green and card grey.
         */
        private void codSelected() {
            nocardLayout.setVisibility(View.GONE);
            cardList.setVisibility(View.GONE);
            mode = "cod";
            confirm.setEnabled(true);
            cod.setBackground(ContextCompat.getDrawable(card.getContext(), R.drawable.button_circle_green));
            card.setBackground(ContextCompat.getDrawable(card.getContext(), R.drawable.button_circle_grey));

        }

        /**
         * With cards, shows them in a new adapter each time and enables confirm. With none, shows
         * the add-card layout and disables confirm, so card mode cannot be confirmed without a
         * card. Mode becomes "card" in both cases.
         */
        private void cardSelected() {
            if (cards != null && cards.size() > 0) {
                nocardLayout.setVisibility(View.GONE);
                cardList.setVisibility(View.VISIBLE);
                cardList.setHasFixedSize(true);

                cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
                cardList.setItemAnimator(new DefaultItemAnimator());
                adapter = new CardAdapterStripe(context, cards, CardAdapterStripe.SMALL);
                cardList.setAdapter(adapter);
                confirm.setEnabled(true);
            } else {
                nocardLayout.setVisibility(View.VISIBLE);

                confirm.setEnabled(false);
            }

            mode = "card";
            card.setBackground(ContextCompat.getDrawable(card.getContext(), R.drawable.button_circle_green));
            cod.setBackground(ContextCompat.getDrawable(card.getContext(), R.drawable.button_circle_grey));

        }

        @OnClick(R.id.confirm)
        public void onConfirmClicked() {
            if (listener != null) {
                // The sheet is dismissed before the listener runs. The state-loss variant does not
                // throw if the host has already saved its state.
                dismissAllowingStateLoss();
                listener.updatePayment(mode);
            }
        }

        interface UpdatePaymentModeListener {
            void updatePayment(String mode);
        }
    }

    /**
     * Unregisters first so no more provider events arrive, then stops IncomingRequestService.
     */
    public void stopIncomingRequests() {
        unRegisterFromEventBus();
        Intent intent = new Intent(this, IncomingRequestService.class);
        intent.setAction("start");
        stopService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through the guarded helper, since stopIncomingRequests or logout may already
        // have done so.
        unRegisterFromEventBus();
    }

    private void unRegisterFromEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Postpones the enter transition until the image at url is loaded. The image then fills cover,
     * and its muted colour, falling back to colorPrimary, tints the toolbar scrim and, darkened
     * with a factor of 0.8, the status bar. setStatusBarColor needs API 21, hence the target API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void generateStatusBarColor(String url) {

        supportPostponeEnterTransition();

        Glide.with(this).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                supportPostPonedTransition(cover);
                cover.setImageDrawable(resource);
                // The cast requires a BitmapDrawable; any other drawable type would throw
                // ClassCastException here.
                Palette palette = Palette.from(((BitmapDrawable) resource).getBitmap()).generate();
                getWindow().setStatusBarColor(Util.getDarkColorForStatusBar(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)), 0.8f));
                collapsingToolbar.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
            }
        });
    }

    /**
     * Starts the postponed transition just before the view's next draw. The listener removes
     * itself so it runs once, and returning true lets that frame draw.
     */
    private void supportPostPonedTransition(View view) {

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });
    }
}
