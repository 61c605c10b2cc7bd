/*
 * Shows the user's jobs as three swipeable pages: posted, confirmed and ongoing. Each page is a
 * JobsFragment, and a tab strip is kept in step with the pager. onCreate binds the views, sets up
 * a toolbar whose up arrow acts as back, and creates the JobViewModel scoped to this activity,
 * which getModel returns. It then builds the page list and wires the adapter, the pager and the
 * tabs together. attachBaseContext wraps the context so Calligraphy fonts apply to the inflated
 * views.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.SubFragment;
import com.user.gentack.ui.adapters.PageSliderAdapter;
import com.user.gentack.ui.fragments.JobsFragment;
import com.user.gentack.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows List of tasks, uses fragment internally
 * see {@link JobsFragment}
 */
public class JobsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
  public static final String TYPE = "type";

  /**
   * Each value is the position of its fragment in subFragmentList and in the pager, so reordering
   * the adds below means renumbering these.
   */
  public static final int POSTED = 0;
  public static final int CONFIRMED = 1;
  public static final int ONGOING = 2;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.slider)
  TabLayout tabLayout;
  @BindView(R.id.viewPager)
  ViewPager pager;

  /**
   * The order of the entries fixes the order of the pages and of their titles.
   */
  private List<SubFragment> subFragmentList = new ArrayList<>();
  PageSliderAdapter adapter;
  private JobViewModel model;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jobs);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    // ViewModelProviders returns the same instance for this activity across configuration changes,
    // so any caller of getModel shares one JobViewModel.
    model = ViewModelProviders.of(this).get(JobViewModel.class);

    // Guarded because no action bar exists if setSupportActionBar was not given a usable toolbar.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.jobs));
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.posted)));
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.confirmed)));
    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.ongoing)));
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    subFragmentList.add(new SubFragment("SUB", getString(R.string.posted), JobsFragment.newInstance(POSTED)));
    subFragmentList.add(new SubFragment("SUB", getString(R.string.confirmed), JobsFragment.newInstance(CONFIRMED)));
    subFragmentList.add(new SubFragment("SUB", getString(R.string.ongoing), JobsFragment.newInstance(ONGOING)));

    adapter = new PageSliderAdapter(getSupportFragmentManager(), subFragmentList);
    pager.setAdapter(adapter);
    // Links the tabs and the pager in both directions; with autoRefresh true, the tabs are rebuilt
    // from the adapter's page titles whenever the adapter's data changes.
    tabLayout.setupWithViewPager(pager,true);

    // This listener also calls setCurrentItem on each tab selection, in addition to the link made
    // by setupWithViewPager.
    tabLayout.addOnTabSelectedListener(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    /*handling the home button*/
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns the activity-scoped model created in onCreate; it is null if called before onCreate.
   */
  public JobViewModel getModel() {
    return model;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    Log.d("confirm", "on tab clicked   " + tab.getPosition());
    // The tab position maps straight to the page index, from 0 for posted to 2 for ongoing.
    pager.setCurrentItem(tab.getPosition());
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
