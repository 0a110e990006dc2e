/*
 * Shows every library song in a multiple-choice list and ticks those whose ids came in idList. On
 * save it writes the ticked songs to the playlist found by name, creating that playlist first when
 * createNew is set. Row positions are indices into MusicLibrary.allSongs, which is how ticks map
 * back to song ids, so they stay valid only while allSongs is unchanged.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Playlist;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from ticked songs.
 */
public class ActivityCreatePlaylist extends Activity {
    /**
     * Static so that ActivityCustomPlaylist can read it after this screen finishes.
     */
    public static boolean isDataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_playlist);
        final String listName = getIntent().getStringExtra("listName");
        final boolean createNew = getIntent().getBooleanExtra("createNew", false);
        // The ids arrive as Integers, so each song id is cast to int before comparing, and a long
        // id matches by its int value.
        ArrayList<Integer> idList = getIntent().getIntegerArrayListExtra("idList");
        final ListView songListView = findViewById(R.id.lv_create_playlist);

        ((TextView) findViewById(R.id.tv_create_playlist_name)).setText(listName);
        List<String> titles = new ArrayList<>();
        for (Song song : MusicLibrary.allSongs) {
            titles.add(song.getTitle());
        }
        songListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        songListView.setAdapter(new ArrayAdapter<>(this, R.layout.layout_create_playlist_song, titles));
        // The songs already in the playlist start ticked.
        for (int i = 0; i < MusicLibrary.allSongs.size(); i++) {
            songListView.setItemChecked(i, idList.contains((int) MusicLibrary.allSongs.get(i).getId()));
        }

        findViewById(R.id.btn_create_playlist_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicDatabase database = new MusicDatabase(getApplicationContext());
                if (createNew) {
                    database.insertPlaylist(listName);
                }
                // The last playlist of that name, the newest one when names repeat.
                int listId = -1;
                // The name match uses equals and is exact and case-sensitive; listId stays -1 when
                // no returned playlist has the name.
                for (Playlist playlist : database.queryPlaylists("")) {
                    if (playlist.getListName().equals(listName)) {
                        listId = playlist.getListId();
                    }
                }
                // Maps each position to its ticked state; get(i) is false for positions never
                // ticked.
                SparseBooleanArray ticked = songListView.getCheckedItemPositions();
                for (int i = 0; i < MusicLibrary.allSongs.size(); i++) {
                    if (ticked.get(i)) {
                        // Every ticked song is added, including those already in the playlist
                        // before this screen opened.
                        database.addSongToPlaylist(listId, MusicLibrary.allSongs.get(i).getId());
                    }
                }
                // ActivityCustomPlaylist.onResume reloads its list while this is false.
                isDataChanged = false;
                finish();
            }
        });
    }
}
