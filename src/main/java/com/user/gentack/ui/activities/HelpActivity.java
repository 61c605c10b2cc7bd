/*
 * Fetches a content page from the server and shows it: the page's heading becomes the toolbar
 * title and its HTML description fills a text view with clickable links. onCreate binds the views,
 * clears the title, creates a MainViewModel and observes whatever getPage returns; subclasses pick
 * the page by overriding getPage, which is called only after viewModel is assigned. A server
 * error, a success flag other than "true" and a missing response each end in a toast.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.viewmodels.MainViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the help page from the server: its heading as the title and its HTML description as text.
 * TermsActivity and PrivacyActivity show their pages the same way.
 */
public class HelpActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pageContent)
    TextView pageContent;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    MainViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Left empty until the heading arrives, so no default title flashes first.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without LinkMovementMethod, links in the HTML would render but not respond to taps.
        pageContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Must be set before getPage runs, since getPage and its overrides read viewModel.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        getPage().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Hidden on every outcome, so the spinner never stays up after a failure.
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                // getJSONObject throws when "data" is absent; the catch below then
                                // leaves the page blank, unlike the optString reads that fall back
                                // to "".
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (getSupportActionBar() != null) {
                                    getSupportActionBar().setTitle(data.optString("heading"));
                                }
                                // Parsed as HTML so tags show as formatting and anchors become
                                // links.
                                pageContent.setText(HtmlCompat.fromHtml(data.optString("description"), HtmlCompat.FROM_HTML_MODE_LEGACY));
                            } else {
                                StyleableToast.makeText(HelpActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            // Bad JSON is only logged; the page stays blank with no message.
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(HelpActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(HelpActivity.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    /**
     * The page this screen shows.
     */
    protected MutableLiveData<Response> getPage() {
        // Returns the help page by default; PrivacyActivity overrides this to show its own page
        // through the same display code.
        return viewModel.getHelp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
