/*
 * Holds one pager page: the fragment to show and the name used as its tab title, plus a tag that
 * only the constructor sets.
 */
package com.user.gentack.models;

import android.support.v4.app.Fragment;

/**
 * A pager page: its fragment and tab title.
 */
public class SubFragment {

    private String tag;
    private String name;
    private Fragment fragment;

    public SubFragment(String tag, String name, Fragment fragment) {
        this.tag = tag;
        this.name = name;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
