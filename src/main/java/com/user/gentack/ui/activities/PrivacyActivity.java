package com.user.gentack.ui.activities;

import android.arch.lifecycle.MutableLiveData;

import com.user.gentack.models.Response;

/**
 * The privacy page, shown like the help page.
 */
public class PrivacyActivity extends HelpActivity {

    @Override
    protected MutableLiveData<Response> getPage() {
        return viewModel.getPrivacy();
    }
}
