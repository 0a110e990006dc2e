/*
 * Plays songs from MediaStore through one static MediaPlayer, keeping the current song and the
 * queue in static fields that the activities read directly. A caller puts a song id in the intent
 * and binds, or calls onBind again when already bound. onBind looks the song up in the queue, or
 * else in the whole library, and posts play to the main thread. play swaps the player, broadcasts
 * songChangedAction and records the play in MusicDatabase. Completion, next and previous all go
 * through playAt, which picks the queue position from the mode constants on ActivityPlay.
 */
package com.brarinix.wavemusicplayer.Service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPlay;
import com.brarinix.wavemusicplayer.View.Activity.ActivitySongFailed;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The playing service. Each onBind plays the song whose id is in songIdExtra; next and previous
 * move through nowPlayingList by ActivityPlay.playMode.
 */
public class PlayMedia extends Service implements MediaPlayer.OnCompletionListener {
    public static String songIdExtra = "songId";
    public static String songChangedAction = "com.brarinix.wavemusicplayer.SONG_CHANGED";
    public static List<Song> nowPlayingList = new ArrayList<>();
    public static Song currentSong;
    /**
     * Static, so isPlaying can answer without a service instance; it is null before the first play
     * and after onDestroy.
     */
    private static MediaPlayer player;
    private final IBinder binder = new LocalBinder();
    private MusicDatabase database;

    public class LocalBinder extends Binder {
        public PlayMedia getService() {
            return PlayMedia.this;
        }
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = new MusicDatabase(this);
    }

    /**
     * The song plays once the binder has reached the caller, so that the song-changed receivers,
     * which read ActivityHome.playMediaService, find the service bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Gives -1 when the extra is missing; if neither list holds a song with the id, nothing
        // plays, but the binder is still returned.
        long id = intent.getLongExtra(songIdExtra, -1);
        // The queue is searched first so that the current song is the object held there, which
        // playAt later finds again by id.
        Song found = findSong(nowPlayingList, id);
        final Song song = found != null ? found : findSong(MusicLibrary.allSongs, id);
        if (song != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    play(song);
                }
            });
        }
        return binder;
    }

    private static Song findSong(List<Song> songs, long id) {
        for (Song song : songs) {
            if (song.getId() == id) {
                return song;
            }
        }
        return null;
    }

    private void play(Song song) {
        // Only one player exists at a time; the old one is released before the new one is built.
        if (player != null) {
            player.release();
        }
        // Current even when it fails: the home screen shows it too, and its onResume reads it back.
        currentSong = song;
        player = new MediaPlayer();
        // On completion, playNext runs with whatever ActivityPlay.playMode holds at that moment.
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(this, ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
            // prepare is synchronous, so start runs only once the source is ready; any failure
            // opens ActivitySongFailed with a new-task flag, because a service has no task of its
            // own, and skips the broadcast and both database records.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, ActivitySongFailed.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        sendBroadcast(new Intent(songChangedAction).putExtra(songIdExtra, song.getId()));
        // A new song is counted from 0 and then incremented; the newest recent play is 1.
        database.recordMostPlayed(song.getId(), 0);
        database.recordRecentPlay(song.getId(), 1);
    }

    public void playPause(boolean isPlaying) {
        if (isPlaying) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * Next and previous differ only in the step, +1 or -1, handed to playAt.
     */
    public void playNext(int mode) {
        playAt(mode, 1);
    }

    public void playPrevious(int mode) {
        playAt(mode, -1);
    }

    /**
     * Plays the song step places from the current one in nowPlayingList, wrapping round; repeat
     * one plays the current song again and shuffle a random one.
     */
    private void playAt(int mode, int step) {
        int size = nowPlayingList.size();
        if (size == 0) {
            return;
        }
        // If an id occurs twice, the last match wins; index stays -1 when the current song is not
        // in the queue.
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (nowPlayingList.get(i).getId() == getCurrentSongId()) {
                index = i;
            }
        }
        // Repeat one needs the current song in the queue; otherwise it falls through to the
        // in-order branch.
        if (mode == ActivityPlay.MODE_REPEAT_ONE && index >= 0) {
            play(nowPlayingList.get(index));
        } else if (mode == ActivityPlay.MODE_SHUFFLE) {
            // Shuffle may pick the current song again.
            play(nowPlayingList.get(new Random().nextInt(size)));
        } else {
            // Adding size before the second modulo keeps the index non-negative: with size 5,
            // index 0 and step -1 give (-1 % 5 + 5) % 5 = 4, the last song, while index -1 (not
            // found) and step 1 give 0, the first song.
            play(nowPlayingList.get(((index + step) % size + size) % size));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playNext(ActivityPlay.playMode);
    }

    /** The library's duration, which a song that failed to play also has. */
    public String getDuration() {
        return currentSong.getDuration();
    }

    /**
     * In milliseconds, as MediaPlayer reports it.
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public String getSongTitle() {
        return currentSong.getTitle();
    }

    public String getArtistName() {
        return currentSong.getArtist();
    }

    /**
     * -1 before any song has been played.
     */
    public long getCurrentSongId() {
        return currentSong == null ? -1 : currentSong.getId();
    }

    /** Points the queue at the rescanned library. */
    public void updateSongList() {
        // Shares the list object itself; a later scan assigns a new list to allSongs, so the queue
        // stays on the old list until this runs again.
        nowPlayingList = MusicLibrary.allSongs;
    }

    public void setPlayButtonIcon(boolean isPlaying) {
        // Only broadcasts; whatever listens for notificationAction updates the icon.
        sendBroadcast(new Intent(ActivityHome.notificationAction).putExtra(ActivityHome.isPlayingExtra, isPlaying));
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            // Nulling it makes isPlaying report false once the service is gone.
            player = null;
        }
        super.onDestroy();
    }
}
