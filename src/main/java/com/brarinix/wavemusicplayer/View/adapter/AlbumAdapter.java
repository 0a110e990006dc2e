/*
 * Fills album cells with a name and with art that Glide loads from MediaStore's album art path. A
 * tap collects the ids of library songs with that album id and opens them in
 * ActivityCustomPlaylist. ArtistAdapter uses showArt and openSongList too, so a change to them
 * affects both grids.
 */
package com.brarinix.wavemusicplayer.View.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCustomPlaylist;
import com.brarinix.wavemusicplayer.data.model.Album;
import com.brarinix.wavemusicplayer.data.model.Song;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Album grid cells: name and album art. A tap opens the album's songs.
 */
public class AlbumAdapter extends ArrayAdapter<Album> {
    /**
     * Each album's id is appended to this path to form its art URI.
     */
    public static String albumArtUri = "content://media/external/audio/albumart";
    private final int layout;

    public AlbumAdapter(Context context, int layout, List<Album> albums) {
        super(context, layout, albums);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and everything below is set again each time, including the
        // click listener, so a reused cell opens its current album.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        final Album album = getItem(position);
        ((TextView) cell.findViewById(R.id.tv_album_name)).setText(album.getName());
        showArt(getContext(), album.getId(), cell.findViewById(R.id.iv_album_art));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are collected when the cell is tapped, so a rescan made after the grid was
                // built is reflected.
                ArrayList<Integer> ids = new ArrayList<>();
                for (Song song : MusicLibrary.allSongs) {
                    if (song.getAlbumId() == album.getId()) {
                        // Cast to int because the extra is an Integer list; ActivityCreatePlaylist
                        // compares ids the same way.
                        ids.add((int) song.getId());
                    }
                }
                openSongList(getContext(), ids, album.getName());
            }
        });
        return cell;
    }

    static void showArt(Context context, long albumId, ImageView target) {
        // For album 7, the URI is the art path with "/7" appended.
        Uri art = ContentUris.withAppendedId(Uri.parse(albumArtUri), albumId);
        Glide.with(context)
                .load(art)
                .apply(RequestOptions.placeholderOf(R.drawable.ava_song).error(R.drawable.ava_song))
                .into(target);
    }

    /**
     * Opens ActivityCustomPlaylist on songs that are not a user playlist (custom false).
     */
    public static void openSongList(Context context, ArrayList<Integer> songIds, String name) {
        Intent intent = new Intent(context, ActivityCustomPlaylist.class);
        intent.putIntegerArrayListExtra(ActivityCustomPlaylist.songIdListKey, songIds);
        intent.putExtra(ActivityCustomPlaylist.listNameKey, name);
        // false marks the list as something other than a user playlist.
        intent.putExtra(ActivityCustomPlaylist.customKey, false);
        context.startActivity(intent);
    }
}
