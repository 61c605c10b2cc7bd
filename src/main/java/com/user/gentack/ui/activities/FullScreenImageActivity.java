/*
 * Shows one image, loaded from the URL passed in the launching Intent, and lets a tap on the root
 * layout switch immersive full-screen mode on and off. onCreate binds the views before any of them
 * is used, reads the URL and image id extras, prepares a non-cancelable deletion progress dialog
 * and hands the URL to Glide to load into the image view. The isNavBarShowing flag is the single
 * piece of state that toggleDisplayOfStatusAndNavBar reads and then flips.
 */
package com.user.gentack.ui.activities;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.user.gentack.R;
import com.user.gentack.viewmodels.MainViewModel;

public class FullScreenImageActivity extends BaseActivity {

    private static final String TAG = FullScreenImageActivity.class.getCanonicalName();
    public static final String URL = "url";
    public static final String IMAGE_ID = "imageId";
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.root)
    RelativeLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        // Must run right after setContentView and before title is touched, since title stays null
        // until it is bound.
        ButterKnife.bind(this);
        title.setText("Image");
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        Intent i = getIntent();
        url = i.getStringExtra(URL);
        imageId = i.getStringExtra(IMAGE_ID);
        deletingDialog = new ProgressDialog(this);
        deletingDialog.setCancelable(false);
        deletingDialog.setMessage("Hold on. Deleting image..");
        Glide.with(this).load(url).into(image);
    }

    @BindView(R.id.toolbar)
    View toolbar;

    boolean isNavBarShowing = true;

    @BindView(R.id.title)
    TextView title;

    String url;
    String imageId;

    MainViewModel viewModel;

    ProgressDialog deletingDialog;

    @OnClick(R.id.home)
    public void goBack() {
        onBackPressed();
    }

    @OnClick(R.id.root)
    public void toggleDisplayOfStatusAndNavBar() {
        // The flag starts true, so the first tap hides the bars; each tap flips it exactly once,
        // at the end.
        if(isNavBarShowing) {
            toolbar.setVisibility(View.GONE);
            // Hide the toolbar, status bar and navigation bar for a fullscreen view
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears the immersive and hide-navigation
            // bits set in the branch above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isNavBarShowing = !isNavBarShowing;
    }
}
