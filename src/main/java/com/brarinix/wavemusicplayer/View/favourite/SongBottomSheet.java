/*
 * A bottom sheet of up to three actions for one song. The caller first calls configure with the
 * song, a listener and three flags saying which option frames to show. onCreateView fills in the
 * title and artist and hides the frames whose flag is false. It then sends taps on the remaining
 * frames to the listener. The click handlers never dismiss the sheet, so closing it is left to the
 * listener or the user.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.data.model.Song;

public class SongBottomSheet extends android.support.design.widget.BottomSheetDialogFragment {

    TextView songNameView, artistView, text1View, text2View, text3View;
    FrameLayout frame1, frame2, frame3;
    Song song;
    String songName, artistName;
    Context context;
    boolean showFrame1, showFrame2, showFrame3;

    SongActionListener listener;

    /**
     * Title and artist are copied now, so the song must be non-null here: reading them from null
     * throws a NullPointerException. Must run before the sheet is shown.
     */
    public void configure(Context context, Song song, SongActionListener listener, boolean showFrame1, boolean showFrame2, boolean showFrame3) {
        this.context = context;
        this.song = song;
        this.songName = song.getTitle();
        this.artistName = song.getArtist();
        this.listener = listener;
        this.showFrame1 = showFrame1;
        this.showFrame2 = showFrame2;
        this.showFrame3 = showFrame3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet that the system restores (after a rotation, say) was not configured, so it has
        // no song or listener to act on: it closes.
        if (listener == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_song, layout, false);

        songNameView    = view.findViewById(R.id.bottom_sheet_songname);
        artistView      = view.findViewById(R.id.bottom_sheet_artist);
        frame1          = view.findViewById(R.id.bottom_sheet_frame_1);
        frame2          = view.findViewById(R.id.bottom_sheet_frame_2);
        frame3          = view.findViewById(R.id.bottom_sheet_frame_3);
        text1View       = view.findViewById(R.id.song_bottom_sheet_text_1);
        text2View       = view.findViewById(R.id.song_bottom_sheet_text_2);
        text3View       = view.findViewById(R.id.song_bottom_sheet_text_3);

        artistView.setText(artistName);
        songNameView.setText(songName);

        // GONE removes a frame from the layout entirely, so the visible options close up with no
        // gap. A hidden frame keeps its listener but cannot be tapped.
        if (!showFrame1) {
            frame1.setVisibility(View.GONE);
        }
        if (!showFrame2) {
            frame2.setVisibility(View.GONE);
        }
        if (!showFrame3) {
            frame3.setVisibility(View.GONE);
        }

        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first and third options hand back the whole song. The second hands back only
                // its id.
                listener.onSongFirstAction(song);
            }
        });

        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the song when the option is clicked, not when the sheet is
                // configured.
                listener.onAddToPlaylistAction(song.getId());
            }
        });

        // The third frame calls onSongSecondAction. The action number in the listener's method
        // names does not match the frame number.
        frame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSongSecondAction(song);
            }
        });

        return view;
    }

    /**
     * One method per option frame: onSongFirstAction for frame 1, onAddToPlaylistAction for frame
     * 2, and onSongSecondAction for frame 3.
     */
    public interface SongActionListener {
        void onSongFirstAction(Song song);
        void onAddToPlaylistAction(long songId);
        void onSongSecondAction(Song song);
    }
}
