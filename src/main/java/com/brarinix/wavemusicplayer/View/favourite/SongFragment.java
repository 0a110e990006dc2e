/*
 * Shows a song list in a ListView and lets the user play all of it, start at a random song, sort
 * it, queue a song or add it to a playlist. The list and the play callback are static fields: they
 * are set by setPlaybackData (or by loadSongs from MusicLibrary.allSongs) and then bound by
 * setupAdapter. Because the adapter shows that same list object, sorting it reorders the visible
 * rows. Each play path hands the list to SongPlayCallback, sets PlayMedia.nowPlayingList, flags
 * the chosen song as playing in MusicLibrary.allSongs and refreshes the adapter. A receiver on
 * PlayMedia.songChangedAction re-flags the current song by the id from
 * ActivityHome.playMediaService, and playlist choices are written through MusicDatabase.
 */
package com.brarinix.wavemusicplayer.View.favourite;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.adapter.PlaylistAdapter2;
import com.brarinix.wavemusicplayer.View.adapter.SongAdapter;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Playlist;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class SongFragment extends Fragment
        implements PlaylistAdapter2.PlaylistSelectListener,
                    SongAdapter.SongActionListener, SongBottomSheet.SongActionListener {
    /**
     * Static, so they are shared by every instance; both must be set before onCreateView, since
     * setupAdapter binds songs and every play listener dereferences both.
     */
    private static SongPlayCallback playCallback;
    private static List<Song> songs;
    private ListView songListView;
    private PlaylistAdapter2 playlistAdapter;
    private Dialog playlistDialog;

    private ImageButton playAllButton;
    private ImageButton shuffleButton;
    private ImageButton sortButton;

    /**
     * Record which key the list was last sorted by, so a repeated pick reverses instead of sorting
     * again; a sort by either key leaves at most one flag true.
     */
    private boolean sortedByName = false;
    private boolean sortedByDate = false;

    private SongAdapter songAdapter;
    private SongBottomSheet songOptionsDialog;
    private BroadcastReceiver mediaReceiver;
    private boolean receiverRegistered;
    private MusicDatabase database;

    /**
     * Writes the static fields, so the values reach every instance of this fragment and outlast
     * this one.
     */
    public void setPlaybackData(List<Song> songs, SongPlayCallback callback) {
        SongFragment.songs = songs;
        playCallback = callback;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song, null);
        songListView = rootView.findViewById(R.id.listView);
        playAllButton = rootView.findViewById(R.id.btn_song_playAll);
        shuffleButton = rootView.findViewById(R.id.btn_song_shuffle);
        sortButton = rootView.findViewById(R.id.ib_song_sortOrder);

        // A new MusicDatabase, and with it a writable database handle, is opened each time the
        // view is created.
        database = new MusicDatabase(getContext());

        setupAdapter();

        mediaReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // On each PlayMedia.songChangedAction broadcast, flags only songs whose id matches
                // the service's current id and clears the rest.
                for (Song song : songs) {
                    if (song.getId() == ActivityHome.playMediaService.getCurrentSongId()) {
                        song.setPlaying(true);
                    } else {
                        song.setPlaying(false);
                    }
                }
                songAdapter.notifyDataSetChanged();
            }
        };

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                disableButtonsBriefly();
                if (songs.size() > 0) {
                    // Assigns the same list object, not a copy, so a later sort of songs reorders
                    // the play queue too; playSong below copies instead.
                    PlayMedia.nowPlayingList = songs;
                    playCallback.playSong(songs.get(0), 0, songs);
                    // Only this path sends a broadcast with action "callback"; the shuffle and
                    // row-tap paths don't.
                    getContext().sendBroadcast(new Intent("callback"));
                    // Flags are set on MusicLibrary.allSongs, so the rows change only when songs
                    // holds those same Song objects, as after loadSongs.
                    for (Song song : MusicLibrary.allSongs) {
                        if (song.getId() == songs.get(0).getId()) {
                            song.setPlaying(true);
                        } else {
                            song.setPlaying(false);
                        }
                    }
                    songAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "There is no Media, please check it out", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                disableButtonsBriefly();
                if (songs.size() > 0) {
                    // Reference comparison: an equal but distinct list is still replaced by songs.
                    if (PlayMedia.nowPlayingList != songs) {
                        PlayMedia.nowPlayingList = songs;
                    }
                    // nextInt(size) yields 0 to size-1, e.g. 0–4 for five songs; only the start
                    // song is random, and the list order is left as it is.
                    int position = new Random().nextInt(songs.size());
                    playCallback.playSong(songs.get(position), position, songs);
                    for (Song song : MusicLibrary.allSongs) {
                        if (song.getId() == songs.get(position).getId()) {
                            song.setPlaying(true);
                        } else {
                            song.setPlaying(false);
                        }
                    }
                    songAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), "There is no Media, please check it out", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                // The three added items take ids 0, 1 and 2; id 0, "Sort by", matches no case but
                // still refreshes the adapter and returns true.
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());

                popupMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, "Sort by");
                popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, "-- Name");
                popupMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, "-- Day created");

                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // After NFD normalization, "É" becomes "E" plus a combining mark, and this
                        // pattern removes the mark, so it compares as "E"; the pattern is compiled
                        // on every click.
                        Pattern diacritics =
                                Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

                        switch (item.getItemId()) {
                            case 1:

                                // The first pick sorts ascending; each later pick only reverses
                                // the current order, toggling ascending and descending. A sort by
                                // one key clears the other key's flag, so its next pick sorts.
                                if (!sortedByName) {
                                    sortedByName = true;
                                    sortedByDate = false;

                                    Collections.sort(songs, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song o1, Song o2) {
                                            return compareSongs(o1, o2);
                                        }

                                        public int compareSongs(Song song1, Song song2) {
                                            String str1 = diacritics.matcher(Normalizer.normalize(song1.getDisplayName(), Normalizer.Form.NFD)).replaceAll("");
                                            String str2 = diacritics.matcher(Normalizer.normalize(song2.getDisplayName(), Normalizer.Form.NFD)).replaceAll("");
                                            // String.compareTo is case-sensitive, so "Zed" sorts
                                            // before "apple".
                                            return str1.compareTo(str2);
                                        }
                                    });
                                } else {
                                    sortedByName = false;
                                    Collections.reverse(songs);
                                }
                                break;
                            case 2:

                                if (!sortedByDate) {
                                    sortedByDate = true;
                                    sortedByName = false;

                                    Collections.sort(songs, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song o1, Song o2) {
                                            return compareByDate(o1, o2);
                                        }

                                        public int compareByDate(Song song1, Song song2) {
                                            // Orders by the natural order of getDateAdded values;
                                            // each call does so only when the flag is false.
                                            return song1.getDateAdded().compareTo(song2.getDateAdded());
                                        }
                                    });

                                } else {
                                    sortedByDate = false;
                                    Collections.reverse(songs);
                                }
                                break;
                        }

                        songAdapter.notifyDataSetChanged();

                        return true;
                    }
                });
            }
        });

        return rootView;
    }

    /**
     * Replaces the adapter over the current songs list; passing this as listener sends row taps to
     * playSong and menu taps to showSongMenu. It needs songListView, so it is valid only after
     * onCreateView.
     */
    public void setupAdapter() {

        songAdapter = new SongAdapter(getActivity(), R.layout.layout_song, songs, this, false);
        songListView.setAdapter(songAdapter);
    }

    /**
     * Loads every playlist, then runs one song-id query per playlist to fill its count, e.g. five
     * playlists cost six queries. mediaId goes to the adapter, which hands it back through
     * onPlaylistChosen.
     */
    private void showPlaylistDialog(long mediaId) {
        playlistDialog = new Dialog(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_list, null);
        ListView listView = dialogView.findViewById(R.id.dlg_listview);
        List<Playlist> playlists = getPlaylists();

        for (Playlist list : playlists) {
            ArrayList<Integer> ids = database.querySongIds(
                    "SELECT song_id FROM playlist_content WHERE list_id = " + list.getListId());
            list.setSongCount(ids.size());
        }

        playlistAdapter = new PlaylistAdapter2(getContext(), R.layout.layout_custom_playlist, playlists, mediaId, this);
        listView.setAdapter(playlistAdapter);
        playlistAdapter.notifyDataSetChanged();

        playlistDialog.setTitle("Select the Playlist");
        playlistDialog.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        playlistDialog.setContentView(dialogView);
        playlistDialog.show();
    }

    /** Disable play all button and shuffle button for 800ms. */
    private void disableButtonsBriefly() {
        playAllButton.setClickable(false);
        shuffleButton.setClickable(false);
        // onTick does nothing, so the 500 ms interval has no effect; the buttons come back only in
        // onFinish, after 800 ms.
        new CountDownTimer(800, 500) {
            @Override public void onTick(long millisUntilFinished) {

            }

            @Override public void onFinish() {
                playAllButton.setClickable(true);
                shuffleButton.setClickable(true);
                this.cancel();
            }
        }.start();
    }

    /**
     * Returns every row of user_playlist, without filtering.
     */
    public List<Playlist> getPlaylists() {

        return database.queryPlaylists("");
    }


    /*
        Called when user chooses a playlist from the dialog list.
     */
    @Override
    public void onPlaylistChosen(int listId, long songId) {
        // Duplicates are skipped inside addSongToPlaylist; the dialog dismissed here is the one
        // built by showPlaylistDialog, so it must have been shown first.
        database.addSongToPlaylist(listId, songId);

        playlistDialog.dismiss();
    }


    /*
        Below methods overriding interface listeners
     */
    @Override
    public void playSong(Song song, int pos) {
        // The callback gets the fragment's list, but the queue becomes a fresh copy, so sorting
        // songs afterwards does not reorder what is playing.
        playCallback.playSong(song, pos, songs);

        PlayMedia.nowPlayingList = new ArrayList<>();
        PlayMedia.nowPlayingList.addAll(songs);

        for (Song media : MusicLibrary.allSongs) {
            if (media.getId() == song.getId()) {
                media.setPlaying(true);
            } else {
                media.setPlaying(false);
            }
        }
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSongMenu(Song song, View view) {

        // A new sheet is built on each request and kept in a field so the action callbacks below
        // can dismiss it.
        songOptionsDialog = new SongBottomSheet();
        songOptionsDialog.configure(getContext(), song, this, true, true, false);
        songOptionsDialog.show(getFragmentManager(), songOptionsDialog.getTag());
    }

    /**
     * Points the static list at MusicLibrary.allSongs itself, so sorts here reorder that shared
     * list; it needs the view to exist, as setupAdapter does.
     */
    public void loadSongs() {
        songs = MusicLibrary.allSongs;
        setupAdapter();
    }

    public void refreshList() {
        songAdapter.notifyDataSetChanged();
    }

    /*
        Callback that starts playback of a song from the given list.
     */
    public interface SongPlayCallback {
        void playSong(Song song, int pos, List<Song> songs);
    }



    /*
        Below methods override from SongBottomSheet
     */
    @Override public void onSongFirstAction(Song song) {
        // Appends to the end of the queue only while the service is bound, and only if contains(),
        // which uses Song.equals, finds no match; the sheet is dismissed either way.
        if (ActivityHome.isServiceBound) {
            if (!PlayMedia.nowPlayingList.contains(song)) {
                PlayMedia.nowPlayingList.add(song);
            }
        }
        songOptionsDialog.dismiss();
    }

    /**
     * Intentionally does nothing for this fragment.
     */
    @Override public void onSongSecondAction(Song song) {}

    @Override public void onAddToPlaylistAction(long songId) {
        showPlaylistDialog(songId);
        songOptionsDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume only; onDestroy() unregisters it.
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Listens only for PlayMedia.songChangedAction; the receiver itself is created in
            // onCreateView.
            getContext().registerReceiver(mediaReceiver, new IntentFilter(PlayMedia.songChangedAction));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager may say so before the view, and with it the adapter, exists.
        if (isVisibleToUser && songAdapter != null) {

            // Each song is cleared and then set only if its id matches; any exception thrown in
            // the loop is printed, and the adapter still refreshes.
            try {
                for (Song song: songs) {
                    song.setPlaying(false);
                    if (song.getId() == ActivityHome.playMediaService.getCurrentSongId()) {
                        song.setPlaying(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is created in onCreateView(), so unregister only if it exists.
        if (mediaReceiver != null) {
            getContext().unregisterReceiver(mediaReceiver);
        }
        super.onDestroy();

    }
}
