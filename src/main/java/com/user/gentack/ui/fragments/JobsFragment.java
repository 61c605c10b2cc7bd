/*
 * Shows one of three job lists (posted, confirmed or ongoing) in a RecyclerView and lets the user
 * cancel a job or open the post screen. The list kind comes in through the argument bundle set by
 * newInstance and is read in onCreate. onAttach keeps the host JobsActivity, whose model supplies
 * the data. fetch runs when the view is created and on every resume; it observes the model's
 * response for the chosen kind and replaces the shared jobs list and adapter. onJobCancel works on
 * that same list and removes the cancelled row once the server reports success.
 */
package com.user.gentack.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.ui.activities.JobPostActivity;
import com.user.gentack.ui.activities.JobsActivity;
import com.user.gentack.ui.adapters.JobAdapter;
import com.user.gentack.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each new JobAdapter gets this fragment as its listener in fetch, so the adapter's cancel action
 * calls back into onJobCancel with the row position.
 */
public class JobsFragment extends Fragment implements JobAdapter.OnJobManageListener{

    /**
     * Stays 0 when no argument bundle was set. fetch loads nothing for a value that matches none
     * of its cases, and the progress bar is then never hidden.
     */
    private int type;
    /**
     * The current adapter holds this same list object, so removing rows from it in onJobCancel
     * changes what the adapter shows. Each successful fetch swaps in a newly parsed list.
     */
    private List<JobRequest> jobs = new ArrayList<>();
    /**
     * Set in onAttach and used as the context for views and toasts and as the source of the model.
     */
    private JobsActivity activity;

    @BindView(R.id.nodata)
    TextView nodata;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.post)
    FloatingActionButton post;

    /**
     * Built only when a fetch returns at least one job, so it stays null until then.
     */
    JobAdapter adapter;

    /**
     * Stores type under the key "type", which onCreate reads back. Arguments are kept when the
     * system recreates the fragment, so the list kind survives.
     */
    public static JobsFragment newInstance(int type) {
        JobsFragment fragment = new JobsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        Log.d("confirm","put argument type is " + type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast the fragment works only inside JobsActivity; any other host throws
        // ClassCastException here.
        this.activity = (JobsActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            Log.d("confirm","type is " + type);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jobs,container,false);
        // Binding has to come before post is used below and before any response touches the list
        // views.
        ButterKnife.bind(this,view);
        // Only type POSTED offers the post button.
        if(type == JobsActivity.CONFIRMED || type == JobsActivity.ONGOING)
            post.setVisibility(View.GONE); //Gone for confirmed jobs and ongoing jobs - no post button visibility
        else
            post.setVisibility(View.VISIBLE);
        // LiveData delivers to an observer only once the fragment is started. By then
        // onViewCreated has given the list its layout manager.
        fetch();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setHasFixedSize(true);
        // Without a layout manager the RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes back into view, for example after returning from
        // JobPostActivity, so new or changed jobs appear. On first display this runs right after
        // the fetch in onCreateView.
        fetch();
    }

    @OnClick(R.id.post)
    public void onPostClicked(){
        Intent intent = new Intent(activity,JobPostActivity.class);
        // Tells the post screen that it was opened from this button.
        intent.putExtra("fromPost", true);
        startActivity(intent);
    }

    @Override
    public void onJobCancel(final int position) {
        // position is the row index at the time of the click. Other cancels or a reload may move
        // the row before the reply, so it is found again by its request id.
        final String requestId = jobs.get(position).getRequestId();
        activity.getModel().cancelJobRequest(requestId,"")
                .observe(JobsFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        // A null or error response leaves the list as it is and shows no message.
                        if(response != null && !response.isError()) {
                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                // optString returns an empty string for a missing key, so any
                                // reply whose success value is not the text "true" goes to the
                                // error toast.
                                if (object.optString("success").equals("true")) {
                                    // If a reload has already dropped the row, the loop finds no
                                    // match and the list stays unchanged.
                                    for (int index = 0; index < jobs.size(); index++) {
                                        if (!jobs.get(index).getRequestId().equals(requestId)) continue;
                                        jobs.remove(index);
                                        adapter.notifyItemRemoved(index);
                                        // The rows after the removed one are rebound so their click
                                        // positions match the shorter list. For example, cancelling
                                        // index 2 of 5 rebinds the 2 rows now at index 2 and 3.
                                        adapter.notifyItemRangeChanged(index, jobs.size() - index);
                                        break;
                                    }
                                    // Once the last row is gone, the list is swapped for the
                                    // no-data view.
                                    if (jobs.isEmpty()) {
                                        list.setVisibility(View.GONE);
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    StyleableToast.makeText(activity, object.optString("error"),
                                            R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only logged, and the list
                                // stays unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Each case calls a different model getter and observes it with this fragment as owner; apart
     * from that the three handlers are the same. A type outside the three cases loads nothing.
     */
    private void fetch(){
        switch (type) {
            case JobsActivity.POSTED:
                Log.d("confirm","on resume POSTED fetch()");
                activity.getModel().getPostedJobs().observe(JobsFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        progressBar.setVisibility(View.GONE); //Hide progress bar in any case, for any response.
                        if (response != null && !response.isError()) {
                            if(jobs != null) {
                                // Empties the old list, which the old adapter still holds until
                                // setAdapter below replaces it. When the new result is empty, that
                                // adapter stays attached but the list is hidden.
                                jobs.clear();
                            }
                            jobs = JSONParser.parseJobDetails(response.getResponseString());
                            // A null or empty parse result goes to the no-data branch.
                            if (jobs != null && jobs.size() > 0) {
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                // The new adapter is bound to the new list, so the cancel listener
                                // has to be set on it again.
                                adapter = new JobAdapter(activity, jobs, type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                            } else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (response != null && response.isError()) {
                            // The error text is shown as a toast, and the rows already on screen
                            // stay.
                            StyleableToast.makeText(activity, response.getResponseString(),
                                    R.style.AppTheme_Toast).show();
                        } else {
                            // A null response is reported as having no connection.
                            StyleableToast.makeText(activity, getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;

            // Same handling as POSTED, but loads the confirmed list.
            case JobsActivity.CONFIRMED:
                Log.d("confirm","on resume CONFIRMED fetch()");
                activity.getModel().getConfirmedJobs().observe(JobsFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        Log.d("confirm","confirmed jobs response  " + response);
                        progressBar.setVisibility(View.GONE); //Hide progress bar in any case, for any response.
                        if (response != null && !response.isError()) {
                            if(jobs != null){
                                jobs.clear();
                            }
                            jobs = JSONParser.parseJobDetails(response.getResponseString());
                            if (jobs != null && jobs.size() > 0) {
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                adapter = new JobAdapter(activity, jobs, type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                            } else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (response != null && response.isError()) {
                            StyleableToast.makeText(activity, response.getResponseString(),
                                    R.style.AppTheme_Toast).show();
                        } else {
                            StyleableToast.makeText(activity, getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;

            // Same handling as POSTED, but loads the ongoing list.
            case JobsActivity.ONGOING:
                Log.d("confirm","on resume ONGOING fetch()");
                activity.getModel().getOngoingJobs().observe(JobsFragment.this, new Observer<Response>() {
                    @Override
                    public void onChanged(@Nullable Response response) {
                        progressBar.setVisibility(View.GONE); //Hide progress bar in any case, for any response.
                        if (response != null && !response.isError()) {
                            if(jobs != null) {
                                jobs.clear();
                            }
                            jobs = JSONParser.parseJobDetails(response.getResponseString());
                            if (jobs != null && jobs.size() > 0) {
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                adapter = new JobAdapter(activity, jobs, type);
                                adapter.setOnJobManageListener(JobsFragment.this);
                                list.setAdapter(adapter);
                            } else {
                                list.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (response != null && response.isError()) {
                            StyleableToast.makeText(activity, response.getResponseString(),
                                    R.style.AppTheme_Toast).show();
                        } else {
                            StyleableToast.makeText(activity, getString(R.string.nointernet),
                                    R.style.AppTheme_Toast).show();
                        }
                    }
                });
                break;
        }
    }
}
