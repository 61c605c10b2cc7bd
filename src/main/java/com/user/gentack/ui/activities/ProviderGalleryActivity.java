/*
 * Shows a provider's gallery as a two-column image grid with loading and empty or error states.
 * loadGalleryImages runs on creation and on every restart. It shows the loader, installs a new
 * adapter over the shared image list and observes the view model's gallery response. Each response
 * refills the list from the "data" array, or shows a no-images or error message instead of the
 * grid.
 */
package com.user.gentack.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.ui.adapters.GalleryAdapter;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderGalleryActivity extends BaseActivity {

    private static final String TAG = ProviderGalleryActivity.class.getCanonicalName();
    @BindView(R.id.gridGallery)
    RecyclerView gridGallery;

    @BindView(R.id.noImages)
    View noImages;

    @BindView(R.id.noImagesText)
    TextView noImagesText;

    @BindView(R.id.loadingImages)
    View loadingImages;

    /**
     * Built in onCreate as non-cancelable, so the back key cannot dismiss it.
     */
    ProgressDialog uploadingDialog;

    private GalleryAdapter galleryAdapter;
    /**
     * Shared by every adapter created in loadGalleryImages; it is cleared and refilled in place,
     * then the adapter is notified.
     */
    List<GalleryAdapter.GalleryImage> galleryImages = new ArrayList<>();
    private MainViewModel viewModel;
    private int numColumns = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_gallery);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Loading starts before the dialog is built; the load never touches the dialog, so the
        // order does not matter.
        loadGalleryImages();

        uploadingDialog = new ProgressDialog(this);
        uploadingDialog.setCancelable(false);
        uploadingDialog.setMessage("Sit back and relax until upload finishes");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user returns from another screen, so gallery changes made there appear.
        loadGalleryImages();
    }

    private void loadGalleryImages() {
        // Only the loader is visible until the first response arrives.
        loadingImages.setVisibility(View.VISIBLE);
        noImages.setVisibility(View.GONE);
        gridGallery.setVisibility(View.GONE);
        galleryAdapter = new GalleryAdapter(this, galleryImages, false);
        gridGallery.setLayoutManager(new GridLayoutManager(this, numColumns));
        gridGallery.setAdapter(galleryAdapter);

        viewModel.getGalleryImages().observe(this, new Observer<Response>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged(@Nullable Response response) {
                // The loader is hidden for every callback; a null response leaves the loader, grid
                // and empty view all hidden.
                loadingImages.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isError() == false) {
                        // Clearing before parsing makes a reload replace the images instead of
                        // appending; after a parse failure the list stays empty.
                        galleryImages.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponseString());
                            Log.d(TAG, "Gallery images: " + jsonObject);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                noImages.setVisibility(View.GONE);
                                gridGallery.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Missing keys become empty strings, e.g.
                                    // {"picture":"a.jpg","provider_gallery_id":"7"} yields one
                                    // image ("a.jpg", "7").
                                    galleryImages.add(new GalleryAdapter.GalleryImage(jsonArray.optJSONObject(i).optString("picture"), jsonArray.optJSONObject(i).optString("provider_gallery_id")));
                                }
                                // The grid is notified once, after the whole array has been read.
                                galleryAdapter.notifyDataSetChanged();
                            } else {
                                // An empty or missing data array shows the empty-state view instead
                                // of the grid.
                                noImages.setVisibility(View.VISIBLE);
                                noImagesText.setText(getString(R.string.no_images));
                                gridGallery.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON shows the error text; grid visibility keeps the state
                            // set before parsing.
                            noImages.setVisibility(View.VISIBLE);
                            noImagesText.setText(getString(R.string.something_went_wrong));
                        }
                    }else {
                        // A response flagged as an error hides the grid and shows the generic
                        // error text; the server error is only logged.
                        noImages.setVisibility(View.VISIBLE);
                        noImagesText.setText(getString(R.string.something_went_wrong));
                        gridGallery.setVisibility(View.GONE);
                        Log.d(TAG, "onChanged: "+response.getError());
                    }
                }
            }
        });
    }
}
