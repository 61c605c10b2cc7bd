/*
 * Shows one provider's details in a bottom sheet: picture, contact fields, sub-category, promo
 * video, rating, user reviews and a photo gallery. The factory methods put the ids into the
 * arguments, and onCreate reads them back. onCreateView inflates and binds the layout, starts the
 * YouTube player in a child fragment, and hides the confirm button when there is no job request.
 * onViewCreated then watches MainViewModel for the provider detail, parses it into request and
 * calls updateUI. Player start-up and data arrival can finish in either order, so videoToPlay and
 * youTubePlayer are shared between updateUI and the player callback, and whichever runs second
 * cues the video.
 */
package com.user.gentack.ui.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.user.gentack.R;
import com.user.gentack.models.JobRequest;
import com.user.gentack.models.Response;
import com.user.gentack.ui.activities.LaterBiddingActivity;
import com.user.gentack.ui.adapters.GalleryAdapter;
import com.user.gentack.ui.adapters.UserRatingAdapter;
import com.user.gentack.utils.JSONParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet showing a provider's details, promo video, ratings and gallery.
 */
public class ProviderInfoFragment extends BottomSheetDialogFragment {
    private static final String TAG = ProviderInfoFragment.class.getCanonicalName();

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) in onCreate; onViewCreated
     * depends on it already being set.
     */
    MainViewModel viewModel;

    @BindView(R.id.providerPicture)
    ImageView providerPicture;

    @BindView(R.id.providerName)
    TextView providerName;

    @BindView(R.id.providerEmail)
    TextView providerEmail;
    @BindView(R.id.categoryView)
    View categoryView;
    @BindView(R.id.providerPhone)
    TextView providerPhone;
    @BindView(R.id.providerService)
    TextView providerService;

    @BindView(R.id.nodata)
    TextView nodata;

    @BindView(R.id.emailLayout)
    LinearLayout emailLayout;

    @BindView(R.id.phoneLayout)
    LinearLayout phoneLayout;
    @BindView(R.id.categoryLayout)
    LinearLayout categoryLayout;
    @BindView(R.id.rating)
    SimpleRatingBar rating;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.galleryPics)
    RecyclerView galleryPics;

    @BindView(R.id.noImages)
    TextView noImages;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.confirm)
    Button confirm;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.noVideoAdded)
    TextView noVideoAdded;

    @BindView(R.id.youtube_player_view)
    View youtubePlayerView;

    private GalleryAdapter galleryAdapter;

    /**
     * Stays empty until updateUI extracts a video id; the player callback reads it when the player
     * becomes ready after the data has arrived.
     */
    String videoToPlay = "";

    private String providerId;
    private String tempId;
    /**
     * Null when the sheet is opened through newInstances; a null value hides the confirm button in
     * onCreateView.
     */
    private JobRequest jobRequest;
    private boolean confrimInfo;

    /**
     * Starts as a blank JobRequest and is replaced by the parsed detail; onCreate reads its
     * request id before any detail has been loaded.
     */
    private JobRequest request = new JobRequest();
    private String requestID = "";

    /**
     * Stays null until the player initializes successfully, so updateUI checks it before cueing or
     * releasing.
     */
    YouTubePlayer youTubePlayer;

    View youtubePlayerContainer;
    YouTubePlayerSupportFragment youTubePlayerFragment;

    /**
     * Opens the sheet with a job request that can be confirmed, and stores the provider name that
     * onConfirmClicked reads back. No "confirm" or "requestId" keys are set, so onCreate gets
     * false and null for them.
     */
    public static ProviderInfoFragment newInstance(JobRequest jobRequest, JobRequest providerRequest) {
        final ProviderInfoFragment fragment = new ProviderInfoFragment();
        final Bundle args = new Bundle();
        args.putString("provider_id", providerRequest.getProviderId());
        args.putString("provider_name", providerRequest.getProviderName());
        args.putString("temp_request_id", providerRequest.getTempId());
        args.putSerializable("request_meta_id", jobRequest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes an explicit null job request, so the confirm button is hidden; the provider name is
     * not stored here.
     */
    public static ProviderInfoFragment newInstances(boolean confirm, String requestId, JobRequest providerRequest) {
        final ProviderInfoFragment fragment = new ProviderInfoFragment();
        final Bundle args = new Bundle();
        args.putString("provider_id", providerRequest.getProviderId());
        args.putString("temp_request_id", providerRequest.getTempId());
        args.putSerializable("request_meta_id", null);
        args.putBoolean("confirm", confirm);
        args.putString("requestId", requestId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            providerId = getArguments().getString("provider_id");
            tempId = getArguments().getString("temp_request_id");
            jobRequest = (JobRequest) getArguments().getSerializable("request_meta_id");
            confrimInfo = getArguments().getBoolean("confirm");
            requestID = getArguments().getString("requestId");

            // With no request id in the arguments, the id is taken from request, which at this
            // point is still the blank field initializer; onViewCreated later turns a null into an
            // empty string.
            if (requestID == null || requestID.equalsIgnoreCase("")) {
                requestID = request.getRequestId();
            }
        }
        viewModel = ViewModelProviders
                .of(this)
                .get(MainViewModel.class);
    }

    /**
     * Creates a player fragment, initializes it with the API key, and adds it into the
     * youtube_player_view container through the child fragment manager. The commit is
     * asynchronous, so the callback may fire before or after updateUI.
     */
    private void initializeYoutubePlayer() {
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        youTubePlayerFragment.initialize(
                getString(R.string.youtude_api_key), new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer youTubePlayer, boolean b) {
                        // The flag is the player API's "was restored" value; the player is kept
                        // and set up only on a fresh initialization.
                        if (!b) {
                            ProviderInfoFragment.this.youTubePlayer = youTubePlayer;
                            ProviderInfoFragment.this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                            // If updateUI already ran, videoToPlay holds the id and is cued here;
                            // otherwise updateUI cues it when the data arrives.
                            if (videoToPlay != "") {
                                ProviderInfoFragment.this.youTubePlayer.cueVideo(videoToPlay);
                                youtubePlayerContainer.setVisibility(View.VISIBLE);
                                noVideoAdded.setVisibility(View.GONE);
                            } else {
                                youtubePlayerContainer.setVisibility(View.GONE);
                                noVideoAdded.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult youTubeInitializationResult) {
                        // On failure nothing is shown to the user; the views keep whatever
                        // visibility updateUI gave them.
                        Log.e(TAG, getString(R.string.youtude_player_view_initilization_failed));
                    }
                });
        getChildFragmentManager().beginTransaction().add(R.id.youtube_player_view, youTubePlayerFragment).commit();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_provider_info, container, false);

        // Looked up before ButterKnife binds, so it points at the same view as youtubePlayerView
        // and is usable by the player callback.
        youtubePlayerContainer = view.findViewById(R.id.youtube_player_view);

        ButterKnife.bind(this, view);

        initializeYoutubePlayer();
        // Without a job request the confirm button is hidden, and the scroll view gets new
        // match-parent layout params with zero margins.
        if (jobRequest == null) {
            confirm.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
        }

        return view;
    }

    /**
     * Runs from the observer after each successful parse; if the parser returns null, the views
     * are left as they were.
     */
    private void updateUI() {
        if (request != null) {
            Glide.with(providerPicture.getContext())
                    .load(request.getProviderPicture())
                    .apply(new RequestOptions()
                            .error(R.drawable.user))
                    .into(providerPicture);

            // A null id means no usable video, so the placeholder text is shown and any ready
            // player is released.
            String extractedVideoId = Util.extractVideoIdFromUrl(request.getProviderPromoVideo());

            if (extractedVideoId != null) {
                noVideoAdded.setVisibility(View.GONE);
                youtubePlayerContainer.setVisibility(View.VISIBLE);
                videoToPlay = extractedVideoId;
                // If the player is not ready yet, the initialization callback cues videoToPlay
                // later.
                if (youTubePlayer != null) {
                    youTubePlayer.cueVideo(videoToPlay);
                }

            } else {
                noVideoAdded.setVisibility(View.VISIBLE);
                youtubePlayerContainer.setVisibility(View.GONE);
                if (youTubePlayer != null) {
                    youTubePlayer.release();
                }
            }

            providerName.setText(request.getProviderName());
            // Empty email, phone or sub-category strings fall back to the "not available" text;
            // the getters are expected to return non-null strings because equals is called on
            // them.
            providerEmail.setText(!request.getProviderEmail().equals("") ? request.getProviderEmail() : getString(R.string.not_available));
            providerPhone.setText(!request.getProviderPhone().equals("") ? request.getProviderPhone() : getString(R.string.not_available));
            providerService.setText(!request.getSubCategoryId().equals("") ? request.getSubCategoryId() : getString(R.string.not_available));
            // An empty sub-category also hides the whole category row and its separate view, not
            // just the text.
            if (request.getSubCategoryId().equals("")) {
                categoryView.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
            }
            // Any exception while setting the rating is printed, and the rest of the UI is still
            // filled.
            try {
                if (request.getProviderRating() == 0)
                    rating.setRating(0);
                else
                    rating.setRating(request.getProviderRating());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Nested scrolling is turned off so the review list scrolls with the surrounding
            // NestedScrollView rather than on its own.
            list.setNestedScrollingEnabled(false);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setItemAnimator(new DefaultItemAnimator());

            // A null or empty ratings list hides the list and shows the "no data" text instead.
            if (request.getRatings() != null && request.getRatings().size() > 0) {
                UserRatingAdapter ratingAdapter = new UserRatingAdapter(getActivity(), request.getRatings(), "");
                list.setAdapter(ratingAdapter);
            } else {
                list.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

            // A null image list is treated as empty, so the "no images" text shows and the
            // horizontal gallery is hidden.
            List<GalleryAdapter.GalleryImage> images = request.getImages();
            if (images == null) {
                images = new ArrayList<>();
            }

            galleryPics.setVisibility( images.size() > 0 ? View.VISIBLE : View.GONE );
            noImages.setVisibility( images.size() > 0 ? View.GONE : View.VISIBLE);
            galleryAdapter = new GalleryAdapter(getActivity(), images, true);
            galleryPics.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            galleryPics.setAdapter(galleryAdapter);
        }
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked() {
        // Only reachable when jobRequest is non-null, since the button is hidden otherwise. The
        // provider is the one this sheet was opened for, so it is known before the details arrive.
        jobRequest.setProviderId(providerId);
        jobRequest.setProviderName(getArguments().getString("provider_name"));
        // Shown with the child fragment manager, so the bidding dialog belongs to this sheet.
        LaterBiddingFragment.BiddingFragment.newInstance(jobRequest, LaterBiddingActivity.SELECT).show(getChildFragmentManager(), "SUB");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guarantees a non-null id for the detail call, since onCreate can leave it null.
        if (requestID == null) {
            requestID = "";
        }
        // Observed with this fragment as owner, so each new detail response re-runs the parse and
        // updateUI.
        viewModel.getProviderDetail(providerId, tempId, requestID).observe(this, new Observer<Response>() {
            @Override
            public void onChanged(@Nullable Response response) {
                // Null or error responses are ignored: the progress bar keeps spinning and no
                // fields change.
                if (response != null && !response.isError()) {
                    progressBar.setVisibility(View.GONE);
                    request = JSONParser.parseProviderDetail(response.getResponseString());
                    updateUI();
                }
            }
        });
    }
}
