/*
 * Live search over categories, sub-categories and jobs, shown as three titled sections in one
 * list. onStart runs a search with the current key and attaches a text watcher. The watcher runs a
 * new search for each non-empty text, and onStop removes it again. Every reply rebuilds the shared
 * list in getData, in the fixed order categories, sub-categories, jobs, and then notifies the
 * adapter. The clear button empties the field and the list.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.Category;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.models.SearchList;
import com.user.gentack.ui.adapters.SearchAdapter;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_clear)
    ImageButton clear;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.category)
    RecyclerView category;
    @BindView(R.id.nodatafound)
    TextView nodatafound;
    /**
     * The adapter holds this same list, so clearing it or adding to it, followed by a notify call,
     * is all that changes the screen.
     */
    List<SearchList> searchListList = new ArrayList<>();
    private MainViewModel mainViewModel;
    private SearchAdapter adapter;
    private TextWatcher watcher;

    /**
     * Starts empty, so the search that runs in onStart before any typing sends an empty key.
     */
    private String key = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        category.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not take part in a parent's nested
        // scroll.
        category.setNestedScrollingEnabled(false);
        category.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this, searchListList);
        category.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs before the watcher is attached, and on a later start it repeats the last key
        // that was typed.
        getData();
        // Removed again in onStop, so each start leaves one watcher on the field.
        search.addTextChangedListener(watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The old results are removed on every change, including deletions, before the new
                // reply arrives.
                searchListList.clear();
                adapter.notifyDataSetChanged();
                // Empty text resets the key without running a search, so clearing the field leaves
                // the list empty.
                if (s.toString().equals("")){
                    key="";
                }else {
                    key=s.toString();
                    getData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the watcher is attached, setText("") passes through onTextChanged, which
                // also resets key to empty.
                search.setText("");
                searchListList.clear();
                adapter.notifyDataSetChanged();
                search.requestFocus();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        search.removeTextChangedListener(watcher);
    }

    private void getData() {
    Log.d("search","key  "+key);
        // observe ties delivery to this activity's lifecycle, so a reply that arrives while the
        // activity is stopped is delivered when it starts again.
        mainViewModel.getSearchResults(key).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()){
                    // The list is emptied again at the start of each reply, so the three sections
                    // rebuilt below replace what was on screen rather than adding to it.
                    searchListList.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        JSONObject jsonObject=new JSONObject(response.getResponseString());
                        // On a reply that is not successful, nothing more happens, and the list
                        // stays empty from the clear above.
                        if (jsonObject.optString("success").equals("true")){
                            nodatafound.setVisibility(View.GONE);
                            JSONObject data=jsonObject.optJSONObject("data");

                            // The section title comes from the server under "categories", and the
                            // items come from "category_data".
                            SearchList searchListCategory=new SearchList();
                            searchListCategory.setTitle(data.optString("categories"));

                            JSONArray category_data=data.optJSONArray("category_data");
                            // When the array is missing or empty, setObjects is never called. The
                            // check below relies on getObjects staying null in that case.
                            if (category_data!=null&&category_data.length()>0){
                                List categories=new ArrayList<>();
                                for (int i=0;i<category_data.length();i++){
                                    JSONObject categoryObject=category_data.optJSONObject(i);
                                    Category category=new Category();
                                    category.setCategoryId(categoryObject.optString("category_id"));
                                    category.setTitle(categoryObject.optString("category_name"));
                                    category.setPicture(categoryObject.optString("category_picture"));
                                    categories.add(category);

                                }
                                searchListCategory.setObjects(categories);
                            }
                            // The section is added even when it has no items, so the list always
                            // holds three entries after a successful reply.
                            searchListList.add(searchListCategory);



                            SearchList searchListSubCategory=new SearchList();
                            searchListSubCategory.setTitle(data.optString("sub_categories"));
                            JSONArray subCategories=data.optJSONArray("sub_category_data");
                            if (subCategories!=null&&subCategories.length()>0){
                                List subcategories=new ArrayList<>();
                                for (int i=0;i<subCategories.length();i++){
                                    JSONObject subCategoryObject=subCategories.optJSONObject(i);
                                    Category subCategory=new Category();
                                    // A sub-category sets id to its own id and categoryId to its
                                    // parent category.
                                    subCategory.setId(subCategoryObject.optString("sub_category_id"));
                                    subCategory.setCategoryId(subCategoryObject.optString("category_id"));
                                    subCategory.setTitle(subCategoryObject.optString("sub_category_name"));
                                    subCategory.setPicture(subCategoryObject.optString("sub_category_picture"));
                                    subcategories.add(subCategory);

                                }
                                searchListSubCategory.setObjects(subcategories);

                            }
                            searchListList.add(searchListSubCategory);


                            SearchList searchListjobs=new SearchList();
                            searchListjobs.setTitle(data.optString("jobs"));

                            JSONArray jobRequests=data.optJSONArray("job_data");
                            if (jobRequests!=null&&jobRequests.length()>0){
                                List jobRequestList=new ArrayList<>();
                                for (int i=0;i<jobRequests.length();i++){
                                    JSONObject jobObject=jobRequests.optJSONObject(i);
                                    // Job entries carry only the request id and the title.
                                    JobRequest jobRequest=new JobRequest();
                                    jobRequest.setRequestId(jobObject.optString("request_id"));
                                    jobRequest.setTitle(jobObject.optString("job_title"));
                                    jobRequestList.add(jobRequest);

                                }
                                searchListjobs.setObjects(jobRequestList);

                            }
                            searchListList.add(searchListjobs);
                            // The no-data label shows only when all three sections are empty.
                            if (searchListCategory.getObjects() == null && searchListSubCategory.getObjects() == null && searchListjobs.getObjects() == null) {
                                nodatafound.setVisibility(View.VISIBLE);
                            }
                            // This notify runs only on a successful reply. A failed parse leaves
                            // the list empty after the earlier notify.
                            adapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow clears focus from the field and then finishes the screen. The item still
        // goes on to the superclass.
        if (id == android.R.id.home) {
            search.clearFocus();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
