/*
 * Filters the library on every keystroke and rebuilds the result list with a fresh SongAdapter,
 * showing a no-result label when nothing matches. Tapping a row calls playSong through
 * SongActionListener. playSong makes the current results the play queue and asks PlayMedia to play
 * the tapped song, using ActivityHome's shared intent and connection.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.adapter.SongAdapter;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the library's songs whose title or artist contains the typed text, ignoring case and
 * accents as ActivityCustomPlaylist's search does; a tap plays the song.
 */
public class ActivitySearch extends Activity implements SongAdapter.SongActionListener {
    private ListView resultListView;
    private TextView noResultView;
    /**
     * Replaced by a new list on each keystroke, so a queue taken from an earlier search keeps its
     * songs.
     */
    private List<Song> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText searchEditText = findViewById(R.id.ed_search);
        resultListView = findViewById(R.id.lv_search);
        noResultView = findViewById(R.id.tv_search_no_result);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NFD splits an accented letter into its letter and a combining mark, which the
                // pattern removes; all three strings are lower-cased, so "cafe" finds "Café".
                Pattern pat = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
                // The pattern is compiled again on each change, and a match is a substring
                // anywhere in the title or artist.
                String normSearchText = pat.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("");
                // An empty query matches every song, since every string contains the empty string.
                searchResults = new ArrayList<>();
                for (Song song : MusicLibrary.allSongs) {
                    String normTitle = pat.matcher(Normalizer.normalize(song.getTitle(), Normalizer.Form.NFD)).replaceAll("");
                    String normArtist = pat.matcher(Normalizer.normalize(song.getArtist(), Normalizer.Form.NFD)).replaceAll("");
                    if (normTitle.toLowerCase().contains(normSearchText.toLowerCase())
                            || normArtist.toLowerCase().contains(normSearchText.toLowerCase()))
                        searchResults.add(song);
                }
                noResultView.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
                // The adapter wraps searchResults and reports taps back to this activity through
                // its listener methods.
                resultListView.setAdapter(new SongAdapter(ActivitySearch.this, R.layout.layout_song,
                        searchResults, ActivitySearch.this, false));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void playSong(Song song, int position) {
        // The results become the queue; the service finds the song by the id in the extra.
        PlayMedia.nowPlayingList = searchResults;
        // The shared intent is reused, so this overwrites the id left by any earlier tap.
        ActivityHome.playIntent.putExtra(PlayMedia.songIdExtra, song.getId());
        if (ActivityHome.isServiceBound) {
            // Android calls onBind only on the first bind for an intent, so when already bound it
            // is called directly to play the new id.
            ActivityHome.playMediaService.onBind(ActivityHome.playIntent);
        } else {
            // Starting the service as well as binding keeps it running independently of the
            // binding.
            startService(ActivityHome.playIntent);
            bindService(ActivityHome.playIntent, ActivityHome.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Tells the notificationAction listeners to show the playing state.
        sendBroadcast(new Intent(ActivityHome.notificationAction).putExtra(ActivityHome.isPlayingExtra, true));
    }

    // The options button opens nothing here.
    @Override
    public void showSongMenu(Song song, View view) {
    }
}
