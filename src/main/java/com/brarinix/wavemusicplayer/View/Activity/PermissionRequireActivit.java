package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;

public class PermissionRequireActivit extends Activity {
}
