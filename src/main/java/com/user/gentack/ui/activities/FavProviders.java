/*
 * Lists the user's favourite providers and lets each one be removed after a yes/no confirmation.
 * onCreate sets up the toolbar, the JobViewModel and the adapter, then loadFavProviders observes
 * the server's list, copies its rows into favProviders and refreshes the adapter. The adapter
 * reads straight from that shared list, and each row's remove button leads through a dialog to
 * removeFavProvider, which drops the same JSONObject from the list only after the server reports
 * success. The empty-state view is shown whenever the list ends up empty.
 */
package com.user.gentack.ui.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.viewmodels.JobViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's favourite providers, each of which can be removed from the list.
 */
public class FavProviders extends BaseActivity {

    @BindView(R.id.favRecycler)
    RecyclerView favRecycler;
    @BindView(R.id.noFavPros)
    View noFavPros;
    @BindView(R.id.loading)
    View loading;

    /**
     * The rows as the server sends them (user_fav_provider_id, provider_name, provider_picture,
     * rating).
     */
    private List<JSONObject> favProviders = new ArrayList<>();
    /**
     * Created in onCreate before loadFavProviders runs, because the load callback calls
     * notifyDataSetChanged on it.
     */
    private FavAdapter adapter;
    private JobViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_providers);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fav_providers);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must be assigned before loadFavProviders, which asks it for the list.
        viewModel = ViewModelProviders.of(this).get(JobViewModel.class);
        adapter = new FavAdapter();
        favRecycler.setLayoutManager(new LinearLayoutManager(this));
        favRecycler.setAdapter(adapter);
        // Called last, once the adapter and bound views its callback touches all exist.
        loadFavProviders();
    }

    private void loadFavProviders() {
        // Spinner on and empty state off while the request runs; the callback resets both whatever
        // the outcome.
        loading.setVisibility(View.VISIBLE);
        noFavPros.setVisibility(View.GONE);
        viewModel.getFavProviders().observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Hidden first so it goes away on every outcome, including failures and bad JSON.
                loading.setVisibility(View.GONE);
                // A null response is treated as no connection; an error response shows its error
                // message; a body whose success is not "true" shows its "error" string.
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                // Cleared only on success, so a failed reload keeps the rows
                                // already on screen.
                                favProviders.clear();
                                JSONArray data = jsonObject.optJSONArray("data");
                                // A missing "data" array leaves the list empty instead of
                                // throwing, which then shows the empty state.
                                for (int i = 0; data != null && i < data.length(); i++) {
                                    favProviders.add(data.optJSONObject(i));
                                }
                                // A full refresh, because the whole list has been replaced.
                                adapter.notifyDataSetChanged();
                            } else {
                                StyleableToast.makeText(FavProviders.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(FavProviders.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(FavProviders.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
                // Runs after every branch, so for example a network failure with nothing loaded
                // still shows the empty state.
                noFavPros.setVisibility(favProviders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void removeFavProvider(final JSONObject favProvider) {
        // The server identifies the favourite by user_fav_provider_id; optString yields "" if the
        // row has no such key.
        viewModel.removeFavProvider(favProvider.optString("user_fav_provider_id")).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                if (response != null) {
                    if (!response.isError()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            if (jsonObject.optString("success").equals("true")) {
                                // indexOf uses equals, which JSONObject inherits from Object, so
                                // this finds the very instance the row was bound to; if a reload
                                // has since replaced the rows, the result is -1 and nothing is
                                // removed.
                                int position = favProviders.indexOf(favProvider);
                                if (position >= 0) {
                                    favProviders.remove(position);
                                    // Animates only that row away; rows after it shift up one
                                    // position, e.g. removing position 1 of 3 makes the old
                                    // position 2 the new 1.
                                    adapter.notifyItemRemoved(position);
                                }
                                // Updated here only on success; a failed removal leaves list and
                                // empty state as they were.
                                noFavPros.setVisibility(favProviders.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                StyleableToast.makeText(FavProviders.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        StyleableToast.makeText(FavProviders.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
                    }
                } else {
                    StyleableToast.makeText(FavProviders.this, getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads favProviders directly, so every change to that list must be followed by a notify call
     * or rows and data fall out of step.
     */
    public class FavAdapter extends RecyclerView.Adapter<FavAdapter.FavViewHolder> {

        public class FavViewHolder extends RecyclerView.ViewHolder {

            public ImageView picture;
            public TextView name;
            public SimpleRatingBar rating;
            public View remove;

            public FavViewHolder(View view) {
                super(view);
                picture = (ImageView) view.findViewById(R.id.providerPicture);
                name = (TextView) view.findViewById(R.id.providerName);
                rating = (SimpleRatingBar) view.findViewById(R.id.rating);
                remove = view.findViewById(R.id.remove);
            }
        }

        @NonNull
        @Override
        public FavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches each row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_provider, parent, false);
            return new FavViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FavViewHolder holder, int position) {
            final JSONObject favProvider = favProviders.get(position);
            // A missing or failing picture URL falls back to the R.drawable.user image.
            Glide.with(FavProviders.this).load(favProvider.optString("provider_picture"))
                    .apply(new RequestOptions().error(R.drawable.user)).into(holder.picture);
            holder.name.setText(favProvider.optString("provider_name"));
            // optInt gives 0 for an absent or non-numeric rating and drops any fraction, so 4.5
            // shows as 4.
            holder.rating.setRating(favProvider.optInt("rating"));
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the row's JSONObject rather than its position, so the
                    // right provider is removed even if rows have moved since binding.
                    new AlertDialog.Builder(FavProviders.this, R.style.AppTheme_Dialog).setMessage(R.string.sure_to_remove_fav)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The row stays visible until the server confirms the removal.
                                    removeFavProvider(favProvider);
                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Sized straight from the shared list, which is why removals must notify in the same
            // step.
            return favProviders.size();
        }
    }
}
