package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

/**
 * The player screen. playMode decides how next and previous move through the queue.
 */
public class ActivityPlay extends Activity {
    public static final int MODE_IN_ORDER = 0;
    public static final int MODE_REPEAT_ONE = 1;
    public static final int MODE_SHUFFLE = 2;
    public static int playMode = MODE_IN_ORDER;
}
