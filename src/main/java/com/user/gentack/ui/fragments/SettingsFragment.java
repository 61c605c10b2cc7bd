/*
 * Shows the settings screen hosted by MainActivity and routes each row tap to another screen, a
 * push-notification toggle, a language picker or a confirmed logout. ButterKnife binds the views
 * and click handlers when onCreateView inflates the layout. onViewCreated then loads the saved
 * push state into the switch and the saved language code into two indices. Push changes and logout
 * both go through the host's viewModel, report results from the returned LiveData as toasts, and
 * write lasting values to the UserDataSource singleton. The language dialog keeps a pending and an
 * applied index, and only saves and applies the choice on OK.
 */
package com.user.gentack.ui.fragments;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.activities.AccountActivity;
import com.user.gentack.ui.activities.CardActivityStripe;
import com.user.gentack.ui.activities.FavProviders;
import com.user.gentack.ui.activities.HelpActivity;
import com.user.gentack.ui.activities.MainActivity;
import com.user.gentack.ui.activities.PrivacyActivity;
import com.user.gentack.ui.activities.ReferralActivity;
import com.user.gentack.ui.activities.SignInActivity;
import com.user.gentack.ui.activities.TermsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    @BindView(R.id.cards)
    LinearLayout cards;
    @BindView(R.id.fav_providers)
    LinearLayout favProviders;
    @BindView(R.id.notifications)
    LinearLayout notifications;
    @BindView(R.id.signout)
    LinearLayout signOut;
    @BindView(R.id.pushswitch)
    SwitchCompat switchCompat;
    /**
     * Display names shown in the language dialog. Index i here pairs with the code at the same
     * index in availableAppLanguageLocalStr, so both arrays must keep the same length and order.
     */
    private final String[] availableAppLanguages = new String[]{"English", "French"};
    private final String[] availableAppLanguageLocalStr = new String[]{"en", "fr"};
    /**
     * selectedLanguageIndex tracks the radio choice while the dialog is open. currentLanguageIndex
     * is the applied one: it is copied from selectedLanguageIndex only when OK is pressed, and it
     * decides which row the dialog opens on.
     */
    private int selectedLanguageIndex;
    private int currentLanguageIndex;
    /**
     * Set in onAttach and used as the context for intents and toasts and to reach the shared
     * viewModel.
     */
    MainActivity activity;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setChecked here fires the switch's checked-change listener, but onCheckedChanged ignores
        // the call because the view is not pressed, so no request is sent.
        switchCompat.setChecked(UserDataSource.getDataInstance().getPushStatus());
        loadSelectedLanguageIndex();
    }

    private void loadSelectedLanguageIndex()
    {
        // Looks up the stored code in the code array, so "fr" sets both indices to 1. If nothing
        // matches, both keep their earlier values, which are 0 (English) on a fresh fragment.
        String appLanguage=UserDataSource.getDataInstance().getAppLanguageString();
        for(int i=0;i<availableAppLanguageLocalStr.length;i++)
        {
            if(appLanguage.equals(availableAppLanguageLocalStr[i]))
            {
                selectedLanguageIndex=i;
                currentLanguageIndex=i;
                break;
            }
        }
    }

    @OnClick(R.id.account)
    public void onAccountClicked() {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }

    @OnClick(R.id.cards)
    public void onCardsClicked() {
        // When the first-time-login flag is true the card screen opens; otherwise the user is sent
        // to sign in.
        if (UserDataSource.getDataInstance().getFirstTimeLogin())
            activity.startActivity(new Intent(activity, CardActivityStripe.class));
        else
            activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    @OnClick(R.id.notifications)
    public void onNotificationsClicked() {
        // Tapping the row flips the switch and sends the new state, 1 for on and 0 for off. The
        // programmatic setChecked does not trigger a second request, because onCheckedChanged only
        // acts on pressed views.
        if (switchCompat.isChecked()) {
            switchCompat.setChecked(false);
            updatePush(0);
        } else {
            switchCompat.setChecked(true);
            updatePush(1);
        }

    }

    private void updatePush(int status) {
        // Observes with the fragment as lifecycle owner, so callbacks stop once the fragment's
        // lifecycle ends. A null response shows the no-internet toast and an error response shows
        // its message. Otherwise the JSON body is parsed, and a success value of "true" stores the
        // server-reported push_notification_status rather than the requested one (optInt gives 0
        // if the key is absent).
        activity.viewModel.setPushStatus(status).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject object = new JSONObject(response.getResponseString());
                            if (object.optString("success").equals("true")) {
                                Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                UserDataSource.getDataInstance().setPushStatus(object.optInt("push_notification_status"));

                            } else {
                                Toast.makeText(activity, object.optString("error_messages"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(activity, getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.terms)
    public void onTermsClicked() {
        startActivity(new Intent(activity, TermsActivity.class));
    }

    @OnCheckedChanged(R.id.pushswitch)
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // isPressed is true only for a user touch, so state set by setChecked in onViewCreated or
        // onNotificationsClicked sends nothing. A user flipping the switch on sends updatePush(1).
        if (v.isPressed()) {
            updatePush(isChecked?1:0);
        }
    }

    @OnClick(R.id.fav_providers)
    public void favProviders() {
        startActivity(new Intent(activity, FavProviders.class));
    }

    @OnClick(R.id.privacy)
    public void onPrivacyClicked() {
        startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @OnClick(R.id.help)
    public void onHelpClicked() {
        startActivity(new Intent(activity, HelpActivity.class));
    }

    @OnClick(R.id.referralLayout)
    public void onReferralClicked() {
        startActivity(new Intent(activity, ReferralActivity.class));
    }


    @OnClick(R.id.changeLangauge)
    public void onLanguageChange() {
        showChangeLanguageDialog();
    }

    private void showChangeLanguageDialog() {
        if (getActivity() == null)
            return;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_ChooseLang);
        builder.setTitle(R.string.chooseLanguage);
        // Preselects the applied language. Tapping a row only records it in selectedLanguageIndex,
        // and nothing is saved until OK.
        builder.setSingleChoiceItems(availableAppLanguages, currentLanguageIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        selectedLanguageIndex = item;
                    }
                });
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commits the choice by storing both the display name and the code, then asks the
                // host to apply the code; for example, index 1 saves "French" and "fr".
                currentLanguageIndex = selectedLanguageIndex;
                UserDataSource.getDataInstance().setAppLanguage(availableAppLanguages[currentLanguageIndex]);
                UserDataSource.getDataInstance().setAppLanguageString(availableAppLanguageLocalStr[currentLanguageIndex]);
                // getActivity() is null once the fragment detaches, so this check also skips
                // setLanguage in that case.
                if (getActivity() instanceof MainActivity) {
                    activity.setLanguage(availableAppLanguageLocalStr[currentLanguageIndex]);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.signout)
    public void onSignOutClicked() {
        // Logout runs only after the user confirms with YES; NO just cancels the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                .setTitle("Confirmation")
                .setMessage("Are you sure to logout from " + getString(R.string.app_name) + "?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Observes with the activity as lifecycle owner, so delivery depends on
                        // the activity and not on this fragment. Only a non-null, non-error
                        // response whose success field is "true" shows the message and calls
                        // activity.logout. Every other outcome shows nothing, and a JSONException
                        // only prints its stack trace.
                        activity.viewModel.doLogout().observe(activity, new Observer<Response>() {
                            @Override
                            public void onChanged(@Nullable Response response) {
                                if (response != null) {
                                    if (!response.isError()) {
                                        try {
                                            JSONObject object = new JSONObject(response.getResponseString());
                                            if (object.optString("success").equals("true")) {
                                                Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                                activity.logout(null);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.show();

    }

}
