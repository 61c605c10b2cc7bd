/*
 * Shows the user's past job requests as a list, reloaded each time the fragment resumes. onAttach
 * keeps the host as a MainActivity, whose viewModel supplies LiveData of the history response.
 * fetch observes it, parses the JSON "data" array into JobRequest objects in the jobs list and
 * notifies the HistoryAdapter, which onViewCreated built over that same list. Adapter row
 * callbacks index into jobs to open a ProviderInfoFragment or a JobInfoFragment as dialogs.
 */
package com.user.gentack.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.adapters.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    /**
     * No arguments are stored, since the fragment needs none; everything it shows comes from
     * fetch.
     */
    public static HistoryFragment newInstance() {

        HistoryFragment fragment = new HistoryFragment();
        return fragment;
    }

    @BindView(R.id.nodata)
    TextView nodata;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    HistoryAdapter adapter;
    MainActivity activity;
    /**
     * Shared with the adapter by reference, so fetch changes it in place and then notifies the
     * adapter instead of handing over a new list.
     */
    private List<JobRequest> jobs=new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or this cast throws; fetch reads that activity's
        // viewModel field.
        activity=(MainActivity)context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter=new HistoryAdapter(activity,jobs);
        list.setAdapter(adapter);
        adapter.setOnHistoryManageListener(new HistoryAdapter.OnHistoryManageListener() {
            @Override
            public void onProviderClicked(int position) {
                // Positions from the adapter index this same jobs list, so they match the rows as
                // they were last notified.
                ProviderInfoFragment providerInfoFragment=ProviderInfoFragment.newInstances(true,jobs.get(position).getRequestId(),jobs.get(position));
                // getFragmentManager returns null when the fragment is detached, and then the
                // click does nothing.
                if (getFragmentManager()!=null){
                    providerInfoFragment.show(getFragmentManager(),"SUB");
                }
            }

            @Override
            public void onHistoryClicked(int position) {
                JobInfoFragment infoFragment=JobInfoFragment.newInstance(jobs.get(position).getRequestId());
                if (getFragmentManager()!=null){
                    infoFragment.show(getFragmentManager(),"SUB");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // observe is given this fragment as lifecycle owner, so updates are delivered only while
        // the fragment is started.
        fetch();
    }
    private void fetch(){
        activity.viewModel.getHistoryList().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // The progress bar is hidden on every update, including null or error responses,
                // which leave the list as it was.
                progressBar.setVisibility(View.GONE);
                if (response!=null) {
                    if (!response.isError()){
                        try {
                            JSONObject jsonObject=new JSONObject(response.getResponseString());
                            // A "success" value other than the string "true" leaves both the list
                            // and the no-data message unchanged.
                            if (jsonObject.optString("success").equals("true")){
                                JSONArray jsonArray=jsonObject.optJSONArray("data");
                                // A missing or empty "data" array clears the rows and shows the
                                // no-data message.
                                if (jsonArray!=null && jsonArray.length()>0){
                                    // LiveData calls onChanged on the main thread, so
                                    // runOnUiThread runs this right away.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nodata.setVisibility(View.GONE);
                                        }
                                    });
                                    if (jobs!=null){
                                        // Cleared before adding, so a refresh replaces the
                                        // previous rows instead of appending to them.
                                        jobs.clear();
                                    }
                                    // Missing fields fall back to optString's empty string and
                                    // optInt's 0.
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject job=jsonArray.optJSONObject(i);
                                        JobRequest jobRequest=new JobRequest();
                                        jobRequest.setProviderName(job.optString("provider_name"));
                                        jobRequest.setProviderPicture(job.optString("provider_picture"));
                                        jobRequest.setTitle(job.optString("sub_category_name"));
                                        jobRequest.setTotalPrice(job.optString("total"));
                                        jobRequest.setCurrency(job.optString("currency"));
                                        jobRequest.setProviderId(job.optString("provider_id"));
                                        jobRequest.setDateTime(job.optString("request_date"));
                                        jobRequest.setAddress(job.optString("s_address"));
                                        jobRequest.setProviderRating(job.optInt("provider_rating"));
                                        jobRequest.setRequestId(job.optString("request_id"));
                                        // is_cancelled 1 marks the job cancelled; 0, a missing
                                        // field or any other number does not.
                                        jobRequest.setCancelled(job.optInt("is_cancelled")==1);
                                        jobs.add(jobRequest);
                                    }
                                    // One notification after the whole loop redraws all rows at
                                    // once.
                                    adapter.notifyDataSetChanged();
                                }else{
                                    jobs.clear();
                                    adapter.notifyDataSetChanged();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nodata.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable response text is only logged, and the list keeps its
                            // previous rows.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
