/*
 * Binds Song objects to rows of a layout the caller chooses and forwards the two taps a row offers
 * to a SongActionListener. A tap on the row reports the song with its list position. A tap on the
 * options button reports the song with that button as the view, so a menu can be anchored to it.
 * The playing mark is read from Song.isPlaying each time a row is bound, so after the flags change
 * the owner must redraw the list before the mark moves.
 */
package com.brarinix.wavemusicplayer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.List;

/**
 * Song rows: title, artist, a mark on the playing song and an options button. A tap on the row
 * plays the song, a tap on the button opens its options.
 */
public class SongAdapter extends ArrayAdapter<Song> {
    private final int layout;
    private final SongActionListener listener;

    /**
     * The last flag is false in every call and has no use here.
     */
    public SongAdapter(Context context, int layout, List<Song> songs, SongActionListener listener,
                       boolean unused) {
        super(context, layout, songs);
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Song song = getItem(position);
        ((TextView) row.findViewById(R.id.tv_song_title)).setText(song.getTitle());
        ((TextView) row.findViewById(R.id.tv_song_artist)).setText(song.getArtist());
        // INVISIBLE rather than GONE keeps the mark's space in the layout whether it shows or not.
        row.findViewById(R.id.iv_song_playing).setVisibility(song.isPlaying() ? View.VISIBLE : View.INVISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is this row's index in the adapter, captured when the row was bound.
                listener.playSong(song, position);
            }
        });
        row.findViewById(R.id.ib_song_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showSongMenu(song, v);
            }
        });
        return row;
    }

    public interface SongActionListener {
        void playSong(Song song, int position);

        void showSongMenu(Song song, View view);
    }
}
