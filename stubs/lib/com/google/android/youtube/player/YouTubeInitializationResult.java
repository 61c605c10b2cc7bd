// Stand-in for the YouTube Android Player API's initialisation result: the reason an
// initialisation failed. The stand-in player always initialises, so no value is ever given.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
