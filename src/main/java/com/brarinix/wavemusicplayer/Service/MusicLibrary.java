/*
 * Queries MediaStore for every audio row not flagged as non-music, turns each row into a Song, and
 * counts songs per album id to build the Album list. The constructor does all the work, so
 * creating an instance is how a scan runs. The results go to the static fields that other screens
 * read, not to the instance.
 */
package com.brarinix.wavemusicplayer.Service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brarinix.wavemusicplayer.data.model.Album;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from MediaStore into the static lists that every screen shares. Each
 * scan replaces the lists; artists starts empty and ActivityHome fills it.
 */
public class MusicLibrary {
    public static List<Song> allSongs = new ArrayList<>();
    public static List<Album> albums = new ArrayList<>();
    public static List<Song> artists = new ArrayList<>();

    /**
     * Builds the new lists locally and assigns them only at the end, so readers keep the previous
     * scan's lists until the loop finishes; a null cursor leaves both new lists empty.
     */
    public MusicLibrary(Context context) {
        List<Song> songs = new ArrayList<>();
        List<Album> albumList = new ArrayList<>();
        String[] columns = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indices follow the order of columns: 0 is the id, 5 duration and 6 date added
                // are read as strings, and 7 is the album id.
                Song song = new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getLong(7));
                songs.add(song);
                Album album = null;
                // A linear search by album id: for three songs of album 7, the first adds Album(7,
                // name, 1, artist) and the next two raise its size to 3, so the album's name and
                // artist come from the first song seen.
                for (Album known : albumList) {
                    if (known.getId() == song.getAlbumId()) {
                        album = known;
                    }
                }
                if (album == null) {
                    albumList.add(new Album(song.getAlbumId(), song.getAlbum(), 1, song.getArtist()));
                } else {
                    album.setSize(album.getSize() + 1);
                }
            }
            cursor.close();
        }
        allSongs = songs;
        albums = albumList;
        artists = new ArrayList<>();
    }
}
