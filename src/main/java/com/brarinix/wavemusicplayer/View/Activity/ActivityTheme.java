package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

public class ActivityTheme extends Activity {
}
