package com.user.gentack.ui.activities;

import android.arch.lifecycle.MutableLiveData;

import com.user.gentack.models.Response;

/**
 * The terms page, shown like the help page.
 */
public class TermsActivity extends HelpActivity {

    @Override
    protected MutableLiveData<Response> getPage() {
        return viewModel.getTerms();
    }
}
