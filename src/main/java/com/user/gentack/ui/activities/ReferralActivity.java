/*
 * Shows the user's referral code, earnings, referral count and the list of referred users, all
 * from one view-model request. onCreate binds the views, builds the list adapter and then starts
 * the request. The observer parses the JSON reply into the text views, the shareLink field and the
 * list that the adapter shares. The two click handlers reuse the displayed code and shareLink, so
 * they only carry real data after a successful reply.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.user.gentack.R;
import com.user.gentack.models.ReferralModel;
import com.user.gentack.models.Response;
import com.user.gentack.ui.adapters.ReferralAdapter;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReferralActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.referralCode)
    TextView referralCode;
    @BindView(R.id.copyReferralCode)
    TextView copyReferralCode;
    @BindView(R.id.inviteText)
    TextView inviteText;
    @BindView(R.id.earnings)
    TextView earnings;
    @BindView(R.id.referralRecycler)
    RecyclerView referralRecycler;
    @BindView(R.id.totalrefferals)
    TextView totalRefferals;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * This is the same list instance the adapter is given, so appending to it and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    ArrayList<ReferralModel> referralList = new ArrayList<>();
    ReferralAdapter referralAdapter;
    private MainViewModel viewModel;
    String shareLink = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_layout);
        ButterKnife.bind(this);
        toolbar.setTitle(getString(R.string.refer_and_earn));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        viewModel= ViewModelProviders.of(this).get(MainViewModel.class);
        // The adapter must exist before the request starts, because the observer calls
        // notifyDataSetChanged on it.
        setReferralAdapter();
        getRefferals();
    }

    public void setReferralAdapter(){
        referralRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        referralAdapter=new ReferralAdapter(this,referralList);
        referralRecycler.setItemAnimator(new DefaultItemAnimator());
        referralRecycler.setAdapter(referralAdapter);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void getRefferals(){
        // The spinner is shown before observing, because a reply that is already available can
        // arrive inside the observe call.
        progressBar.setVisibility(View.VISIBLE);
        // The observer is tied to this activity's lifecycle. The spinner is hidden on any result.
        viewModel.getRefferals().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                progressBar.setVisibility(View.GONE);
                if (response!= null && !response.isError()){
                    try {
                        JSONObject jsonObject=new JSONObject(response.getResponseString());
                        // optString gives an empty string when "success" is absent, so a reply
                        // without that key goes to the error toast.
                        if (jsonObject.optString("success").equals("true")){
                            // Unlike the other reads, getJSONObject throws when "data" is missing,
                            // and the catch below turns that into the generic error toast.
                            JSONObject data=jsonObject.getJSONObject("data");
                            referralCode.setText(data.optString("referral_code"));
                            // The label and currency are separated by a space, but currency and
                            // amount are not, so a currency "$" and an amount "12" read as
                            // "<label> $12".
                            earnings.setText(String.format("%s %s%s",getString(R.string.yourEarning),data.optString("currency"),data.optString("total_referrals_earnings")));
                            totalRefferals.setText(String.format("%s %s",getString(R.string.totalReferred),data.optString("total_referrals")));
                            // Used by the invite and copy actions. It stays empty until a
                            // successful response has been parsed.
                            shareLink=data.optString("share_message");
                            JSONArray referrals=data.optJSONArray("referrals");
                            // The null check sits in the loop condition, so a missing "referrals"
                            // array simply adds no rows.
                            for (int i=0;referrals!=null&&i<referrals.length();i++){
                                ReferralModel referralModel=new ReferralModel();
                                // An entry that is not an object gives null here, and the next
                                // call throws into the generic catch. Rows added before that entry
                                // stay in the list.
                                JSONObject object=referrals.optJSONObject(i);
                                referralModel.setReferral_id(object.optString("referral_id"));
                                referralModel.setReferral_code(object.optString("referral_code"));
                                referralModel.setPicture(object.optString("picture"));
                                referralModel.setUsername(object.optString("username"));
                                referralList.add(referralModel);
                            }
                            referralAdapter.notifyDataSetChanged();

                        }else {
                            Toast.makeText(ReferralActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ReferralActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response is treated as having no connection. An error response shows
                    // its own message instead.
                    Toast.makeText(ReferralActivity.this, response != null ? response.getError().getErrorMessage() : getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.inviteText)
    public void onViewClicked() {
        // Before a successful load this shares an empty message, because shareLink starts as "".
        Util.share(ReferralActivity.this,"",shareLink);
    }

    @OnClick(R.id.copyReferralCode)
    public void onCopyingCode(){
        // The code is read back from the text view, so it is whatever was last displayed and is
        // empty before the first successful load.
        ClipboardManager clipboardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData= ClipData.newPlainText("",referralCode.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, getString(R.string.copy_code_to_clipboard), Toast.LENGTH_SHORT).show();
        // After copying, it also opens a share with the app's store listing address followed by
        // the server's share message.
        Util.share(ReferralActivity.this,getString(R.string.joinUs),  " https://play.google.com/store/apps/details?id=com.user.gentack"+" "+shareLink);

    }
}
