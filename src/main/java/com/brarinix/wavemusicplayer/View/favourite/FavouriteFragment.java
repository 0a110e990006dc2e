package com.brarinix.wavemusicplayer.View.favourite;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPermission;
import com.brarinix.wavemusicplayer.View.Unclassify.FontUtils;
import com.brarinix.wavemusicplayer.View.adapter.SongAdapter;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class FavouriteFragment extends Fragment implements SongAdapter.SongActionListener, SongBottomSheet.SongActionListener {

    private FrameLayout noSongFrame, playAllFrame;
    private TextView hintText1, hintText2;
    private ListView songListView; //thanh list hiển thị
    private ImageButton playAllButton, shuffleButton, sortButton;
    /**
     * This list is static and public, so every instance and outside reader shares whichever list
     * object was assigned last.
     */
    public static List<Song> favouriteSongs; // thanh list chứ các bài hát đã like
    private SongAdapter adapter;

    private MusicDatabase dbHelper;
    private SongBottomSheet songMenu;
    private BroadcastReceiver updateReceiver;
    private boolean receiverRegistered;
    boolean viewReady = false; // hiểu là kiểm tra xem view đã được tranh bị hay chưa
    boolean sortedByName = false, sortedByDate = false; // kiểm tra đã được sắp xếp lại hay chưa
    /**
     * This callback is static and shared by all instances. It must be set through setPlayCallback
     * before any play, shuffle or song click, or those handlers throw.
     */
    private static SongFragment.SongPlayCallback playCallback;

    public void setPlayCallback(SongFragment.SongPlayCallback cb){
        playCallback = cb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, null); // fragment_favourite là file layout
        songListView = view.findViewById(R.id.lv_favour_playlist);
        playAllButton = view.findViewById(R.id.btn_favour_play_all);
        shuffleButton = view.findViewById(R.id.btn_favour_shuffle);
        sortButton = view.findViewById(R.id.ib_favour_sort);
        noSongFrame = view.findViewById(R.id.frame_favour_no_song);
        playAllFrame = view.findViewById(R.id.frame_play_all);
        hintText1 = view.findViewById(R.id.hint_text_1);
        hintText2 = view.findViewById(R.id.hint_text_2);

        dbHelper = new MusicDatabase(getContext());
        favouriteSongs = new ArrayList<>();
        try{
            hintText1.setTypeface(FontUtils.getTypeface(getContext()));
            hintText2.setTypeface(FontUtils.getTypeface(getContext()));
        }catch(Exception e){e.printStackTrace();}

        //Lấy list bài hát đã được like
        loadFavourites();
        //Khởi tạo adapter cho việc hiển thị bài hát like
        initAdapter(favouriteSongs);
        //Kiểm tra xem có bài hát hiển thị nào hay chưa, nếu chưa thì hiện "No song"
        updateEmptyState();

        //Khởi tạo bộ lắng nghe broadcast để cập nhật bài hát đang phát
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Every flag is cleared before one is set, so at most one song whose id matches
                // the current song stays marked as playing.
                for(Song s : favouriteSongs){
                    s.setPlaying(false);
                    if(s.getId() == ActivityHome.playMediaService.getCurrentSongId()){
                        s.setPlaying(true);
                    }
                }
                adapter .notifyDataSetChanged();
            }
        };

        //Xử lí nếu button play ở giao diện được người dùng nhấn vào
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favouriteSongs.size() > 0){
                    // This shares the same list object rather than a copy, so later sorts or
                    // removals here also change the now-playing order.
                    PlayMedia.nowPlayingList = favouriteSongs;
                    for(Song s : favouriteSongs) s.setPlaying(false);
                    favouriteSongs.get(0).setPlaying(true);
                    adapter.notifyDataSetChanged();
                    playCallback.playSong(favouriteSongs.get(0) , 0, favouriteSongs); // Phát bài hát yêu thích đầu tiên
                    // This mirrors the playing flag onto the whole library so other lists show the
                    // same current song.
                    for(Song s : MusicLibrary.allSongs){
                        if(s.getId() == favouriteSongs.get(0).getId()){
                            s.setPlaying(true);
                        }else s.setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getContext(), "Favourite List empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Xử lí nếu button shuffle ở giao diện được người dùng nhấn vào
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both play-all and shuffle are blocked, not only shuffle.
                disableButtonsBriefly();

                if(favouriteSongs.size() > 0){
                    // This is a reference check, so it fails again after resetList installs a new
                    // list object.
                    if(PlayMedia.nowPlayingList != favouriteSongs)
                        PlayMedia.nowPlayingList = favouriteSongs;

                    Random r = new Random();
                    // nextInt(size) returns 0 to size-1, and the size check above keeps it from
                    // being called with 0.
                    int index = r.nextInt(favouriteSongs.size()); // random index
                    playCallback.playSong(favouriteSongs.get(index), index, favouriteSongs); //Phát ngẫu nhiên bài hát yêu thích
                    for(Song s : MusicLibrary.allSongs){
                        if(s.getId() == favouriteSongs.get(index).getId()){
                            s.setPlaying(true);
                        }else s.setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //Xử lí nếu button sort ở giao diện được người dùng nhấn vào để lựa chọn cách sắp xếp bài hát trong list favourite
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu sortPopup = new PopupMenu(getContext(), v);
                sortPopup.getMenuInflater().inflate(R.menu.popup_menu, sortPopup.getMenu());
                // Item 0 is a header with no case in the switch, so choosing it only refreshes the
                // adapter.
                sortPopup.getMenu().add(Menu.NONE, 0, Menu.NONE, "Sort by");
                sortPopup.getMenu().add(Menu.NONE, 1, Menu.NONE, "-- Name");
                sortPopup.getMenu().add(Menu.NONE, 2, Menu.NONE, "-- Day created");
                sortPopup.show();
                sortPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        //Gỡ bỏ dấu khi sắp xếp theo bảng chữ cái
                        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

                        switch (item.getItemId()) {
                            case 1: //Sếp xếp theo tên bài hát
                                // The first press sorts ascending. The second press only reverses
                                // the list and clears both flags, so a third press sorts ascending
                                // again. A sort by one key clears the other key's flag.
                                if(!sortedByName){
                                    sortedByName = true;
                                    sortedByDate = false;
                                    Collections.sort(favouriteSongs, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song o1, Song o2) {
                                            // NFD splits an accented letter into its base letter
                                            // plus combining marks, and the pattern strips those
                                            // marks, so "Été" compares as "Ete" and sorts among
                                            // the E titles. compareTo stays case-sensitive, so
                                            // "Zoo" sorts before "abc".
                                            String o1Title = pattern.matcher(Normalizer.normalize(o1.getTitle(), Normalizer.Form.NFD)).replaceAll("");
                                            String o2Title = pattern.matcher(Normalizer.normalize(o2.getTitle(), Normalizer.Form.NFD)).replaceAll("");
                                            return o1Title.compareTo(o2Title);
                                        }
                                    });
                                }else{
                                    sortedByName = false;
                                    sortedByDate = false;
                                    Collections.reverse(favouriteSongs);
                                }
                                break;
                            case 2: //Sắp xếp theo ngày tạo
                                if(!sortedByDate){
                                    sortedByDate = true;
                                    sortedByName = false;
                                    Collections.sort(favouriteSongs, new Comparator<Song>() {
                                        @Override
                                        public int compare(Song o1, Song o2) {
                                            return o1.getDateAdded().compareTo(o2.getDateAdded());
                                        }
                                    });
                                }else{
                                    sortedByDate = false;
                                    sortedByName = false;
                                    Collections.reverse(favouriteSongs);
                                }
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });
            }
        });

        viewReady = true;
        return view;
    }

    private void updateEmptyState() {
        // When isFirstLaunch is false, the visibility of both frames is left untouched.
        if(ActivityPermission.isFirstLaunch){
            if(favouriteSongs.size()==0){
                noSongFrame.setVisibility(View.VISIBLE);
                playAllFrame.setVisibility(View.GONE);
            }else{
                noSongFrame.setVisibility(View.GONE);
                playAllFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initAdapter(List<Song> list){
        adapter = new SongAdapter(getContext(), R.layout.layout_song, list, this, false);
        songListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //Lấy list bài hát đã thích
    private void loadFavourites() {
        // Playlist id 1 is the same id used when removing a song in onSongSecondAction.
        List<Integer> list = dbHelper.querySongIds("SELECT * FROM playlist_content WHERE list_id = 1");
        // Results follow MusicLibrary.allSongs order, not database order. Stored ids with no
        // matching library song are skipped.
        for(int i = 0; i < MusicLibrary.allSongs.size(); i++){
            for(int j = 0; j < list.size(); j++){
                if(MusicLibrary.allSongs.get(i).getId() == list.get(j)){
                    Song s = MusicLibrary.allSongs.get(i);
                    // refreshList calls this without clearing the list first, so this check keeps
                    // repeated loads from adding duplicates.
                    if(!favouriteSongs.contains(s)){
                        favouriteSongs.add(s);
                    }
                }
            }
        }
    }

    //Không cho button hoạt động trong 0.8s sau khi người dùng nhấn vào button
    private void disableButtonsBriefly(){
        playAllButton.setClickable(false);
        shuffleButton.setClickable(false);

        // Buttons come back after 800 ms. The 500 ms tick interval has no effect because onTick is
        // empty.
        new CountDownTimer(800, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                playAllButton.setClickable(true);
                shuffleButton.setClickable(true);
                cancel();
            }
        }.start();
    }

    private void refreshList(){
        loadFavourites();
        adapter.notifyDataSetChanged();
        updateEmptyState(); //cập nhật hiển thị khi list rỗng
    }

    //Xử lí khi người dùng nhấn vào 1 bài hát ở trong list thích
    @Override
    public void playSong(Song s, int p) {
        // Check if playMedia source is different, if so change it
        if(PlayMedia.nowPlayingList != favouriteSongs) PlayMedia.nowPlayingList = favouriteSongs;
        // change all songs in this fragment to not playing
        for(Song song : favouriteSongs) song.setPlaying(false);
        // Set the song actually playing now
        favouriteSongs.get(p).setPlaying(true);
        adapter.notifyDataSetChanged();
        playCallback.playSong(s, p, favouriteSongs);
    }

    //Xử lí khi người dùng nhấn vào icon ở 1 bài hát ở trong list thích
    @Override
    public void showSongMenu(Song s, View v) {
        songMenu = new SongBottomSheet(); //Mở 1 Bottomsheet để có các lựa chọn
        songMenu.configure(getContext(), s, this, true, false, true);
        songMenu.show(getFragmentManager(), songMenu.getTag());
    }

    //Xử lí khi người dùng nhấn vào lựa chọn thứ 1 ở Bottomsheet
    @Override
    public void onSongFirstAction(Song s) {
        if(ActivityHome.isServiceBound){
            // The contains check keeps the now-playing list free of duplicates. Nothing is added
            // when the service is not bound, but the sheet is closed either way.
            if(!PlayMedia.nowPlayingList.contains(s)){
                PlayMedia.nowPlayingList.add(s);
                Toast.makeText(getContext(), "Added to Now Playing", Toast.LENGTH_SHORT).show();
            }
        }
        songMenu.dismiss();
    }

    //Xử lí khi người dùng nhấn vào lựa chọn thứ 2 ở Bottomsheet
    @Override
    public void onSongSecondAction(Song s) {
        dbHelper.removeSongFromPlaylist(s.getId(), 1);
        // When nowPlayingList is this same list object, the song also leaves the now-playing
        // queue.
        favouriteSongs.remove(s);
        adapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "Removed from this Playlist", Toast.LENGTH_SHORT).show();
        updateEmptyState();
        songMenu.dismiss();
    }

    @Override
    public void onAddToPlaylistAction(long id) {

    }

    //Xử lí sự kiện để mỗi lan fragment ở đây hiện ra sẽ được cập nhật
    @Override
    public void onResume() {
        super.onResume();
        resetList();
        // updateReceiver is registered on the first call only and unregistered in onDestroy().
        if(!receiverRegistered){
            receiverRegistered = true;
            getContext().registerReceiver(updateReceiver, new IntentFilter(PlayMedia.songChangedAction));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Any exception here, including a null playMediaService, is printed, and the rest of
            // the refresh is skipped.
            try{
                refreshList();
                for(Song s : favouriteSongs){
                    if(s.getId() == ActivityHome.playMediaService.getCurrentSongId()){
                        s.setPlaying(true);
                    }else s.setPlaying(false);
                }
                adapter.notifyDataSetChanged();
            }catch(Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void onStop() {
        adapter.notifyDataSetChanged();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(updateReceiver != null){
            getContext().unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    public void resetList(){
        // This makes a new list object, and the adapter must be rebuilt because the old one still
        // holds the previous list. Code still holding the old reference, such as
        // PlayMedia.nowPlayingList, does not see the reload.
        favouriteSongs = new ArrayList<>();
        loadFavourites();
        initAdapter(favouriteSongs);
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

}
