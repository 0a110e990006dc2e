package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

public class ActivitySearch extends Activity {
}
