/*
 * Each item is a Song that stands for one artist; the cell shows its artist name and, through
 * AlbumAdapter.showArt, the art of that song's album. A tap gathers the library songs whose artist
 * equals the item's exactly and opens them through AlbumAdapter.openSongList.
 */
package com.brarinix.wavemusicplayer.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist grid cells: the artist's name and the art of its song's album. A tap opens the artist's
 * songs.
 */
public class ArtistAdapter extends ArrayAdapter<Song> {
    private final int layout;

    public ArtistAdapter(Context context, int layout, List<Song> artists) {
        super(context, layout, artists);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses recycled cells and sets the click listener again on every bind.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Song artist = getItem(position);
        ((TextView) cell.findViewById(R.id.tv_artist_name)).setText(artist.getArtist());
        AlbumAdapter.showArt(getContext(), artist.getAlbumId(), cell.findViewById(R.id.iv_artist_art));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (Song song : MusicLibrary.allSongs) {
                    // equals is case-sensitive, so songs by "Abba" and by "ABBA" are gathered
                    // separately.
                    if (song.getArtist().equals(artist.getArtist())) {
                        ids.add((int) song.getId());
                    }
                }
                AlbumAdapter.openSongList(getContext(), ids, artist.getArtist());
            }
        });
        return cell;
    }
}
