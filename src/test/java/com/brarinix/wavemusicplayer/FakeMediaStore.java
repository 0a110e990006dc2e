/*
 * Serves audio rows from a static list to any query. It builds a cursor with exactly the requested
 * columns and fills each cell from the row map by column name. A row counts as music unless its
 * IS_MUSIC value prints as "0", and non-music rows are skipped only when the selection begins with
 * that column. Inserts, updates, deletes and type lookups change nothing.
 */
package com.brarinix.wavemusicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's media store in tests: the audio rows that a test adds, music rows only when the
 * query asks for them. Album art can't be opened, as on a phone whose songs have none.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Shared by every instance and every test; this class only reads it, so rows stay until a
     * caller clears them.
     */
    public static final List<Map<String, Object>> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // A missing IS_MUSIC value prints as "null", so a row without the column counts as
            // music; only a stored 0, as a number or a string, marks it as not music.
            boolean music = !"0".equals(String.valueOf(row.get(MediaStore.Audio.Media.IS_MUSIC)));
            // A prefix check on the selection text, not a parse of it: any selection starting with
            // the column name drops non-music rows.
            if (selection != null && selection.startsWith(MediaStore.Audio.Media.IS_MUSIC) && !music) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns a row lacks become null cells.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
