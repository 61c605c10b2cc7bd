// Stand-in for the YouTube Android Player API's support fragment: no video is played; the
// fragment shows the id of the cued video as text. Once the fragment has started after
// initialize(), the listener is told (on the main looper) that a fresh player is ready.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextView videoView;
    private String cuedVideoId;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        pendingListener = listener;
        if (isAdded() && getView() != null) {
            deliver();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        videoView.setGravity(Gravity.CENTER);
        videoView.setBackgroundColor(0xFF212121);
        videoView.setTextColor(0xFFFFFFFF);
        videoView.setMinHeight(Math.round(180 * inflater.getContext().getResources().getDisplayMetrics().density));
        showVideo();
        return videoView;
    }

    @Override
    public void onStart() {
        super.onStart();
        deliver();
    }

    @Override
    public void onDestroyView() {
        videoView = null;
        super.onDestroyView();
    }

    private void deliver() {
        final YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always a fresh player with wasRestored false; the library passes true when
                // restoring a saved player.
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
            }
        });
    }

    private void showVideo() {
        if (videoView != null) {
            videoView.setText(cuedVideoId == null ? "" : "YouTube: " + cuedVideoId);
        }
    }

    private class Player implements YouTubePlayer {
        /**
         * Ignores the style, unlike the library, which changes the player's controls.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            showVideo();
        }

        /**
         * Only clears the shown id; the library's player cannot be used after release, this one
         * can.
         */
        @Override
        public void release() {
            cuedVideoId = null;
            showVideo();
        }
    }
}
