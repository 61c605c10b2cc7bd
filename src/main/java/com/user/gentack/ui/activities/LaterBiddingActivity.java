/*
 * Shows the later-bidding screen for one job request as three swipeable tabs, labelled all, select
 * and location, under a toolbar titled with the request's title. Each page is a
 * LaterBiddingFragment built with its type constant and the JobRequest from the launching intent.
 * Tab order, page order and the constants 1 to 3 line up. Selecting a tab moves the pager and
 * stamps the matching request type onto the activity's request. Fragments can reach the
 * activity-scoped MainViewModel through getModel.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.SubFragment;
import com.user.gentack.ui.adapters.PageSliderAdapter;
import com.user.gentack.ui.fragments.LaterBiddingFragment;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LaterBiddingActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Type constants handed to LaterBiddingFragment.newInstance, one per page; their order matches
     * the tabs and the "1", "2", "3" request types set in onTabSelected.
     */
    public static final int ALL = 1;
    public static final int SELECT = 2;
    public static final int LOCATION = 3;
    public static final String TYPE = "type";

    /**
     * Page list in tab order; PageSliderAdapter builds the pager from it, so position 0 is ALL, 1
     * is SELECT and 2 is LOCATION.
     */
    private List<SubFragment> subFragmentList = new ArrayList<>();
    private MainViewModel model;

    PageSliderAdapter adapter;

    private JobRequest request;

    @BindView(R.id.viewPager)
    ViewPager pager;

    @BindView(R.id.slider)
    TabLayout tabLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_later_bidding);
        // Must run before the toolbar, tabLayout and pager fields are touched; until binding they
        // are null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Scoped to this activity, so fragments calling getModel share one instance, and it
        // survives configuration changes.
        model = ViewModelProviders.of(this).get(MainViewModel.class);

        // Null when the intent lacks the extra; the title is then left unset and every fragment
        // receives a null request.
        request = (JobRequest) getIntent().getSerializableExtra("request_meta_id");

        if (getSupportActionBar() != null && request != null) {
            getSupportActionBar().setTitle(request.getTitle());
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // setupWithViewPager further down removes these tabs and recreates them from the adapter's
        // page titles.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.select)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.location)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Every page gets the same request reference and differs only in its type constant.
        subFragmentList.add(new SubFragment("SUB", getString(R.string.all), LaterBiddingFragment.newInstance(ALL, request)));
        subFragmentList.add(new SubFragment("SUB", getString(R.string.select), LaterBiddingFragment.newInstance(SELECT, request)));
        subFragmentList.add(new SubFragment("SUB", getString(R.string.location), LaterBiddingFragment.newInstance(LOCATION, request)));

        adapter = new PageSliderAdapter(getSupportFragmentManager(), subFragmentList);

        pager.setAdapter(adapter);

        // Passing true makes the tabs refresh whenever the adapter's data changes.
        tabLayout.setupWithViewPager(pager, true);
        // Registered after setupWithViewPager, so this listener runs in addition to the one that
        // call installs.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public MainViewModel getModel() {
        return model;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager is moved first so that getCurrentItem below reads the newly chosen page, e.g.
        // tapping the third tab gives position 2 and request type "3".
        pager.setCurrentItem(tab.getPosition());
        // The request type follows the selected tab: 1 all, 2 select, 3 location. Without a
        // request there is no type to set.
        if (request == null)
            return;
        if (pager.getCurrentItem() == 0)
            request.setRequestType("1");
        else if (pager.getCurrentItem() == 1)
            request.setRequestType("2");
        else if (pager.getCurrentItem() == 2)
            request.setRequestType("3");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Wraps the context before any view is inflated so Calligraphy's custom fonts apply to this
     * screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
