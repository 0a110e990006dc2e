package com.brarinix.wavemusicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.b.a.a.a.c;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPermission;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPlay;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the tests: a media store with the songs a test adds, the granted
 * permissions, the connectivity broadcast, and the launch of the app's own start screen. The
 * app keeps its state in static fields, which outlive a test, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    private int dateAdded = 1000;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        app.sendStickyBroadcast(new Intent(ActivityHome.connectivityAction));
        MusicLibrary.allSongs = new ArrayList<>();
        MusicLibrary.albums = new ArrayList<>();
        MusicLibrary.artists = new ArrayList<>();
        PlayMedia.nowPlayingList = new ArrayList<>();
        PlayMedia.currentSong = null;
        Field player = PlayMedia.class.getDeclaredField("player");
        player.setAccessible(true);
        player.set(null, null);
        ActivityHome.isServiceBound = false;
        ActivityHome.playMediaService = null;
        ActivityHome.currentSong = null;
        ActivityPlay.playMode = ActivityPlay.MODE_IN_ORDER;
        MobileAds.fill = false;
        UnityAds.fill = false;
        UnityAds.initialized = false;
        ConsentInformation.inEea = false;
    }

    /** Adds a playable music row to the media store. */
    protected void addSong(long id, String title, String artist, String album, long albumId) {
        addRow(id, title, artist, album, albumId, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Adds a row that MediaPlayer can't play (isMusic 0 makes it a non-music row). */
    protected void addRow(long id, String title, String artist, String album, long albumId, int isMusic) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Media._ID, id);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.DURATION, "180000");
        row.put(MediaStore.Audio.Media.DATE_ADDED, String.valueOf(dateAdded++));
        row.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        row.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        FakeMediaStore.rows.add(row);
    }

    /** Launches the launcher screen, lets its 3 s timer run and opens the screen it starts. */
    protected Activity launch() {
        Activity splash = Robolectric.buildActivity(ActivityPermission.class).setup().get();
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(classOf(next), next).setup().get();
        idle(0);
        return started;
    }

    protected ActivityHome startHome() {
        return (ActivityHome) launch();
    }

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(expected, next).setup().get();
        idle(0);
        return started;
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Clicks row position of a list, laid out as on screen. */
    protected static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }
}
