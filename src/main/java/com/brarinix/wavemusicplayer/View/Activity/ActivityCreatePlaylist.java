package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

/**
 * Builds a playlist from ticked songs.
 */
public class ActivityCreatePlaylist extends Activity {
    public static boolean isDataChanged;
}
