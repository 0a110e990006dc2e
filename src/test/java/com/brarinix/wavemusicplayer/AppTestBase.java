/*
 * Gives each test a fresh phone: setUpPhone resets the media store rows, grants storage and
 * phone-state permissions, sends the sticky connectivity broadcast and clears the app's static
 * state. A test then adds songs and calls launch or startHome. Activities opened through open or
 * follow are kept with their controllers, so pause, resume, destroy and rotation work only on
 * those. Waiting is done on the paused main looper through idle, except in startHome, which also
 * sleeps while a background thread finishes.
 */
package com.brarinix.wavemusicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCreatePlaylist;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the tests: a media store with the songs a test adds, the granted
 * permissions, the connectivity broadcast, and the launch of the app's own start screen. The
 * app keeps its state in static fields, which outlive a test, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Incremented for each row, so every added row has a later date_added than the one before: the
     * first row gets 1000, the next 1001.
     */
    private int dateAdded = 1000;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.rows.clear();
        // Rows are cleared before registration because the list is static and would otherwise
        // carry rows from the previous test.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        app.sendStickyBroadcast(new Intent(ActivityHome.connectivityAction));
        MusicLibrary.allSongs = new ArrayList<>();
        MusicLibrary.albums = new ArrayList<>();
        MusicLibrary.artists = new ArrayList<>();
        PlayMedia.nowPlayingList = new ArrayList<>();
        PlayMedia.currentSong = null;
        // player is private, so reflection sets it to null; otherwise a player left by another
        // test would remain.
        Field player = PlayMedia.class.getDeclaredField("player");
        player.setAccessible(true);
        player.set(null, null);
        ActivityHome.isServiceBound = false;
        ActivityHome.playMediaService = null;
        ActivityHome.currentSong = null;
        ActivityPlay.playMode = ActivityPlay.MODE_IN_ORDER;
        ActivityCreatePlaylist.isDataChanged = false;
        // Ad fills and consent start off in each test; tests that need an ad to load turn them on.
        MobileAds.fill = false;
        UnityAds.fill = false;
        UnityAds.initialized = false;
        ConsentInformation.inEea = false;
    }

    /** Adds a playable music row to the media store. */
    protected void addSong(long id, String title, String artist, String album, long albumId) {
        addRow(id, title, artist, album, albumId, 1);
        // Registers a 180000 ms duration for the song's content URI so the media player can
        // prepare it; addRow alone registers nothing, so its rows can't be played.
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
        return open(shadowOf(splash).getNextStartedActivity(), Activity.class);
    }

    /**
     * Opens the home screen, and waits for its onCreate thread to hide the mini player, as it has
     * on a phone long before the first tap.
     */
    protected ActivityHome startHome() {
        ActivityHome home = (ActivityHome) launch();
        View miniPlayer = home.findViewById(R.id.layout_playing);
        // Up to 100 tries, each a 100 ms real sleep plus a looper run, so about 10 s at most: a
        // background thread sets the height, and the work it posts runs only on idle.
        for (int i = 0; i < 100 && miniPlayer.getLayoutParams().height != 0; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle(0);
        }
        assertEquals(0, miniPlayer.getLayoutParams().height);
        return home;
    }

    /** Opens the screen that the activity started last. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(shadowOf(from).getNextStartedActivity(), expected);
    }

    /** Opens the screen an intent names, as the phone does, and keeps its controller. */
    protected <T extends Activity> T open(Intent intent, Class<T> expected) {
        try {
            // The class comes from the intent's component, so the screen opened is the one that
            // was started; expected only casts the result, which throws ClassCastException on a
            // mismatch.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle(0);
            return expected.cast(controller.get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone pauses a screen when another opens over it, and resumes it when that closes. */
    protected void pause(Activity activity) {
        controllers.get(activity).pause();
    }

    /**
     * Rotates the screen: the system destroys it and restores its fragments into a new one. Then
     * says whether a shown dialog still holds a view of that id.
     */
    protected boolean showsAfterRotation(Activity activity, int viewId) {
        // recreate destroys the activity and builds a new one from its saved state, so fragments
        // such as dialog fragments are restored.
        controllers.get(activity).recreate();
        idle(0);
        // isShowing filters out dialogs in the shown list that have since closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return true;
        }
        return false;
    }

    protected void destroy(Activity activity) {
        // Runs the full teardown in order, pause then stop then destroy.
        controllers.get(activity).pause().stop().destroy();
    }

    protected void resume(Activity activity) {
        // Pauses first, since resume is valid only from the paused state, then idles so that work
        // posted in onResume runs.
        controllers.get(activity).pause().resume();
        idle(0);
    }

    protected static void idle(long millis) {
        // Runs main-looper tasks that fall due within millis of virtual time; 0 runs only what is
        // already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static void selectTab(Activity home, int position) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(position).getView().performClick();
        idle(0);
    }

    /** Taps the drawer row with that title; returns the screen it started, if any. */
    protected static Intent tapDrawer(Activity home, String title) {
        ViewGroup drawer = home.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            // Matches rows by their exact text; the first match is clicked, and a missing title
            // fails the test.
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                // Null when the tap started no activity.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Opens the popup menu of a button and picks the item with that id. */
    protected static void pickMenuItem(View button, int itemId) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly and asserts it returned true, meaning it
        // handled the item.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId)));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource an ImageView shows. */
    protected static int imageRes(View image) {
        // Works only for drawables created from a resource id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Clicks row position of a list, laid out as on screen. */
    protected static View row(ListView list, int position) {
        // populateItems lays out the list's rows first; the view returned is a new one the adapter
        // binds with no recycled view, so its listeners are the adapter's current ones.
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }
}
