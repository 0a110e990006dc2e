/*
 * Builds the app's SQLite schema the first time the database is opened: user playlists, playlist
 * membership, per-song play counts and recent-play ranks. It also seeds playlist id 1 as
 * "Favourite". SQLiteOpenHelper runs onCreate only when the database file does not yet exist, so
 * edits here reach only new installs.
 */
package com.brarinix.wavemusicplayer.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MusicPlayerDB_debug";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String userPlaylist = "CREATE TABLE user_playlist (list_id INTEGER PRIMARY KEY AUTOINCREMENT, list_name VARCHAR(50))";
        // No key or constraint, so the same song can sit in a list twice unless callers check;
        // MusicDatabase.addSongToPlaylist does.
        String playlistContent = "CREATE TABLE playlist_content (list_id INTEGER, song_id LONG)";
        String mostPlayTable = "CREATE TABLE most_play (song_id INTEGER PRIMARY KEY NOT NULL UNIQUE, play_times INTEGER)";
        // recent holds a rank that MusicDatabase.recordRecentPlay shifts on each play.
        String recentPlayTable = "CREATE TABLE recent_play (song_id INTEGER PRIMARY KEY NOT NULL UNIQUE, recent INTEGER)";

        db.execSQL(userPlaylist);
        db.execSQL(playlistContent);
        db.execSQL(mostPlayTable);
        db.execSQL(recentPlayTable);

        // Hard code the Playlist "Favourite"
        String value = "INSERT INTO user_playlist VALUES (1, 'Favourite')";
        db.execSQL(value);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
