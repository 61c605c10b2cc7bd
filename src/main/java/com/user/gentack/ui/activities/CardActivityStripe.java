/*
 * Shows the signed-in user's saved payment cards and lets them add a card, delete one, or choose a
 * default. getCardDetails is an AsyncTask that posts the user's id and token, rebuilds the Stripe
 * client from the publishable key the server returns, and refills the shared cards list that
 * CardAdapterStripe draws. Adding a card runs in stages: the dialog reads a card from
 * CardInputWidget, addStripeCard trades it for a Stripe token kept in tokenSync, and addCard posts
 * that token with the last four digits and then refetches. Deleting a card and setting the default
 * go through MainViewModel LiveData, triggered by adapter callbacks into onDeleteCard and
 * onMakeDefaultCard.
 */
package com.user.gentack.ui.activities;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.muddzdev.styleabletoast.StyleableToast;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.user.gentack.R;
import com.user.gentack.models.Card;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.ui.adapters.CardAdapterStripe;
import com.user.gentack.utils.PostHelper;
import com.user.gentack.utils.SharedPref;
import com.user.gentack.viewmodels.MainViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CardActivityStripe extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CardAdapterStripe.CardManageListener {

    MainViewModel viewModel;

    private RecyclerView cardsView;
    /**
     * This is the same list instance the adapter was built with; it is cleared and refilled in
     * place and never replaced, so notify calls describe the adapter's data.
     */
    private List<Card> cards;
    private CardAdapterStripe adapter;

    private Button fab;
    private RelativeLayout errorLayout;
    private ProgressBar progress;
    private ImageView btn_back;
    private SwipeRefreshLayout swipe;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Dialog dialog;
    /**
     * Created in onCreate from a resource key, then replaced on each successful fetch by the key
     * the server returns; addStripeCard uses whichever client is current.
     */
    private Stripe stripe;
    /**
     * Set by the Stripe token callback and read by addCard's background task, so it must be
     * assigned before addCard runs; onSuccess keeps that order.
     */
    private Token tokenSync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_stripe);
        ButterKnife.bind(this);

        cardsView = findViewById(R.id.cards);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.cards);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fab = findViewById(R.id.fab);
        errorLayout = findViewById(R.id.error_layout);
        progress = findViewById(R.id.progress_bar);
        swipe = findViewById(R.id.swipe);

        swipe.setOnRefreshListener(this);
        // Posting defers the first fetch until onCreate has returned, by which time cards, the
        // adapter and the view model below exist; calling getCardDetails directly here would reach
        // cards while it is still null.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                getCardDetails();
            }
        });

        cardsView.setHasFixedSize(true);
        cardsView.setLayoutManager(new LinearLayoutManager(this));
        cardsView.setItemAnimator(new DefaultItemAnimator());

        cards = new ArrayList<>();
        adapter = new CardAdapterStripe(this, cards, CardAdapterStripe.NORMAL);
        cardsView.setAdapter(adapter);

        // A client built from this resource key exists before the first fetch supplies the
        // server's key.
        String publishableKey = getResources().getString(R.string.stripepk);
        stripe = new Stripe(this, publishableKey);

        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCardDialog();
            }
        });

    }

    private void showAddCardDialog() {
        // A new Dialog is built on each tap and stored in the field, so the listeners below cancel
        // the dialog that is currently showing.
        dialog = new Dialog(CardActivityStripe.this, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_card);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final CardInputWidget mCardInputWidget = dialog.findViewById(R.id.card_input_widget);
        ImageButton close = dialog.findViewById(R.id.close);
        Button addCard = dialog.findViewById(R.id.addCard);
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCard returns null when the widget holds an incomplete or invalid card; the
                // dialog closes in both branches.
                com.stripe.android.model.Card card = mCardInputWidget.getCard();
                if (card == null) {
                    dialog.cancel();
                    StyleableToast.makeText(CardActivityStripe.this, "Invalid Card Data", R.style.AppTheme_Toast).show();
                } else {
                    dialog.cancel();
                    // The progress bar stays visible until either the token error callback or
                    // addCard's result hides it.
                    progress.setVisibility(View.VISIBLE);
                    addStripeCard(card);
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    private void addStripeCard(final com.stripe.android.model.Card card) {

        if (stripe != null) {
            // The card details go to Stripe; the server later receives only the token id and the
            // last four digits.
            stripe.createToken(card, new TokenCallback() {
                @Override
                public void onError(Exception error) {
                    Log.d("token", "error  " + error);
                    progress.setVisibility(View.GONE);
                    StyleableToast.makeText(CardActivityStripe.this, error.getLocalizedMessage(), R.style.AppTheme_Toast).show();
                }

                @Override
                public void onSuccess(Token token) {
                    tokenSync = token;
                    Log.d("token", "token " + tokenSync);

                    // The card is passed on because addCard derives last_four from its number.
                    addCard(card);
                }

            });
        } else {
            Toast.makeText(CardActivityStripe.this, "Some Network error. Apologies!", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public void onDeleteCard(final int position) {
        // position is the index at the time of the tap; the row is removed only after the server
        // confirms, at the card's index then, since rows may have moved or been reloaded meanwhile.
        final Card card = cards.get(position);
        // The LiveData is observed with this activity as owner. A delete counts as successful only
        // if the response is non-null, is not flagged as an error, and its JSON has success equal
        // to the string "true".
        viewModel.deleteCard(card.getId()).observe(CardActivityStripe.this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null && !response.isError()) {

                    try {

                        JSONObject json = new JSONObject(response.getResponseString());
                        if (json.optString("success").equals("true")) {

                            StyleableToast.makeText(CardActivityStripe.this, getString(R.string.card_delete_success), R.style.AppTheme_Toast).show();

                            // indexOf finds the card through Card.equals; if the card is gone
                            // (index -1), nothing is removed.
                            int index = cards.indexOf(card);
                            if (index >= 0) {
                                cards.remove(index);
                                adapter.notifyItemRemoved(index);
                                // With five cards and index 1 removed, the size drops to 4, so
                                // rows 1 to 3 are rebound with their new positions.
                                adapter.notifyItemRangeChanged(index, cards.size() - index);
                            }

                        } else {
                            // On failure, the server's error text is shown as it was sent.
                            StyleableToast.makeText(CardActivityStripe.this, json.optString("error"), R.style.AppTheme_Toast).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    @Override
    public void onMakeDefaultCard(final int position, String cardId) {
        viewModel.postDefaultCard(cardId).observe(CardActivityStripe.this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {

                if (response != null && !response.isError()) {
                    try {

                        JSONObject json = new JSONObject(response.getResponseString());
                        if (json.optString("success").equals("true")) {
                            // The whole list is refetched rather than flags being flipped locally,
                            // so every card's default state comes from the server.
                            getCardDetails();
                            Toast.makeText(CardActivityStripe.this, "Default card changed succesfully!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addCard(final com.stripe.android.model.Card card) {

        // execute runs doInBackground on a worker thread and onPostExecute on the UI thread.
        new AsyncTask<JSONObject, JSONObject, JSONObject>() {

            @Override
            protected JSONObject doInBackground(JSONObject... objects) {

                JSONObject parms = new JSONObject();
                JSONObject json = null;

                try {
                    // The request body is JSON holding the user id and session token from
                    // UserDataSource, the Stripe token id and the card's last four digits.
                    parms.put("id", UserDataSource.getDataInstance().getID());
                    parms.put("token", UserDataSource.getDataInstance().getToken());
                    parms.put("card_token", tokenSync.getId());
                    String number = card.getNumber();
                    // For a 16-digit number, length - 4 is 12, so substring(12) yields digits 13
                    // to 16.
                    parms.put("last_four", number.substring(number.length() - 4));

                    PostHelper postHelper = new PostHelper(CardActivityStripe.this);

                    // A JSON or IO failure leaves json null, and then onPostExecute only hides the
                    // progress bar.
                    json = postHelper.Post("https://backend.example/api/user/card_add", parms.toString());

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

                return json;
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                });

                if (response != null) {
                    Log.e("Response", response.toString());

                    // getCardDetails empties cards at once, so the size check below sees the
                    // emptied list until the reload arrives.
                    if (response.optString("success").equals("true")) {
                        StyleableToast.makeText(CardActivityStripe.this, response.optString("message"), R.style.AppTheme_Toast).show();
                        getCardDetails();
                    }

                    adapter.notifyDataSetChanged();
                    if (cards.size() > 0) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }

            }
        }.execute();

    }

    private void getCardDetails() {
        // The list is emptied and hidden straight away; it is shown again only if the response
        // carries at least one card.
        cards.clear();
        progress.setVisibility(View.VISIBLE);
        cardsView.setVisibility(View.GONE);

        new AsyncTask<JSONObject, JSONObject, JSONObject>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected JSONObject doInBackground(JSONObject... objects) {

                JSONObject parms = new JSONObject();
                JSONObject json = null;

                try {
                    parms.put("id", UserDataSource.getDataInstance().getID());
                    parms.put("token", UserDataSource.getDataInstance().getToken());

                    PostHelper postHelper = new PostHelper(CardActivityStripe.this);

                    json = postHelper.Post("https://backend.example/api/user/payment_modes", parms.toString());

                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }

                return json;
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);

                // Stops the pull-to-refresh spinner whether or not this fetch came from a swipe.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                progress.setVisibility(View.GONE);
                if (response != null) {
                    Log.e("Response", response.toString());

                    try {
                        // If any part of data.configurations.stripe_publishable_key is missing, a
                        // toast is shown, the old Stripe client is kept, and card parsing below
                        // still runs.
                        JSONObject configurations = response.getJSONObject("data").getJSONObject("configurations");
                        String publishableKey = configurations.getString("stripe_publishable_key");

                        stripe = new Stripe(CardActivityStripe.this, publishableKey);

                        Log.d("SECRET", publishableKey);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CardActivityStripe.this, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                    }

                    if (response != null && response.optString("success").equals("true")) {

                        JSONArray array = response.optJSONArray("card");

                        if (array != null && array.length() > 0) {
                            cardsView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            // Cleared again here, so fetches that overlap do not both append.
                            cards.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.optJSONObject(i);

                                // is_default counts only when it reads as 1; a missing field reads
                                // as 0, which gives false.
                                Card card = new Card(json.optString("id"), json.optString("last_four"), (json.optInt("is_default") == 1));

                                cards.add(card);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing card array shows the error layout instead of an
                            // empty list.
                            cardsView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cardsView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);

                        // These error codes send the user back to sign in
                        if (response.optInt("error_code") == 3000 ||
                                response.optInt("error_code") == 133 ||
                                response.optInt("error_code") == 103 ||
                                response.optInt("error_code") == 104 ||
                                response.optInt("error_code") == 905 ||
                                response.optInt("error_code") == 111) {

                            // For the listed error codes the sign-in screen starts in a fresh
                            // task; CLEAR_TASK together with NEW_TASK removes this task's
                            // activities, so back cannot return here.
                            Intent intent = new Intent(CardActivityStripe.this, SignInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            SharedPref.putKey(CardActivityStripe.this, "login_type", "");

                            startActivity(intent);
                            finish();
                        }

                    }

                }

            }
        }.execute();

    }

    @Override
    public void onRefresh() {
        // getCardDetails also empties the list, so every refresh starts from no cards before the
        // response arrives.
        if (cards != null && cards.size() > 0) {
            cards.clear();
        }
        getCardDetails();
    }
}
