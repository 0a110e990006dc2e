/*
 * Offers a rescan after playback fails: its button broadcasts scanAction, which the home screen
 * acts on, and then closes the screen.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarinix.wavemusicplayer.R;

/**
 * Shown when a song can't be played. Its button asks the home screen to rescan storage.
 */
public class ActivitySongFailed extends Activity {
    /**
     * The home screen's receiver must register for this exact action string.
     */
    public static String scanAction = "com.brarinix.wavemusicplayer.SCAN_STORAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_failed);
        findViewById(R.id.btn_song_failed_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as a broadcast because this screen holds no reference to the home screen.
                sendBroadcast(new Intent(scanAction));
                finish();
            }
        });
    }
}
