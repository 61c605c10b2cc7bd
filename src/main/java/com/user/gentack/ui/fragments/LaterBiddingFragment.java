/*
 * Lets a user post a later job as a bid: the outer fragment shows either a bid button or a
 * provider list for its mode, and the nested bottom sheet collects a price and submits it. Both
 * fragments read their mode and JobRequest from arguments in onCreate, and the view setup that
 * follows relies on those fields. For SELECT, onResume asks the host activity's view model for
 * providers and rebuilds the list from the JSON reply. Tapping the bid button opens
 * BiddingFragment with the same request and mode. Its confirm handler posts a temp request, stores
 * the returned temp id on the request, then creates the job and restarts MainActivity in a new
 * task.
 */
package com.user.gentack.ui.fragments;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.ui.activities.LaterBiddingActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.adapters.BiddingAdapter;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one of three bidding modes for a later job, chosen by type. ALL and LOCATION show a
 * description and a bid button, and SELECT lists providers fetched from the server. The host must
 * be a LaterBiddingActivity, or the cast in onAttach throws ClassCastException.
 */
public class LaterBiddingFragment extends Fragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView, so they are null before
     * that and usable from onViewCreated onward.
     */
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.btn_bid)
    Button bid;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Set in onAttach; onResume uses it for the view model and as the context for the list and
     * adapter.
     */
    LaterBiddingActivity activity;
    public static String requestType;
    BiddingAdapter adapter;
    /**
     * Rows for the SELECT list, cleared and refilled on each successful provider reply and passed
     * to BiddingAdapter.
     */
    List<JobRequest> jobRequests = new ArrayList<>();
    /**
     * Mode read from arguments and compared against LaterBiddingActivity.ALL, SELECT and LOCATION;
     * stays 0 when no arguments were set.
     */
    private int type;

    /**
     * Job being bid on, read from the "request_meta_id" argument; while it is null the SELECT
     * fetch is skipped.
     */
    private JobRequest request;
    public LaterBiddingFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the mode and request in the fragment's arguments so they survive recreation and are
     * read back in onCreate.
     */
    public static LaterBiddingFragment newInstance(int type, JobRequest request) {
        LaterBiddingFragment fragment = new LaterBiddingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("request_meta_id", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            request = (JobRequest) getArguments().getSerializable("request_meta_id");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LaterBiddingActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_later_bidding, container, false);
        // Binding here, before onViewCreated runs, is what makes description, list, bid and hint
        // available to the switch there.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any type other than ALL, SELECT or LOCATION keeps the layout's default visibility.
        switch (type) {
            case LaterBiddingActivity.ALL:
                    description.setText(getString(R.string.bid_send_all));
                    description.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    bid.setVisibility(View.VISIBLE);
                    hint.setVisibility(View.GONE);
                break;
            case LaterBiddingActivity.SELECT:
                description.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                bid.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
                break;
            case LaterBiddingActivity.LOCATION:
                description.setText(getString(R.string.bid_send_near_location));
                description.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                bid.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the price sheet as a child fragment tagged "SUB" with the same request and mode; this
     * newInstance takes request first and type second, the reverse of the outer one.
     */
    @OnClick(R.id.btn_bid)
    public void onBidClicked() {
        BiddingFragment
                .newInstance(request, type)
                .show(getChildFragmentManager(), "SUB");
    }

    /**
     * Runs on every resume, not only on first display, so coming back to this screen reloads the
     * providers; the observer is bound to this fragment's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.type == LaterBiddingActivity.SELECT) {
            if (request != null) {
                progressBar.setVisibility(View.VISIBLE);
                // Providers are looked up by the request's temp id; the progress bar is hidden
                // only when a non-error response arrives.
                activity.getModel().getAllProviders(request.getTempId()).observe(this, response -> {
                    if (response != null && !response.isError()) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response.getResponseString());
                            // Any reply whose success field is not "true" leaves the previous list
                            // as it was.
                            if (object.optString("success").equals("true")) {
                                if (jobRequests != null) {
                                    jobRequests.clear();
                                }else{
                                    jobRequests.clear();
                                    jobRequests = new ArrayList<>();
                                }
                                // temp_request supplies the service name and the temp id that
                                // every row receives.
                                JSONObject tempRequest = object.optJSONObject("temp_request");
                                String serviceName = tempRequest.optString("sub_category_name");
                                JSONArray data = object.optJSONArray("data");
                                jobRequests.clear();
                                // An empty or missing data array leaves jobRequests empty and does
                                // not reconfigure the RecyclerView.
                                if (data != null && data.length() > 0) {
                                    // For a data array of three providers, three JobRequests are
                                    // built, each titled with the same service name and given the
                                    // same temp id.
                                    for (int i = 0; i < data.length(); i++) {
                                        JobRequest jobRequest = new JobRequest();
                                        JSONObject js = data.optJSONObject(i);
                                        jobRequest.setProviderId(js.optString("provider_id"));
                                        jobRequest.setProviderName(js.optString("provider_name"));
                                        jobRequest.setProviderPicture(js.optString("provider_picture"));
                                        jobRequest.setPricePerHour(js.optString("price_per_hour"));
                                        // optInt gives 0 for a missing rating, and the optString
                                        // calls give an empty string for missing keys.
                                        jobRequest.setProviderRating(js.optInt("rating"));
                                        jobRequest.setPriceType(js.optString("price_type"));
                                        jobRequest.setPriceTypeSymbol(js.optString("price_per_symbol"));
                                        jobRequest.setCurrency(js.optString("currency"));
                                        jobRequest.setTitle(serviceName);
                                        jobRequests.add(jobRequest);
                                        jobRequest.setTempId(tempRequest.optString("temp_request_id"));
                                    }

                                    // The layout manager, animator and a new adapter are set on
                                    // each successful non-empty reply, replacing any earlier
                                    // adapter.
                                    list.setLayoutManager(new LinearLayoutManager(activity));
                                    list.setHasFixedSize(true);
                                    list.setItemAnimator(new DefaultItemAnimator());
                                    // The adapter receives the original request as well as the
                                    // provider rows.
                                    adapter = new BiddingAdapter(activity, request,jobRequests);
                                    list.setAdapter(adapter);

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }




    /**
     * Bottom sheet where the user enters a bid amount, picks fixed or hourly pricing and submits
     * it through two server calls in sequence.
     */
    @SuppressLint("ValidFragment")
    public static class BiddingFragment extends BottomSheetDialogFragment {

        private static final String TAG = BiddingFragment.class.getCanonicalName();
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.priceError)
        TextView priceError;
        @BindView(R.id.et_price)
        EditText price;
        @BindView(R.id.perHour)
        RadioButton perHour;
        @BindView(R.id.fixedPrice)
        RadioButton fixedPrice;
        /**
         * Starts as the screen mode from arguments; onViewCreated overwrites it with the value
         * later passed to getTempRequest.
         */
        private int type;
        private JobRequest request;

        /**
         * Obtained with ViewModelProviders.of(this), so it is scoped to this sheet and separate
         * from the host activity's model.
         */
        MainViewModel viewModel;

        /**
         * The request is stored only when non-null; otherwise onCreate reads null back and
         * onViewCreated formats the hint with no target.
         */
        static BiddingFragment newInstance(JobRequest request, int type) {
            BiddingFragment fragment = new BiddingFragment();
            Bundle args = new Bundle();
            if (request != null) {
                args.putSerializable("request_meta_id", request);
            }
            args.putInt("type", type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                request = (JobRequest) getArguments().getSerializable("request_meta_id");
                type = getArguments().getInt("type");
            }
            // Created here so it exists before any confirm click can reach it.
            viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        }

        @OnClick(R.id.confirm)
        public void onConfirmButtonClicked() {
            // An empty or whitespace-only price shows the error state instead of sending anything.
            if (price.getText().toString().trim().length() > 0) {
                Util.showDialog(getActivity());
                request.setPrice(price.getText().toString().trim());
                // For example, entering " 50 " with fixedPrice checked gives price "50", type
                // "FIXED" and symbol "/Fixed"; with perHour checked instead it gives "HOUR" and
                // "/hr".
                request.setPriceType(fixedPrice.isChecked() ? "FIXED" : "HOUR");
                request.setPriceTypeSymbol(fixedPrice.isChecked() ? "/Fixed" : "/hr");
                // The request type becomes the lowercased text of the "later" string resource.
                request.setType(getString(R.string.later).toLowerCase());
                // type here is the value onViewCreated assigned, not the original screen mode.
                viewModel.getTempRequest(String.valueOf(type), request).observe(this, response -> {
                    if (response != null && !response.isError()) {

                        try {
                            JSONObject object = new JSONObject(response.getResponseString());
                            JSONObject data = object.optJSONObject("data");
                            // createJobRequestLater needs this temp id. A reply without success
                            // or data ends here, its error shown, and no job is created.
                            if (!object.optString("success").equals("true") || data == null) {
                                Util.removeDialog();
                                StyleableToast.makeText(getActivity(), object.optString("error"), R.style.AppTheme_Toast).show();
                                return;
                            }
                            // Stored on the same request object that createJobRequestLater
                            // receives below.
                            request.setTempId(data.optString("temp_request_id"));
                        }catch(JSONException e){
                            e.printStackTrace();
                            Util.removeDialog();
                            StyleableToast.makeText(getActivity(), getString(R.string.something_went_wrong), R.style.AppTheme_Toast).show();
                            return;
                        }
                        // The job is created only after the temp request call succeeded.
                        // Util.removeDialog runs on every outcome of this call, and above or in
                        // the else branch when the first call fails.
                        viewModel.createJobRequestLater(request).observe(this, response1 -> {
                            Util.removeDialog();
                            if(response1 != null && !response1.isError())
                            {
                                try {
                                    JSONObject object = new JSONObject(response1.getResponseString());
                                    // Only a success reply leaves this screen; any other reply
                                    // just closes the dialog and keeps the sheet open without a
                                    // message.
                                    if(object.optString("success").equals("true"))
                                    {
                                        // getActivity may be null if the sheet has detached by the
                                        // time the reply arrives.
                                        if(getActivity() != null)
                                        {
                                            StyleableToast.makeText(getActivity(), object.optString("message"), R.style.AppTheme_Toast).show();
                                        }
                                        Intent i = new Intent(getActivity(), MainActivity.class);
                                        // CLEAR_TASK together with NEW_TASK starts MainActivity as
                                        // the root of a fresh task, so the bidding screens are
                                        // dropped from the back stack.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        if(getActivity() != null)
                                        {
                                            getActivity().finish();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }else{
                        Util.removeDialog();
                    }
                });
            } else {
                // Marks the field with the error drawable and shows the enter-amount message under
                // it.
                price.setBackground(ContextCompat.getDrawable(price.getContext(), R.drawable.edittext_error));
                priceError.setVisibility(View.VISIBLE);
                priceError.setText(R.string.enter_bid_amount);
            }
        }

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_choose_bid, container, false);
            // Hides the price-type section of the dialog layout before binding; the five bound
            // views must still exist in it.
            view.findViewById(R.id.displayPriceTypeView).setVisibility(View.GONE);
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (request != null) {
                // Maps the screen type to the request type: ALL becomes "2" (all providers), SELECT
                // becomes "3" (the chosen provider), LOCATION becomes "1" (near the address). Every
                // branch sets type to 2.
                switch (type) {
                    case LaterBiddingActivity.ALL:
                        hint.setText(String.format(getString(R.string.bid_desc), getString(R.string.your_bid_to) + " " + getString(R.string.all)));
                        request.setRequestType("2");
                        type = 2;
                        break;
                    case LaterBiddingActivity.SELECT:
                        hint.setText(String.format(getString(R.string.bid_desc), getString(R.string.your_bid_to)+" "+request.getProviderName()));
                        request.setRequestType("3");
                        type = 2;
                        break;
                    case LaterBiddingActivity.LOCATION:
                        hint.setText(String.format(getString(R.string.bid_desc), getString(R.string.location_bid)+" "+request.getAddress()));
                        request.setRequestType("1");
                        type = 2;
                        break;
                }
            } else {
                // With no request the hint has an empty target, and type keeps its argument value.
                hint.setText(String.format(getString(R.string.bid_desc), ""));
            }
        }
    }
}
