/*
 * Shows one job request taken from the intent and, depending on the "type" extra, either the bids
 * on it or its chosen provider. onCreate fills the header from the JobRequest; for a posted job it
 * calls loadBids, which fetches bids through JobViewModel into the shared bids list and updates
 * their count, and tapping the bids card reloads them and opens them in a bottom sheet. Other
 * cards open the job-info and provider-info fragments, and cancelling runs confirmation dialog,
 * then CancelJobFragment, then onCancelReasonGiven, which sends the cancel request and closes the
 * screen on success.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.ui.adapters.UserRatingAdapter;
import com.user.gentack.ui.fragments.CancelJobFragment;
import com.user.gentack.ui.fragments.JobInfoFragment;
import com.user.gentack.ui.fragments.ProviderInfoFragment;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.JobViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Details of a posted (type POSTED) or confirmed (type CONFIRMED) job: its header, the bids on a posted job,
 * the provider of a confirmed one, the job-info sheet and cancelling.
 */
public class JobInfoActivity extends BaseActivity implements CancelJobFragment.OnCancelListener {

    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bn_cancel)
    Button cancel;
    @BindView(R.id.providerLayout)
    LinearLayout providerLayout;
    @BindView(R.id.ratingLayout)
    LinearLayout ratingLayout;
    @BindView(R.id.input_layout_task)
    LinearLayout input_layout_task;
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.input_task_price)
    TextView input_task_price;
    @BindView(R.id.rating)
    SimpleRatingBar rating;
    @BindView(R.id.input_task_date_time)
    TextView input_task_date_time;
    @BindView(R.id.input_task_bids)
    TextView input_task_bids;
    @BindView(R.id.input_layout_bids)
    CardView input_layout_bids;
    @BindView(R.id.input_layout_job_info)
    CardView input_layout_job_info;
    @BindView(R.id.input_layout_provider_info)
    CardView input_layout_provider_info;
    @BindView(R.id.providerPicture)
    CircleImageView providerPicture;
    @BindView(R.id.providerName)
    TextView providerName;

    /**
     * Read by nearly every method, so it is set at the start of onCreate and assumed non-null from
     * then on.
     */
    private JobRequest jobRequest;
    /**
     * Replaced on each successful load; showBids hands the adapter a copy of it.
     */
    private List<JobRequest.Rating> bids = new ArrayList<>();
    private JobViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Created before the type branch below, because loadBids needs it.
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);

        // The screen needs this extra; without it jobRequest is null and the header lines below
        // throw.
        jobRequest = (JobRequest) getIntent().getSerializableExtra("request_meta_id");
        // A missing type falls back to POSTED, so the screen then loads bids.
        int type = getIntent().getIntExtra("type", JobsActivity.POSTED);

        collapsingToolbar.setTitle(jobRequest.getTitle());
        Glide.with(this).load(jobRequest.getPicture()).apply(new RequestOptions().error(R.drawable.ic_jobs)).into(cover);
        input_task_title.setText(jobRequest.getTitle());
        // The hourly price, or the fixed price when there is no usable hourly one (as in the job
        // list).
        String price = jobRequest.getPricePerHour();
        // Examples: per-hour "15" stays "15"; "0" or "0.00" parse to zero and switch to the fixed
        // price; null or "abc" make parseDouble throw and also switch to it.
        try {
            if (Double.parseDouble(price) == 0) {
                price = jobRequest.getPrice();
            }
        } catch (Exception e) {
            price = jobRequest.getPrice();
        }
        // Currency and price are joined without a space, followed by a space and the price-type
        // symbol.
        input_task_price.setText(String.format("%s%s %s", jobRequest.getCurrency(), price, jobRequest.getPriceTypeSymbol()));
        input_task_date_time.setText(jobRequest.getDateTime());

        // A posted job collects bids; a confirmed one has its provider.
        if (type == JobsActivity.POSTED) {
            input_layout_provider_info.setVisibility(View.GONE);
            input_layout_bids.setVisibility(View.VISIBLE);
            // false: on opening only the bid count is filled in, and no sheet pops up.
            loadBids(false);
        } else {
            input_layout_bids.setVisibility(View.GONE);
            input_layout_provider_info.setVisibility(View.VISIBLE);
            providerName.setText(jobRequest.getProviderName());
            Glide.with(this).load(jobRequest.getProviderPicture()).apply(new RequestOptions().error(R.drawable.user)).into(providerPicture);
            rating.setRating(jobRequest.getProviderRating());
        }
    }

    /**
     * Loads the bids and shows their count; with show set, opens the list as well.
     */
    private void loadBids(final boolean show) {
        viewModel.getJobBidsDetail(jobRequest.getRequestId()).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // On any failure the earlier bids and count stay as they were, and a toast
                // explains why.
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                // Cleared only once the server reports success, so failed reloads
                                // keep the old bids.
                                bids.clear();
                                JSONArray data = jsonObject.optJSONArray("data");
                                for (int i = 0; data != null && i < data.length(); i++) {
                                    bids.add(parseBid(data.optJSONObject(i)));
                                }
                                // The card shows the plain number of parsed bids, e.g. three rows
                                // give "3".
                                input_task_bids.setText(String.valueOf(bids.size()));
                                // show is true only for a tap on the bids card, so the sheet
                                // always opens with freshly loaded bids.
                                if (show) {
                                    showBids();
                                }
                            } else {
                                StyleableToast.makeText(JobInfoActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(JobInfoActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(JobInfoActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    /**
     * A bid as the chat screen takes it: the bid amount travels as the comment.
     */
    private JobRequest.Rating parseBid(JSONObject object) {
        JobRequest.Rating bid = new JobRequest.Rating();
        // Falls back to this job's request id when the row doesn't carry one.
        bid.setRequestId(object.optString("request_id", jobRequest.getRequestId()));
        bid.setRequestMetaId(object.optString("request_meta_id"));
        bid.setProviderId(object.optString("provider_id"));
        bid.setUserName(object.optString("provider_name"));
        bid.setUserPicture(object.optString("provider_picture"));
        bid.setBidStatus(object.optString("bid_status"));
        bid.setPricePerHour(object.optString("price_per_hour"));
        bid.setComment(object.optString("bid_amount"));
        // A missing rating becomes "0" rather than "".
        bid.setRating(object.optString("rating", "0"));
        return bid;
    }

    private void showBids() {
        // With no bids a toast replaces the sheet, so an empty sheet is never shown.
        if (bids.isEmpty()) {
            StyleableToast.makeText(this, getString(R.string.no_bids), R.style.AppTheme_Toast).show();
            return;
        }
        // Rows open the chat with that provider, because this activity is the adapter's context.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A copy, so a later reload that clears bids can't change the rows of a sheet already
        // open.
        list.setAdapter(new UserRatingAdapter(this, new ArrayList<>(bids), jobRequest.getPriceType()));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(list);
        dialog.show();
    }

    @OnClick(R.id.input_layout_bids)
    public void onBidsClicked() {
        loadBids(true);
    }

    @OnClick(R.id.input_layout_job_info)
    public void onJobInfoClicked() {
        // Only the request id is passed; the fragment works from that.
        JobInfoFragment.newInstance(jobRequest.getRequestId()).show(getSupportFragmentManager(), "SUB");
    }

    @OnClick(R.id.input_layout_provider_info)
    public void onProviderInfoClicked() {
        jobRequest.setTempId("");
        ProviderInfoFragment.newInstances(true, jobRequest.getRequestId(), jobRequest).show(getSupportFragmentManager(), "SUB");
    }

    @OnClick(R.id.providerPicture)
    public void onProviderPictureClicked() {
        // Opens the provider's picture in a dialog with their name.
        Util.showImageDialog(this, jobRequest.getProviderName(), jobRequest.getProviderPicture());
    }

    /**
     * A yes/no confirmation first, then the reason picker, which answers in onCancelReasonGiven.
     */
    @OnClick(R.id.bn_cancel)
    public void onCancelClicked() {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setMessage(getString(R.string.sure_to_cancel_job))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Three fixed reasons from string resources, offered in this order.
                        List<String> reasons = new ArrayList<>();
                        reasons.add(getString(R.string.cancel_reason_wait));
                        reasons.add(getString(R.string.cancel_reason_plan));
                        reasons.add(getString(R.string.cancel_reason_mistake));
                        CancelJobFragment cancelJobFragment = CancelJobFragment.newInstance(reasons);
                        // Without this listener the picked reason would never reach
                        // onCancelReasonGiven and nothing would be cancelled.
                        cancelJobFragment.setOnCancelListener(JobInfoActivity.this);
                        cancelJobFragment.show(getSupportFragmentManager(), "SUB");
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    @Override
    public void onCancelReasonGiven(String reason) {
        // The reason text is sent exactly as picked.
        viewModel.cancelJobRequest(jobRequest.getRequestId(), reason).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                StyleableToast.makeText(JobInfoActivity.this, getString(R.string.request_cancel_success), R.style.AppTheme_Toast).show();
                                // The screen closes only on a successful cancel; on any failure it
                                // stays open so the user can try again.
                                finish();
                            } else {
                                StyleableToast.makeText(JobInfoActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            // Bad JSON is only logged and the screen stays open with no message.
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(JobInfoActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(JobInfoActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
