/*
 * Wraps one writable SQLiteDatabase, opened in the constructor through DatabaseOpenHelper, and
 * exposes playlist create, rename and delete, playlist membership, and play-count and recent-play
 * bookkeeping over the four tables. Most statements are built by concatenating ids and caller
 * fragments into SQL; querySongIds alone also takes bind arguments. Every query method reads its
 * cursor fully and closes it before returning.
 */
package com.brarinix.wavemusicplayer.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brarinix.wavemusicplayer.data.model.Playlist;

import java.util.ArrayList;
import java.util.List;

public class MusicDatabase {
    private SQLiteDatabase database;
    /**
     * Reassigned on each insert or update, so one call's values never carry into the next.
     */
    private ContentValues values = new ContentValues();
    private String songIdColumn = "song_id";
    private String listIdColumn = "list_id";
    private String listNameColumn = "list_name";
    private String playlistTable = "user_playlist";
    private String playlistContentTable = "playlist_content";
    private String mostPlayTable = "most_play";
    private String recentPlayTable = "recent_play";

    public MusicDatabase(Context context) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     *  Query to select data from Database, return a List of Playlist.
     */
    public List<Playlist> queryPlaylists(String where) {
        List<Playlist> playlists = new ArrayList<>();
        Playlist thisPlaylist;
        String listName;
        int listId;

        // The argument is appended directly after the table name, so a filter must start with a
        // space, e.g. " WHERE list_id = 1".
        Cursor query = database.rawQuery("SELECT * FROM " + playlistTable + where, null);

        while (query.moveToNext()) {
            // Reads by position, following the table's declared order: 0 is list_id and 1 is
            // list_name.
            listName = query.getString(1);
            listId = query.getInt(0);

            thisPlaylist = new Playlist(listId, listName);
            playlists.add(thisPlaylist);
        }
        
        query.close();
        return playlists;
    }

    public void insertPlaylist(String listName) {
        values = new ContentValues();
        values.put(listNameColumn, listName);

        database.insert(playlistTable, null, values);
    }

    /**
     * Given the Playlist name, delete the Playlist in user_playlist table,
     * and delete all contents of the Playlist in playlist_content table.
     */
    public void deletePlaylist(String listName, int listId) {
        // user_playlist rows are matched by name but playlist_content rows by id, so both
        // arguments must refer to the same playlist.
        database.delete(playlistTable, listNameColumn + " = ?", new String[]{String.valueOf(listName)});
        database.delete(playlistContentTable, listIdColumn + " = " + listId, null);
    }

    /**
     * This parameter shadows the field, so the caller picks the table to update.
     */
    public void renamePlaylist(String playlistTable, String oldListName, String newListName) {
        values = new ContentValues();
        values.put(listNameColumn, newListName);

        database.update(playlistTable, values, listNameColumn + " = ?", new String[]{String.valueOf(oldListName)});
    }

    /**
        Insert song to a Playlist. (Only insert if it hasn't been there before)
     */
    public void addSongToPlaylist(int ListId, long songId) {
        values = new ContentValues();

        if (!isSongInPlaylist(ListId, songId)) {
            values.put(listIdColumn, ListId);
            values.put(songIdColumn, songId);

            database.insert(playlistContentTable, null, values);
        }
    }

    public void removeSongFromPlaylist(long songId, int listId) {
        database.delete(playlistContentTable, songIdColumn + " = " + songId + " AND " + listIdColumn + " = " + listId, null);
    }

    private boolean isSongInPlaylist(int listId, long songId) {
        // Loads every song id of the list and scans it; the int ids are widened to long for the
        // comparison with songId.
        List<Integer> listSongIds = querySongIds("SELECT * FROM " + playlistContentTable + " WHERE " + listIdColumn + " = " + listId);
        for (int listSongId : listSongIds) {
            if (listSongId == songId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The query must select a song_id column; ids are read as int. Values may be given as args.
     */
    public ArrayList<Integer> querySongIds(String query, String... args) {
        ArrayList<Integer> listSongIds = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, args);
        while (cursor.moveToNext()) {
            listSongIds.add(cursor.getInt(cursor.getColumnIndex(songIdColumn)));
        }

        cursor.close();
        return listSongIds;
    }

    /*
        Below methods are used for retrieve and store most played songs.
     */

    public void recordMostPlayed(long songId, int count) {
        // INSERT OR IGNORE adds a row only when the song is absent, and the UPDATE always adds 1.
        // A new song recorded with count 0 ends at 1; an existing song at 4 becomes 5, and count
        // is then ignored.
        String insertMostPlay = "INSERT OR IGNORE INTO "+ mostPlayTable + " VALUES (" + songId + ", " + count + ")";
        String updateMostPlay = "UPDATE " + mostPlayTable + " SET play_times = play_times + 1 WHERE song_id = " + songId;

        Log.i("insertMostPlay", insertMostPlay);
        database.execSQL(insertMostPlay);
        database.execSQL(updateMostPlay);
    }

    public List<Integer> getMostPlayedIds() {
        List<Integer> ids = new ArrayList<>();
        // Returns the ten highest play counts; column 0 is song_id.
        String query = "SELECT * FROM " + mostPlayTable + " ORDER BY play_times DESC LIMIT 10";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }

        cursor.close();
        return ids;
    }


    /*
        Below methods are used for retrieve and store latest 10 played songs.
     */
    public void recordRecentPlay(long songId, int recent) {
        // Traced with recent 1 and rows A=1, B=2: playing B deletes B, shifts A to 2 and inserts
        // B=1. The final delete drops ranks above 10, so with recent 1 at most ten rows remain.
        String deleteRecentPlay = "DELETE FROM " + recentPlayTable + " WHERE song_id = " + songId;
        String updateRecentPlay = "UPDATE " + recentPlayTable + " SET recent = recent + 1";
        String insertRecentPlay = "INSERT INTO " + recentPlayTable + " VALUES (" + songId + ", " + recent + ")";
        String clean = "DELETE FROM " + recentPlayTable + " WHERE recent > 10";

        database.execSQL(deleteRecentPlay);
        database.execSQL(updateRecentPlay);
        database.execSQL(insertRecentPlay);
        database.execSQL(clean);
    }

    public List<Integer> getRecentPlayIds() {
        // Ascending rank puts the song recorded with the lowest recent value, the latest one when
        // callers pass 1, first.
        String query = "SELECT * FROM " + recentPlayTable + " ORDER BY recent ASC LIMIT 10";
        Cursor cursor = database.rawQuery(query, null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }

        cursor.close();
        return ids;
    }
}
