/*
 * Shows the bound service's current title and artist, and cycles the shared play mode that
 * PlayMedia reads on next, previous and completion. The service must already be bound through
 * ActivityHome when this screen opens.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;

/**
 * The player screen. playMode decides how next and previous move through the queue.
 */
public class ActivityPlay extends Activity {
    /**
     * The constants double as indices into modeNames, so their values and its order must agree.
     */
    public static final int MODE_IN_ORDER = 0;
    public static final int MODE_REPEAT_ONE = 1;
    public static final int MODE_SHUFFLE = 2;
    /**
     * Static and never saved, so the mode lasts only as long as the process.
     */
    public static int playMode = MODE_IN_ORDER;
    private static final String[] modeNames = {"In order", "Repeat one", "Shuffle"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ((TextView) findViewById(R.id.tv_play_title)).setText(ActivityHome.playMediaService.getSongTitle());
        ((TextView) findViewById(R.id.tv_play_artist)).setText(ActivityHome.playMediaService.getArtistName());
        final Button modeButton = findViewById(R.id.btn_play_mode);
        modeButton.setText(modeNames[playMode]);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // in order -> repeat one -> shuffle -> in order
                playMode = (playMode + 1) % modeNames.length;
                // The mode wraps through modulo 3: from shuffle, 2 + 1 = 3 becomes 0.
                modeButton.setText(modeNames[playMode]);
            }
        });
    }
}
