// Stand-in for the YouTube Android Player API's player: the calls the app makes on a player, its
// style values and the listener told when a player is ready.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void cueVideo(String videoId);

    void release();

    enum PlayerStyle {
        MINIMAL
    }

    /** What hands out players (here the player fragment). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
