/*
 * Feeds a pager from a list of SubFragment entries, using each entry's name as the page title and
 * its fragment as the page. The page count follows the list size.
 */
package com.user.gentack.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.user.gentack.models.SubFragment;

import java.util.List;

public class PageSliderAdapter extends FragmentStatePagerAdapter {

    private List<SubFragment> subFragments;

    public PageSliderAdapter(FragmentManager fragmentManager, List<SubFragment> subFragments) {
        super(fragmentManager);
        this.subFragments = subFragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return subFragments.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new one on each call.
        return subFragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return subFragments.size();
    }
}
