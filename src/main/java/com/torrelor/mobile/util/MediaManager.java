package com.torrelor.mobile.util;

import android.media.MediaPlayer;

/**
 * The shared player of voice clips: a screen that leaves pauses it, one that closes releases it.
 */
public class MediaManager {

    private static MediaManager instance;

    private MediaPlayer player;

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
