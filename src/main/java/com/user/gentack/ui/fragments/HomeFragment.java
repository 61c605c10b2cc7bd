/*
 * Loads either the top-level categories or the sub-categories of one category through the host
 * activity's view model each time the fragment resumes, and shows them in a list or an empty-state
 * message. Once its view exists it starts IncomingRequestService, and it stops that service when
 * destroyed or after a waiting request is cancelled. Between onStart and onStop it receives
 * JobRequest events on the main thread. Provider status "0" opens a full-screen waiting dialog
 * with a cancel button. Statuses "2" to "6" close that dialog, store the request id in
 * UserDataSource and open JobMapActivity, guarded by the static JobMapActivity.service_ongoing
 * flag. The options menu opens the account and search screens.
 */
package com.user.gentack.ui.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Category;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.services.IncomingRequestService;
import com.user.gentack.ui.activities.AccountActivity;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.SearchActivity;
import com.user.gentack.ui.adapters.CategoryAdapter;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because onAttach casts the context to it and any other host
 * throws ClassCastException there.
 */
public class HomeFragment extends Fragment {

    /**
     * Value of the "type" argument that selects the top-level list; onResume and onCreateView
     * compare only against this, so any other value, SUB_CATEGORY included, loads the
     * sub-categories of categoryId.
     */
    public static final String CATEGORY = "Category";

    public static final String SUB_CATEGORY = "SubCategory";

    /**
     * Shared by reference with the adapter, so onResume clears and refills it in place and then
     * notifies the adapter; reassigning it after onViewCreated would detach the list from what is
     * shown.
     */
    List<Category> categoryList;

    private CategoryAdapter adapter;

    @BindView(R.id.categories)
    RecyclerView categories;

    /**
     * Both come from the arguments in onCreate; type must be non-null because onCreateView and
     * onResume call type.equals on it, while categoryId is read only when type is not CATEGORY.
     */
    private String type, categoryId;

    MainActivity activity;

    @BindView(R.id.nodata)
    TextView nodata;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private MainViewModel viewModel;

    /**
     * Rebuilt on every showWaitingDialog call and null until the first status "0" event, so each
     * use checks for null first.
     */
    public Dialog waitingDialog;

    /**
     * Only touched after a successful cancel, where its temp id is set to null.
     */
    private JobRequest jobRequest = new JobRequest();


    /**
     * True from showWaitingDialog until the dialog's dismiss listener runs, so it blocks a second
     * dialog while one is open.
     */
    private boolean showingPendingRequest = false;


    /**
     * The keys "type" and "category_id" must match the ones onCreate reads; arguments set here
     * survive the fragment being recreated by the system.
     */
    public static HomeFragment newInstance(String type, String categoryId) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        // Created here so it exists before onViewCreated hands it to the adapter.
        categoryList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the profile and
        // search items never appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            categoryId = getArguments().getString("category_id");
        }

        // Scoped to this fragment and used only to cancel a waiting request; the category data
        // comes from the activity's own view model instead. The line below resets the static map
        // flag so a later status event can open the map again.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);


        //so that, map can be started
        JobMapActivity.service_ongoing = false;


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.home_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle item selection
        switch (item.getItemId()) {
            case R.id.profile:
                activity.startActivity(new Intent(activity, AccountActivity.class));
                break;

            case R.id.search:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                break;
        }
        // Both handled items still return the super result, which is false for the base Fragment,
        // so the item is not reported as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ButterKnife.bind(this, view);
        // Example: type "Category" shows the no-category text, while "SubCategory" or any other
        // value shows the no-sub-category text.
        nodata.setText(getString((type.equals(CATEGORY)) ? R.string.no_category : R.string.no_sub_category));
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categories.setHasFixedSize(true);
        categories.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter gets the same list instance that onResume later fills.
        adapter = new CategoryAdapter(activity, categoryList);
        categories.setAdapter(adapter);

        //so that provider update can come
        Intent ii = new Intent(getActivity(), IncomingRequestService.class);
        // stopIncomingRequests builds an intent of the same shape to stop this service.
        ii.setAction("start");
        getActivity().startService(ii);

    }


    @Override
    public void onDestroy() {
        // The service is stopped only on destroy, not on stop; events it posts while the fragment
        // is stopped are not received because the EventBus registration ends in onStop.
        super.onDestroy();
        //stopping request
        stopIncomingRequests();
    }


    /**
     * Provider status "0" shows the waiting dialog only while showingPendingRequest is false, and
     * showWaitingDialog sets it until the dialog closes, so repeated "0" events don't stack
     * dialogs. Statuses "2" to "6" close the dialog and open the map. Any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProvider(JobRequest request) {
        // Statuses are compared case-insensitively as strings; a null status would throw here, and
        // statuses such as "1" or "7" fall through both branches and do nothing.
        if (request.getProviderStatus().equalsIgnoreCase("0")) {
            if (!showingPendingRequest) {
                StyleableToast.makeText(getActivity(), "You have an ongoing request", R.style.AppTheme_Toast).show();
                showWaitingDialog();
            }
        } else if (request.getProviderStatus().equalsIgnoreCase("2") ||
                request.getProviderStatus().equalsIgnoreCase("3") ||
                request.getProviderStatus().equalsIgnoreCase("4") ||
                request.getProviderStatus().equalsIgnoreCase("5") ||
                request.getProviderStatus().equalsIgnoreCase("6")) {


            //remove waiting dialog, then start map activity
            if (waitingDialog != null && waitingDialog.isShowing()) {
                // Dismissing also runs the listener set in showWaitingDialog, which clears
                // showingPendingRequest.
                waitingDialog.dismiss();
            }


            //putting request id
            UserDataSource.getDataInstance().putRequestId(request.getRequestId());

            // Repeated events with statuses "2" to "6" would otherwise start several map screens;
            // the flag stays true until onCreate of a new HomeFragment resets it.
            if (!JobMapActivity.service_ongoing) {
                JobMapActivity.service_ongoing = true;

                //so that map activity can start
                Intent ii = new Intent(getActivity(), JobMapActivity.class);
                // The map screen reads the request id under this extra key.
                ii.putExtra("request_meta_id", request.getRequestId());
                Log.d("incoming", "sending  request is " + request.getRequestId());
                startActivity(ii);
            }


        }


    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterFromEventBus();
    }


    //for unregistering listener
    private void unregisterFromEventBus() {
        // Guarded so a call when this fragment is not registered does nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    public void showWaitingDialog() {
        // Set before the dialog is built so any status "0" event handled after this point skips
        // the branch.
        showingPendingRequest = true;
        // A new dialog replaces the previous reference each time; the full-screen style and
        // MATCH_PARENT layout make it cover the screen.
        waitingDialog = new Dialog(getActivity(), R.style.AppTheme_Dialog_FullLarge);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (waitingDialog.getWindow() != null)
            waitingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        // Back presses and outside touches cannot close it, so only the cancel flow or a status
        // "2" to "6" event dismisses it.
        waitingDialog.setCancelable(false);
        // Once it closes, a later status "0" event may show it again.
        waitingDialog.setOnDismissListener(dialog -> showingPendingRequest = false);

        Button cancel = (Button) waitingDialog.findViewById(R.id.button_cancel);
        // Each click adds a new observer, bound to this fragment's lifecycle, on the LiveData that
        // cancelWaitingRequest returns.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancelling the waiting request
                viewModel.cancelWaitingRequest().
                        observe(HomeFragment.this, new Observer<Response>() {
                            @Override
                            public void onChanged(@Nullable Response response) {
                                // A null or error response leaves the dialog open and shows
                                // nothing.
                                if (response != null && !response.isError()) {

                                    // Any non-error response closes the dialog before the body is
                                    // parsed, so even a reply with success not "true" closes it.
                                    hideWaitingDialog();

                                    try {
                                        JSONObject object = new JSONObject(response.getResponseString());
                                        // optString yields an empty string when "success" is
                                        // missing, which counts as failure and shows the "error"
                                        // text.
                                        if (object.optString("success").equals("true")) {
                                            jobRequest.setTempId(null);
                                            // Stops the service so no further provider updates
                                            // arrive for the cancelled request.
                                            stopIncomingRequests();
                                            StyleableToast.makeText(getActivity(),
                                                    object.optString("message"),
                                                    R.style.AppTheme_Toast).show();
                                        } else
                                            StyleableToast.makeText(getActivity(),
                                                    object.optString("error"),
                                                    R.style.AppTheme_Toast).show();
                                    } catch (JSONException e) {
                                        // A body that is not valid JSON is only logged; the dialog
                                        // is already closed at this point.
                                        e.printStackTrace();
                                    }


                                }

                            }
                        });
            }
        });

        // A freshly built dialog is never showing, so this check always passes here.
        if (!waitingDialog.isShowing())
            waitingDialog.show();

    }

    private void hideWaitingDialog() {
        // Safe to call before any dialog exists, since waitingDialog starts null.
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
    }


    /**
     * Stops the same service component that onViewCreated started.
     */
    public void stopIncomingRequests() {
        Intent ii = new Intent(getActivity(), IncomingRequestService.class);
        ii.setAction("start");
        getActivity().stopService(ii);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Shown until the first response reaches the observer, which hides it in every branch.
        progressBar.setVisibility(View.VISIBLE);

        // A new observer is added on every resume, with this fragment as the lifecycle owner.
        if (type.equals(CATEGORY)) {
            activity.getViewModel().getCategories().observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    progressBar.setVisibility(View.GONE);
                    if (response != null) {
                        if (!response.isError()) {
                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                // getString throws JSONException when "success" is missing; the
                                // catch only logs it, so the list keeps its previous contents.
                                String resp = object.getString("success");
                                if (resp.equals("true")) {
                                    JSONArray array = object.optJSONArray("data");
                                    // A missing or empty "data" array hides the list and shows the
                                    // empty text without clearing categoryList.
                                    if (array != null && array.length() > 0) {
                                        // Cleared before refilling so a repeated load does not
                                        // append duplicates.
                                        categoryList.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject js = array.getJSONObject(i);
                                            Category catg = new Category();
                                            catg.setId(js.optString("category_id"));
                                            catg.setTitle(js.optString("category_name"));
                                            catg.setPicture(js.optString("category_picture"));
                                            // Marks entries as top-level; the sub-category branch
                                            // sets true instead.
                                            catg.setSubCategory(false);

                                            categoryList.add(catg);
                                        }

                                        categories.setVisibility(View.VISIBLE);
                                        nodata.setVisibility(View.GONE);

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        categories.setVisibility(View.GONE);
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    StyleableToast.makeText(activity, object.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Error responses show the message carried by the response's error
                            // object.
                            StyleableToast.makeText(activity, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                        }
                    } else {
                        // A null response is treated as a missing connection.
                        StyleableToast.makeText(activity, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                    }
                }
            });
        } else {

            // Uses categoryId from the arguments as the parent category to load.
            activity.getViewModel().getSubCategories(categoryId).observe(this, new Observer<Response>() {
                @Override
                public void onChanged(@Nullable Response response) {
                    progressBar.setVisibility(View.GONE);
                    if (response != null) {
                        if (!response.isError()) {
                            try {
                                JSONObject object = new JSONObject(response.getResponseString());
                                String resp = object.getString("success");
                                if (resp.equals("true")) {
                                    JSONArray array = object.optJSONArray("data");
                                    if (array != null && array.length() > 0) {
                                        categoryList.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject js = array.getJSONObject(i);
                                            Category catg = new Category();
                                            // Example: an item
                                            // {"sub_category_id":"7","category_id":"2"} becomes a
                                            // Category with id "7" and parent id "2".
                                            catg.setId(js.optString("sub_category_id"));
                                            catg.setCategoryId(js.optString("category_id"));
                                            catg.setTitle(js.optString("sub_category_name"));
                                            catg.setPicture(js.optString("sub_category_picture"));
                                            // The description is read from the
                                            // "category_description" key, not from a sub-category
                                            // key.
                                            catg.setDescription(js.optString("category_description"));
                                            catg.setSubCategory(true);

                                            categoryList.add(catg);
                                        }

                                        categories.setVisibility(View.VISIBLE);
                                        nodata.setVisibility(View.GONE);

                                        adapter.notifyDataSetChanged();
                                    } else {
                                        categories.setVisibility(View.GONE);
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    StyleableToast.makeText(activity, object.optString("error"), R.style.AppTheme_Toast).show();
                                }
                            } catch (JSONException e) {
                                // As in the category branch, a parse failure is only logged and
                                // the list keeps its previous items.
                                e.printStackTrace();
                            }
                        } else {
                            StyleableToast.makeText(activity, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                        }
                    } else {
                        // Same handling as the category branch when the response is null.
                        StyleableToast.makeText(activity, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                    }
                }
            });
        }

    }


}
