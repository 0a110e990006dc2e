package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

/**
 * Shown when a song can't be played.
 */
public class ActivitySongFailed extends Activity {
    public static String scanAction = "com.brarinix.wavemusicplayer.SCAN_STORAGE";
}
