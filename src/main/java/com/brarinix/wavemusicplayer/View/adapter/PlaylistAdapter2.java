/*
 * Binds Playlist objects to rows of a layout the caller chooses, showing each playlist's name and
 * its song count followed by the tracks string. A row tap goes to a PlaylistSelectListener with
 * that playlist's id and the song id fixed at construction. The adapter keeps no selection state,
 * so the listener decides what a tap does: one caller can add a song to the playlist while another
 * opens it.
 */
package com.brarinix.wavemusicplayer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.data.model.Playlist;

import java.util.List;

/**
 * Playlist rows of the "add to playlist" dialog: name and song count. A tap adds the song the
 * dialog was opened for to that playlist.
 */
public class PlaylistAdapter2 extends ArrayAdapter<Playlist> {
    private final int layout;
    /**
     * Passed back unchanged with every tap; PlaylistFragment gives -1, since its taps carry no
     * song.
     */
    private final long songId;
    private final PlaylistSelectListener listener;

    public PlaylistAdapter2(Context context, int layout, List<Playlist> playlists, long songId,
                            PlaylistSelectListener listener) {
        super(context, layout, playlists);
        this.layout = layout;
        this.songId = songId;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so the click listener set below replaces
        // the one left from the row's earlier position.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Playlist playlist = getItem(position);
        ((TextView) row.findViewById(R.id.tv_playlist_name)).setText(playlist.getListName());
        ((TextView) row.findViewById(R.id.tv_playlist_count)).setText(
                playlist.getSongCount() + " " + getContext().getString(R.string.tracks));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaylistChosen(playlist.getListId(), songId);
            }
        });
        return row;
    }

    public interface PlaylistSelectListener {
        void onPlaylistChosen(int listId, long songId);
    }
}
