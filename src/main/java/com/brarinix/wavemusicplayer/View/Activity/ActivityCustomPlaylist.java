/*
 * Shows one playlist's songs, taken from an id list in the launching intent and matched against
 * the shared song library, in a ListView backed by the static playlistSongs list. While the user
 * searches, a second adapter over searchResults takes the ListView's place. Sort, search, play-all
 * and shuffle read or reorder playlistSongs in place. Playback hands that same list object to
 * PlayMedia as its queue and marks the chosen song as playing. The song bottom sheet's actions
 * remove a song from the database and memory, append it to the queue, or open a dialog to copy it
 * into another playlist, and onResume reloads from the database whenever
 * ActivityCreatePlaylist.isDataChanged is false.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.adapter.AlbumAdapter;
import com.brarinix.wavemusicplayer.View.adapter.PlaylistAdapter2;
import com.brarinix.wavemusicplayer.View.adapter.SongAdapter;
import com.brarinix.wavemusicplayer.View.favourite.SongBottomSheet;
import com.brarinix.wavemusicplayer.data.model.Playlist;
import com.brarinix.wavemusicplayer.data.model.Song;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ActivityCustomPlaylist extends AppCompatActivity implements PlaylistAdapter2.PlaylistSelectListener, SongAdapter.SongActionListener, SongBottomSheet.SongActionListener {

    private LinearLayout mainLayout;
    /**
     * True after a tap on that key has done a fresh ascending sort, so the next tap on the same
     * key reverses the list instead of sorting again.
     */
    private boolean isNameSorted = false, isDateSorted = false;
    /**
     * Read from the intent's customKey extra, defaulting to false; it decides whether the custom
     * button shows and is passed on to each song bottom sheet.
     */
    private boolean isCustom;

    /**
     * Database id of this playlist, or -1 when the intent has no listIdKey extra; it is used for
     * deletions and for the query in onResume.
     */
    private int listId;
    // song list
    public static List<Song> playlistSongs, searchResults;




    // intent extra keys
    public static String songIdListKey = "listSongId",
            listNameKey = "listName", listIdKey = "listId",
            customKey = "custom", albumCountKey = "album_count";
    // views
    private ImageView headerImage;
    private TextView listNameView, listCountView, noResultView, trackCountView;
    private ImageButton backButton, customButton, searchButton, playAllButton, shuffleButton, sortButton;
    private ListView songListView;
    private EditText searchEditText;
    /**
     * songAdapter is bound to playlistSongs; searchAdapter is rebuilt by showSearchResults.
     * Whichever was attached last is what the ListView shows, and the sort handler tells the two
     * modes apart by comparing getAdapter() with searchAdapter.
     */
    private SongAdapter songAdapter, searchAdapter;




    private String listName;
    private Context context = this;
    /**
     * Ids from the intent, kept in step when a song is removed and handed to
     * ActivityCreatePlaylist as "idList".
     */
    private ArrayList<Integer> songIds;
    private Dialog playlistDialog;
    private PlaylistAdapter2 playlistAdapter;
    private MusicDatabase playlistDb;
    /**
     * Created by showSongMenu; the action callbacks dismiss whichever sheet that method created
     * most recently.
     */
    private SongBottomSheet songOptionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_playlist);
        // All setup runs in one try, so an exception prints its stack trace and skips the rest of
        // onCreate.
        try{
        // get views
            mainLayout = findViewById(R.id.custom_mainLayout);
            headerImage = findViewById(R.id.iv_customPlaylist_header_mainImage);
            songListView = findViewById(R.id.lv_customPlaylist);
            customButton = findViewById(R.id.ib_customPlaylist_custom);
            searchButton = findViewById(R.id.ib_customPlaylist_search);
            playAllButton = findViewById(R.id.ib_custom_playAll);
            shuffleButton = findViewById(R.id.ib_custom_shuffle);
            sortButton = findViewById(R.id.ib_custom_sort);
            searchEditText = findViewById(R.id.ed_customPlaylist_search);
            noResultView = findViewById(R.id.tv_search_no_result);
            trackCountView = findViewById(R.id.tv_custom_trackCount);

        // setup visibility
            searchEditText.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);

            playlistDb = new MusicDatabase(getApplicationContext());
            Intent getData = getIntent();
            // If the extra is absent this is null, and loadSongs then fails inside its own try,
            // which leaves the playlist empty.
            songIds = getData.getIntegerArrayListExtra(songIdListKey);
            listName= getData.getStringExtra(listNameKey);
            listId = getData.getIntExtra(listIdKey, -1);
            listNameView = findViewById(R.id.tv_customPlaylist_header_listName);
            listCountView = findViewById(R.id.tv_customPlaylist_header_listCount);
            backButton = findViewById(R.id.ib_customPlaylist_header_back);

            isCustom = getIntent().getBooleanExtra(customKey, false);

            if(!isCustom){
                // hide custom button
                customButton.setVisibility(View.GONE);
            } else{
                customButton.setVisibility(View.VISIBLE);
            }
        // search song list
            searchResults = new ArrayList<Song>();
            // This call makes searchAdapter non-null before anything refreshes it;
            // setupSongAdapter then replaces it on the ListView, so the full playlist is what
            // first shows.
            showSearchResults(searchResults);

            playlistSongs = new ArrayList<Song>();
            setupSongAdapter();
            // loadSongs appends into the list object that songAdapter already holds, so notifying
            // that adapter is enough to show the songs.
            loadSongs(songIds);

            // set background
            setBackground();

            // change header main photo to first song's album photo
            if(playlistSongs.size() > 0){
                Song firstSong = playlistSongs.get(0);
                Uri artworkUri = Uri.parse(AlbumAdapter.albumArtUri);
                // The first song's album id is appended to the album-art content URI, giving base
                // + "/42" for album 42; Glide shows the default drawable while loading and if that
                // image fails.
                Uri albumArt = ContentUris.withAppendedId(artworkUri, firstSong.getAlbumId());
                Glide.with(context)
                        .load(albumArt)
                        .apply(RequestOptions
                                .placeholderOf(R.drawable.custom_list_main)
                                .error(R.drawable.custom_list_main))
                        .into(headerImage);
                trackCountView.setText(getResources().getString(R.string.tracks));
            } else{
                Glide.with(context)
                        .load(R.drawable.custom_list_main)
                        .into(headerImage);
            }

            listNameView.setText(listName);



            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu customPopupMenu = new PopupMenu(ActivityCustomPlaylist.this, customButton);
                    // The popup has one item, id 1, which opens the playlist builder so more songs
                    // can be added to this list.
                    customPopupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, "Add song");
                    customPopupMenu.show();
                    customPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 1:
                                    // createNew false together with the current id list lets the
                                    // builder extend this playlist; when the user comes back,
                                    // onResume reloads if the builder cleared isDataChanged.
                                    Intent addSongIntent = new Intent(ActivityCustomPlaylist.this, ActivityCreatePlaylist.class);
                                    // list name
                                    addSongIntent.putExtra("listName", listName);
                                    // create new list?
                                    addSongIntent.putExtra("createNew", false);
                                    // song id list
                                    addSongIntent.putIntegerArrayListExtra("idList", songIds);
                                    startActivity(addSongIntent);
                                    break;
                            }
                            return true;
                        }
                    });
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar expands only while it is GONE, so repeated taps do not restart the
                    // animation.
                    if(searchEditText.getVisibility() == View.GONE) {
                        // show search bar
                        expand(searchEditText);
                    }
                }
            });

            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // playSong turns the field's focusability off, so a tap turns it back on
                    // before asking for the keyboard.
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.setFocusable(true);
                    searchEditText.requestFocus();
                    // expand soft keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // On each keystroke the query, titles and artists go through NFD
                    // normalisation, with combining marks stripped and text lowercased, before a
                    // substring test. "Café" becomes "cafe" and matches the query "CAFE". An empty
                    // query matches every song, and results keep the playlist order.
                    searchResults = new ArrayList<Song>();
                    Pattern pat = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
                    String normsearchText = Normalizer.normalize(s, Normalizer.Form.NFD);
                    normsearchText = pat.matcher(normsearchText).replaceAll("");
                    for(Song song : playlistSongs){
                        String normTitle = Normalizer.normalize(song.getTitle(), Normalizer.Form.NFD);
                        normTitle = pat.matcher(normTitle).replaceAll("");
                        String normArtist = Normalizer.normalize(song.getArtist(), Normalizer.Form.NFD);
                        normArtist = pat.matcher(normArtist).replaceAll("");
                        if(normTitle.toLowerCase().contains(normsearchText.toLowerCase()) || normArtist.toLowerCase().contains(normsearchText.toLowerCase()))
                            searchResults.add(song);
                    }
                    if(searchResults.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    }
                    else {
                        noResultView.setVisibility(View.GONE);
                    }
                    // The field is reassigned above, so a new adapter must be built over the new
                    // list. Once typing starts, the search adapter stays attached even after the
                    // text is cleared.
                    showSearchResults(searchResults);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(searchResults.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    }
                }
            });

            playAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the first song; playSong makes the whole playlist the queue.
                    if(playlistSongs.size() > 0)
                        playSong(playlistSongs.get(0), 0);
                }
            });

            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(playlistSongs.size() > 0){
                        // Picks a start index in [0, size), so with 5 songs one of 0 to 4; the
                        // queue order itself is not shuffled.
                        int i = new Random().nextInt(playlistSongs.size());
                        playSong(playlistSongs.get(i), i);
                    }
                }
            });

            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());
                    // Three items are added after the inflated menu. Id 0 ("Sort by") matches no
                    // case, so tapping it only runs the refresh below.
                    popup.getMenu().add(Menu.NONE, 0, Menu.NONE, "Sort by");
                    popup.getMenu().add(Menu.NONE, 1, Menu.NONE, "-- Name");
                    popup.getMenu().add(Menu.NONE, 2, Menu.NONE, "-- Day created");
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            final Pattern diacritics = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
                            switch(item.getItemId()){
                                case 1:
                                    // The first tap sorts ascending by accent-stripped display
                                    // name. Later taps reverse the current order instead of
                                    // re-sorting, so the order alternates. A sort by one key
                                    // clears the other key's flag, so its next tap sorts again.
                                    if(isNameSorted == false) {
                                        isNameSorted = true;
                                        isDateSorted = false;
                                        // String.compareTo compares by character code, so case
                                        // matters: "Zed" sorts before "apple".
                                        Collections.sort(playlistSongs, new Comparator<Song>() {
                                            public int compare(Song a, Song b) {
                                                String normA = Normalizer.normalize(a.getDisplayName(), Normalizer.Form.NFD);
                                                normA = diacritics.matcher(normA).replaceAll("");
                                                String normB = Normalizer.normalize(b.getDisplayName(), Normalizer.Form.NFD);
                                                normB = diacritics.matcher(normB).replaceAll("");
                                                return normA.compareTo(normB);
                                            }
                                        });
                                    } else {
                                        isNameSorted = false;
                                        Collections.reverse(playlistSongs);
                                    }
                                    break;
                                case 2:
                                    if(isDateSorted == false) {
                                        isDateSorted = true;
                                        isNameSorted = false;
                                        // Ascending by date added, with the same sort-then-reverse
                                        // toggle as the name key.
                                        Collections.sort(playlistSongs, new Comparator<Song>() {
                                            public int compare(Song a, Song b) {
                                                return a.getDateAdded().compareTo(b.getDateAdded());
                                            }
                                        });
                                    } else {
                                        isDateSorted = false;
                                        Collections.reverse(playlistSongs);
                                    }
                                    break;
                            }
                            // While the search adapter is attached, the results are rebuilt in
                            // the playlist's new order, so the view shows the sort.
                            if(songListView.getAdapter() == searchAdapter){
                                List<Song> found = searchResults;
                                searchResults = new ArrayList<Song>(playlistSongs);
                                // The playlist is copied in its new order, then filtered by the
                                // old results, which puts them into the new order. Playlist [C, A,
                                // B] with results [A, C] gives [C, A].
                                searchResults.retainAll(found);
                                showSearchResults(searchResults);
                            }
                            // songAdapter shares playlistSongs, so it only needs a refresh to show
                            // the new order.
                            songAdapter.notifyDataSetChanged();
                            return true;
                        }
                    });
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }


    }



    /**
     * Measures the view to get its full height, collapses it to 1 px, makes it visible, and
     * animates the height back up to that measured height.
     */
    public void expand(final View v) {
        try{
            v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = v.getMeasuredHeight();

            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            Animation animation = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Between frames the height is a share of the target: 120 px at time 0.5 gives
                    // 60 px. The last frame switches to WRAP_CONTENT so the field can resize
                    // freely afterwards.
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int)(targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the animation framework that this animation changes the view's bounds.
                    return true;
                }
            };

            v.setClickable(true);
            v.setFocusableInTouchMode(true);
            v.setFocusable(true);
            v.requestFocus();
            // expand soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks for the keyboard on the search field itself, whatever view was passed in.
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

            // Expansion speed of 1dp per 10ms
            animation.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density) * 10);
            v.startAnimation(animation);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The new adapter keeps a reference to the list it is given, so whenever the searchResults
     * field gets a new list this must be called again, or the view keeps showing the old one.
     */
    private void showSearchResults(List<Song> list){
        searchAdapter = new SongAdapter(context, R.layout.layout_song, list, this, false);
        songListView.setAdapter(searchAdapter);
    }

    /**
     * For each id in order, every library song is scanned and each match is appended, so the list
     * follows the id order. A duplicate id adds the song twice, and 20 ids against 1000 songs make
     * 20000 comparisons. Nothing is cleared first, so callers must give it a fresh list.
     */
    private void loadSongs(ArrayList<Integer> columns){
        try{
            int columnCount = columns.size();
            int songCount = MusicLibrary.allSongs.size();
            for(int i = 0; i < columnCount; i++){
                for(int j = 0; j < songCount; j++) {
                    // Song ids are compared with the unboxed int values from the id list.
                    if(MusicLibrary.allSongs.get(j).getId() == columns.get(i).intValue())
                    {
                        Song songHold = MusicLibrary.allSongs.get(j);
                        playlistSongs.add(songHold);
                    }
                }
            }

            // update list count
            listCountView.setText(String.valueOf(playlistSongs.size()));

            songAdapter.notifyDataSetChanged();

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Binds a new adapter to whatever list object playlistSongs holds now; it must run again after
     * that field is given a new list.
     */
    private void setupSongAdapter() {
        try{
            songAdapter = new SongAdapter(context, R.layout.layout_song, playlistSongs, this, false);
            songListView.setAdapter(songAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onSongSecondAction(Song song) {
        try{
            // remove from list
            if(playlistSongs.contains(song)){
                // The database row goes first, and only for a song contained in this playlist.
                // Then the song is dropped from both in-memory lists and from the ids that "add
                // song" hands the builder.
                playlistDb.removeSongFromPlaylist(song.getId(), listId);
                playlistSongs.remove(song);
                searchResults.remove(song);
                // The boxed Integer makes this List.remove(Object), which removes the value: id 7
                // removes the entry 7, not the element at index 7.
                songIds.remove(Integer.valueOf((int) song.getId()));
                // update list count
                listCountView.setText(String.valueOf(playlistSongs.size()));
            }

            // The queue is touched only while the service is bound. If the queue is this same
            // playlist object, the song is already gone and contains is false.
            if(ActivityHome.isServiceBound){
                if(PlayMedia.nowPlayingList.contains(song))
                    PlayMedia.nowPlayingList.remove(song);
            }


            songOptionsDialog.dismiss();
            // Both adapters are refreshed, because the song may have left both lists.
            searchAdapter.notifyDataSetChanged();
            songAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void playSong(Song playSong, int position) {
        try{
            // hide soft keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);

            // check if the song is playing
            if (PlayMedia.currentSong == playSong){
                Toast.makeText(context, "This song is playing", Toast.LENGTH_SHORT).show();
            } else{
                // set the queue
                if(PlayMedia.nowPlayingList != playlistSongs){
                    // The queue becomes this playlist object itself, not a copy, so later sorts
                    // and removals here change the live queue.
                    PlayMedia.nowPlayingList = playlistSongs;
                }
                ActivityHome.playIntent.putExtra(PlayMedia.songIdExtra, playSong.getId());
                // A bound service is handed the updated play intent through onBind directly;
                // otherwise the service is started and bound with the shared connection.
                if(ActivityHome.isServiceBound){
                    ActivityHome.playMediaService.onBind(ActivityHome.playIntent);
                }else{
                    startService(ActivityHome.playIntent);
                    bindService(ActivityHome.playIntent, ActivityHome.serviceConnection, Context.BIND_AUTO_CREATE);
                }
                sendBroadcast(new Intent(ActivityHome.notificationAction).putExtra(ActivityHome.isPlayingExtra, true));
                // searchResults holds the same Song objects as playlistSongs, so the flags are
                // set on the whole playlist, including songs that the search leaves out.
                if(searchResults.size() > 0){
                    for(Song hold : playlistSongs){
                        if(hold.getId() == playSong.getId())
                            hold.setPlaying(true);
                        else
                            hold.setPlaying(false);
                    }
                    searchAdapter.notifyDataSetChanged();
                }
                else
                {
                    // With no search results, only the main adapter below needs a refresh.
                    for(Song hold : playlistSongs){
                        if(hold.getId() == playSong.getId())
                            hold.setPlaying(true);
                        else
                            hold.setPlaying(false);
                    }
                }

                songAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setBackground(){
        try{
            // The resource id is the one stored in AppPreferences.backgroundResId.
            mainLayout.setBackgroundResource(AppPreferences.backgroundResId);
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void showSongMenu(Song song, View v) {
        try{
            // Each call creates a new sheet with this activity as its listener; isCustom decides
            // the sheet's custom-playlist mode.
            songOptionsDialog = new SongBottomSheet();
            songOptionsDialog.configure(context, song, this, true, isCustom, true);
            songOptionsDialog.show(getSupportFragmentManager(), songOptionsDialog.getTag());
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onSongFirstAction(Song song) {
        try{
            // Appends the song to the live queue only while the service is bound and only if the
            // song is not already in it.
            if(ActivityHome.isServiceBound){
                if(!PlayMedia.nowPlayingList.contains(song))
                    PlayMedia.nowPlayingList.add(song);
            }

            songOptionsDialog.dismiss();
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /************************************************ playlist options ****************************************************/



    @Override
    public void onAddToPlaylistAction(long songId) {
        // Each playlist from the database gets its song count through its own query, so N
        // playlists need N + 1 queries. The dialog's adapter carries the song id, and picking a
        // row calls onPlaylistChosen.
        try{
            playlistDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_custom_list, null);

            ListView listView = dialogView.findViewById(R.id.dlg_listview);
            List<Playlist> playlists = playlistDb.queryPlaylists("");
                // get song count in each playlist
            for(Playlist playlist : playlists){
                String queryString = "SELECT song_id FROM playlist_content WHERE list_id = " + playlist.getListId();
                int playlistSongCount = playlistDb.querySongIds(queryString).size();
                playlist.setSongCount(playlistSongCount);
            }

            playlistAdapter = new PlaylistAdapter2(getApplicationContext(), R.layout.layout_custom_playlist, playlists, songId, this);
            listView.setAdapter(playlistAdapter);
            playlistAdapter.notifyDataSetChanged();
            playlistDialog.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            playlistDialog.setContentView(dialogView);
            playlistDialog.show();


            // The song sheet is closed once the playlist dialog is up.
            songOptionsDialog.dismiss();
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // update list when create action is done
        if(ActivityCreatePlaylist.isDataChanged == false) {

            try{
                searchResults = new ArrayList<Song>();
                showSearchResults(searchResults);
                // reset list
                if(listId != -1){
                    // A valid playlist gets a new list object, so the old one, which may still be
                    // PlayMedia's queue, is left as it was.
                    playlistSongs = new ArrayList<Song>();
                }
                String queryString = "SELECT song_id FROM playlist_content WHERE list_id = " + listId;
                ArrayList<Integer> listCol = playlistDb.querySongIds(queryString);
                loadSongs(listCol);
                // loadSongs refreshed the old adapter, so a rebind is needed for the ListView to
                // show the newly loaded list.
                setupSongAdapter();

                ActivityCreatePlaylist.isDataChanged = true;

            } catch (Exception ex){
                ex.printStackTrace();
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlaylistChosen(int listId, long songId) {
        try{
            playlistDb.addSongToPlaylist(listId, songId);
            playlistDialog.dismiss();

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }
}
