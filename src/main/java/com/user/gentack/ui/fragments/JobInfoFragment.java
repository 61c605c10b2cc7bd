/*
 * Shows the details of one job request in a bottom sheet. The request id passed to newInstance is
 * read back in onCreate, and on each resume the view model's job-info response is observed. Its
 * JSON is copied into the JobRequest and Invoice fields, and updateUI then writes those two
 * objects into the bound views without touching the JSON again. The map, before-image, after-image
 * and back handlers read the same JobRequest, so before a successful response they see the object
 * created in onCreate.
 */
package com.user.gentack.ui.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.MainViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobInfoFragment extends BottomSheetDialogFragment {

    @BindView(R.id.picture)
    ImageView picture;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.subcategory)
    TextView subcategory;
    @BindView(R.id.input_task_title)
    TextView input_task_title;
    @BindView(R.id.input_task_date_time)
    TextView input_task_date_time;
    @BindView(R.id.input_task_desc)
    TextView input_task_desc;
    @BindView(R.id.input_task_note)
    TextView input_task_note;
    @BindView(R.id.input_task_location)
    TextView input_task_location;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.jobInfoLayout)
    LinearLayout jobInfoLayout;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.mediaLayout)
    LinearLayout mediaLayout;
    @BindView(R.id.before_image)
    ImageView before_image;
    @BindView(R.id.after_image)
    ImageView after_image;
    @BindView(R.id.invoiceLayout)
    View invoiceLayout;
    @BindView(R.id.ongoingPriceLayout)
    View ongoingPriceLayout;

    @BindView(R.id.priceTypeOngoing)
    TextView priceTypeOngoing;
    @BindView(R.id.priceTypeTextOngoing)
    TextView priceTypeTextOngoing;

    @BindView(R.id.totalPriceApplied)
    TextView totalPriceApplied;
    @BindView(R.id.paidVia)
    TextView paidVia;
    @BindView(R.id.hoursOfWork)
    TextView hoursOfWork;
    @BindView(R.id.pricePerHourFixed)
    TextView pricePerHourFixed;
    @BindView(R.id.pricePerHour)
    TextView pricePerHour;
    @BindView(R.id.serviceFee)
    TextView serviceFee;
    @BindView(R.id.taxApplied)
    TextView taxApplied;
    @BindView(R.id.couponCode)
    TextView couponCode;
    @BindView(R.id.couponDiscount)
    TextView couponDiscount;
    @BindView(R.id.cancelReason)
    TextView cancelReason;
    @BindView(R.id.jobType)
    TextView jobType;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;

    /**
     * Stays null when the fragment was created without arguments, and is then passed to getJobInfo
     * as it is.
     */
    private String requestId;
    MainViewModel viewModel;
    /**
     * Filled field by field from a successful response; each onCreate replaces it with a fresh
     * instance.
     */
    JobRequest request;
    /**
     * Keeps its initial values when the response has no invoice array, and any values already set
     * when invoice parsing fails part-way.
     */
    JobRequest.Invoice invoice = new JobRequest.Invoice();

    /**
     * Stores the id under the "request_id" key that onCreate reads back, so the id travels in the
     * fragment's arguments and survives re-creation of the fragment.
     */
    public static JobInfoFragment newInstance(String requestId) {
        JobInfoFragment fragment = new JobInfoFragment();
        Bundle args = new Bundle();
        args.putString("request_id", requestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestId = getArguments().getString("request_id");
        }
        // Scoped to this fragment, not to the host activity, so the view model is not shared with
        // other fragments.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        request = new JobRequest();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_info, container, false);

        // Binding has to happen here because onResume already touches progressBar and
        // jobInfoLayout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume hides the content and shows the spinner again, and only a success value of
        // "true" reverses this. An error, a null response or a JSON failure before that check
        // leaves the spinner showing.
        progressBar.setVisibility(View.VISIBLE);
        jobInfoLayout.setVisibility(View.GONE);

        // The fragment is the lifecycle owner, so the callback fires only while the fragment is at
        // least started and is removed when the fragment is destroyed.
        viewModel.getJobInfo(requestId).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {

                if (response != null && !response.isError()) {
                    try {
                        JSONObject result = new JSONObject(response.getResponseString());
                        // optString turns a JSON boolean true into "true", so both a boolean and a
                        // string value pass the check below; a missing key gives "" and fails it.
                        String success = result.optString("success");

                        if (success.equals("true")) {
                            progressBar.setVisibility(View.GONE);
                            jobInfoLayout.setVisibility(View.VISIBLE);

                            JSONObject jsonObject = result.optJSONObject("data");

                            // A non-numeric status throws NumberFormatException here, after the
                            // content has already been made visible; the outer catch then skips
                            // updateUI.
                            int status = Integer.parseInt(jsonObject.optString("status"));
                            request.setStatus(jsonObject.optString("status"));
                            request.setPicture(jsonObject.optString("service_picture"));

                            // Before acceptance the user's offered price applies, afterwards the hourly price
                            if (status < Util.Status.REQUEST_PROVIDER_ASSIGNED) {
                                request.setPricePerHour(jsonObject.optString("currency") + jsonObject.optString("user_price"));
                            } else {
                                request.setPricePerHour(jsonObject.optString("currency") + jsonObject.optString("price_per_hour"));
                            }

                            request.setCurrency(jsonObject.optString("currency"));
                            request.setPriceType(jsonObject.optString("price_type"));
                            request.setPriceTypeSymbol(jsonObject.optString("price_per_symbol"));
                            request.setTitle(jsonObject.optString("name"));
                            request.setCategoryId(jsonObject.optString("category_name"));
                            request.setSubCategoryId(jsonObject.optString("sub_category_name"));
                            request.setDateTime(jsonObject.optString("request_date"));
                            request.setDescription(jsonObject.optString("description"));
                            request.setAddress(jsonObject.optString("s_address"));
                            request.setNote(jsonObject.optString("note"));
                            request.setPaymentType(jsonObject.optString("payment_mode"));
                            // An empty or non-numeric coordinate also throws
                            // NumberFormatException, which ends parsing and skips updateUI.
                            request.setLatitde(Double.valueOf(jsonObject.optString("s_latitude")));
                            request.setLongitude(Double.valueOf(jsonObject.optString("s_longitude")));
                            request.setBeforeImage(jsonObject.optString("before_image"));
                            request.setAfterImage(jsonObject.optString("after_image"));
                            request.setJobType(jsonObject.optString("job_type"));
                            // Only the value 1 marks the job as cancelled; a missing key reads as
                            // 0.
                            request.setCancelled(jsonObject.optInt("is_cancelled") == 1);
                            request.setCancelReason(jsonObject.optString("cancelled_reason"));

                            // This has its own catch so that a malformed invoice still lets the
                            // job details reach updateUI.
                            try {
                                JSONArray invoiceArray = jsonObject.optJSONArray("invoice");
                                if (invoiceArray != null) {
                                    // Only the first invoice entry is read, and every amount gets
                                    // the currency as a prefix. For example, currency "$" with
                                    // total "50" becomes "$50", and coupon "5" becomes "- $5";
                                    // updateUI strips these prefixes again to do arithmetic.
                                    JSONObject invoiceObject = invoiceArray.optJSONObject(0);
                                    invoice.setTotalHour(invoiceObject.optString("total_time") + " hour(s)");
                                    invoice.setPaymentMode(invoiceObject.optString("payment_mode"));
                                    invoice.setBasePrice(request.getCurrency() + invoiceObject.optString("base_price"));
                                    invoice.setTimePrice(request.getCurrency() + invoiceObject.optString("time_price"));
                                    invoice.setTaxPrice(request.getCurrency() + invoiceObject.optString("tax_price"));
                                    invoice.setTotal(request.getCurrency() + invoiceObject.optString("total"));
                                    invoice.setCouponApplied(invoiceObject.optInt("is_coupon_applied") == 1);
                                    invoice.setCouponCode(invoiceObject.optString("coupon_code"));
                                    invoice.setCouponAmount("- " + request.getCurrency() + invoiceObject.optString("coupon_amount"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs only after both request and invoice have been filled, because
                            // updateUI reads both.
                            updateUI();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void onBackPressed() {
        // Unlike dismiss, this does not throw when the fragment's state has already been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Copies the filled JobRequest and Invoice into the views. It parses the status string again,
     * so it must run only after a successful response.
     */
    private void updateUI() {
        // The static map is sized from the view's width and height, read once the content just
        // made visible has been laid out.
        picture.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(picture.getContext())
                        .load(Util.getStaticMapAccurate(picture.getContext(), new LatLng(request.getLatitde(), request.getLongitude()), picture.getWidth(), picture.getHeight()))
                        .into(picture);
            }
        });

        // Only one of the two price layouts is made visible and neither is hidden, so the other
        // keeps the visibility set in the layout.
        int status = Integer.parseInt(request.getStatus());

        // Status 8 shows the invoice, every other status the ongoing price
        if (status == Util.Status.REQUEST_COMPLETED) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            ongoingPriceLayout.setVisibility(View.VISIBLE);
        }

        input_task_title.setText(request.getTitle());
        subcategory.setText(request.getSubCategoryId());
        // The category name is filled into the R.string.in format string.
        category.setText(String.format(getString(R.string.in), request.getCategoryId()));
        input_task_date_time.setText(request.getDateTime());
        input_task_desc.setText(request.getDescription());
        // An empty note shows the not-available text instead of a blank field.
        input_task_note.setText(request.getNote().equals("") ? getString(R.string.not_available) : request.getNote());
        input_task_location.setText(request.getAddress());

        // The price type is compared case-insensitively with the localized fixed-price text, so
        // the server value must equal that text for the fixed label to appear.
        if (request.getPriceType().equalsIgnoreCase(getString(R.string.fixed_price))) {
            pricePerHourFixed.setText(getString(R.string.fixed_price));
        } else {
            pricePerHourFixed.setText(getString(R.string.price_per_hour));
        }

        // With a coupon, the total shown is the invoice total minus the coupon. Without one, the
        // parent rows of both coupon views are hidden and the invoice total is shown as it
        // arrived.
        if (invoice.isCouponApplied()) {
            couponCode.setText(invoice.getCouponCode());
            couponDiscount.setText(invoice.getCouponAmount());
            double couponAmount;
            // Both amounts are stored with their display prefixes, which are taken off to read
            // the numbers. A coupon amount that does not parse counts as 0.0, leaving the total
            // unchanged.
            try {
                // For example, "- $5" with currency "$" becomes "5", which parses to 5.0.
                couponAmount = Double.parseDouble(invoice.getCouponAmount().replace("- " + request.getCurrency(), ""));
            } catch (Exception e) {
                e.printStackTrace();
                couponAmount = 0.0;
            }
            try {
                // For example, "$50" becomes 50.0, and minus 5.0 gives 45.0, shown as "$45.0"
                // because String.valueOf keeps the decimal. If the total does not parse, the
                // prefixed invoice total is shown unchanged.
                double totalPriceAmount = Double.parseDouble(invoice.getTotal().replace(request.getCurrency(), "")) - couponAmount;
                totalPriceApplied.setText(request.getCurrency() + String.valueOf(totalPriceAmount));
            } catch (Exception e) {
                e.printStackTrace();
                totalPriceApplied.setText(invoice.getTotal());
            }
        } else {
            ((View) couponCode.getParent()).setVisibility(View.GONE);
            ((View) couponDiscount.getParent()).setVisibility(View.GONE);
            totalPriceApplied.setText(invoice.getTotal());
        }

        hoursOfWork.setText(invoice.getTotalHour());
        // The price already carries the currency prefix set in onResume, and the price-type symbol
        // is appended after a space.
        pricePerHour.setText(request.getPricePerHour() + " " + request.getPriceTypeSymbol());
        serviceFee.setText(invoice.getTimePrice());
        taxApplied.setText(invoice.getTaxPrice());

        // The payment mode comes from the request, not the invoice, and is upper-cased after the
        // localized paid-via label.
        paidVia.setText(getString(R.string.paid_via) + ": " + request.getPaymentType().toUpperCase());

        priceTypeOngoing.setText(request.getPricePerHour());
        priceTypeTextOngoing.setText(request.getPriceType());

        // The media row is hidden only when both image URLs are empty. If just one is set, Glide
        // still loads into both views, including the empty one.
        if (request.getBeforeImage().equals("") && request.getAfterImage().equals("")) {
            mediaLayout.setVisibility(View.GONE);
        } else {
            mediaLayout.setVisibility(View.VISIBLE);
            Glide.with(before_image.getContext())
                    .load(request.getBeforeImage())
                    .into(before_image);
            Glide.with(after_image.getContext())
                    .load(request.getAfterImage())
                    .into(after_image);
        }

        // The reason text is written even when its layout is hidden.
        cancelLayout.setVisibility(request.isCancelled() ? View.VISIBLE : View.GONE);
        cancelReason.setText(request.getCancelReason());

        // Job types "1", "2" and "3" map to the all, select and location labels; any other value
        // leaves the jobType text as the layout set it.
        if (request.getJobType().equals("1")) {
            jobType.setText(getString(R.string.all));
        } else if (request.getJobType().equals("2")) {
            jobType.setText(getString(R.string.select));
        } else if (request.getJobType().equals("3")) {
            jobType.setText(getString(R.string.location));
        }
    }

    /**
     * Uses the before-image URL of the current request, which onResume fills only after a
     * successful response.
     */
    @OnClick(R.id.before_image)
    public void onBeforeImageClicked() {
        Util.showImageDialog(getActivity(), getString(R.string.before_image), request.getBeforeImage());
    }

    @OnClick(R.id.after_image)
    public void onAfterImageClicked() {
        Util.showImageDialog(getActivity(), getString(R.string.after_image), request.getAfterImage());
    }

    /**
     * Asks for confirmation first. Only YES builds the maps link; NO just cancels the dialog.
     */
    @OnClick(R.id.picture)
    public void onMapClicked() {

        new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                .setMessage(R.string.permission_to_open_maps)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // The query holds the latitude and longitude, followed by the job title in
                        // parentheses as the marker label, for example "loc:12.5,77.6 (Title)".
                        String url = "http://maps.google.com/maps?q=loc:" + request.getLatitde() +
                                "," + request.getLongitude() + " (" + request.getTitle() + ")";

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Setting the package limits the intent to Google Maps, so no other map
                        // app is offered.
                        i.setPackage("com.google.android.apps.maps");
                        startActivity(i);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();

    }
}
