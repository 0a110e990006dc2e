/*
 * Drives the app's start and home screen under Robolectric. Each test seeds the fake media store
 * through the base class helpers, launches or builds activities, then checks the static lists in
 * MusicLibrary, the tab pages, the drawer, the toolbar buttons and the intents they start. Rows
 * must be added before home starts, because the library is built from what the store holds at that
 * point. Dialogs and toasts are read back through Robolectric's shadows. Delayed work runs only
 * when idle moves the clock.
 */
package com.brarinix.wavemusicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCustomPlaylist;
import com.brarinix.wavemusicplayer.View.Activity.ActivityExitApp;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPermission;
import com.brarinix.wavemusicplayer.View.Activity.ActivitySearch;
import com.brarinix.wavemusicplayer.View.Activity.ActivityTheme;
import com.brarinix.wavemusicplayer.View.Activity.PermissionRequireActivit;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.favourite.ArtistFragment;
import com.brarinix.wavemusicplayer.data.model.Album;
import com.brarinix.wavemusicplayer.data.model.Song;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void grantedStartScansMusicRowsAndBuildsAlbumsAndArtists() {
        // Songs 1 and 3 share album id 10 and artist Ana; song 4 has another album id but also the
        // name Dawn; row 5 has IS_MUSIC 0, so the scan must leave it out.
        addSong(1, "One", "Ana", "Dawn", 10);
        addSong(2, "Two", "Bo", "Dusk", 20);
        addSong(3, "Three", "Ana", "Dawn", 10);
        addSong(4, "Four", "Cy", "Dawn", 30); // another album of the same name
        addRow(5, "Ring", "Sys", "Tones", 40, 0);
        ActivityHome home = startHome();

        // Four, not five: the non-music row is filtered out.
        assertEquals(4, MusicLibrary.allSongs.size());
        Song s = MusicLibrary.allSongs.get(0);
        // These values come from the rows addSong writes: the display name is the title plus .mp3,
        // duration and date added are strings, and the album id is a long.
        assertEquals(Arrays.asList(1L, "One", "One.mp3", "Ana", "Dawn", "180000", "1000", 10L),
                Arrays.<Object>asList(s.getId(), s.getTitle(), s.getDisplayName(), s.getArtist(),
                        s.getAlbum(), s.getDuration(), s.getDateAdded(), s.getAlbumId()));
        // albums by id with their sizes; the second "Dawn" is dropped by name, the first kept
        List<String> albums = new ArrayList<>();
        // Name, id and size are joined into one string, so order is checked too; Dawn with id 10
        // holds songs 1 and 3, which gives size 2.
        for (Album a : MusicLibrary.albums) albums.add(a.getName() + a.getId() + ":" + a.getSize());
        assertEquals(Arrays.asList("Dawn10:2", "Dusk20:1"), albums);
        List<String> artists = new ArrayList<>();
        // One entry per artist name, using the first song seen for it, so Ana maps to song 1 and
        // not 3.
        for (Song a : MusicLibrary.artists) artists.add(a.getArtist() + a.getId());
        assertEquals(Arrays.asList("Ana1", "Bo2", "Cy4"), artists);
        // The artist grid's adapter shows the same three entries.
        assertEquals(3, ((GridView) home.findViewById(R.id.gv_artist)).getAdapter().getCount());
    }

    @Test
    public void deniedStartAsksAgainAndOpensHomeOnceBothGranted() {
        addSong(1, "One", "Ana", "Dawn", 10);
        // With one permission denied, the launch opens the permission screen instead of home, and
        // no scan has run.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity ask = launch();
        assertTrue(ask instanceof PermissionRequireActivit);
        assertTrue(MusicLibrary.allSongs.isEmpty());

        // The ask button requests storage write and phone state, in that order.
        ask.findViewById(R.id.btn_permission_ask).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        shadowOf(ask).clearNextStartedActivities(); // the system's permission requests
        // A result of -1 is a denial: the screen must stay put and start nothing.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertNull(shadowOf(ask).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once phone state is granted, a result of 0 scans the library and finishes this screen,
        // and home is the next activity it starts.
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals(1, MusicLibrary.allSongs.size());
        assertTrue(ask.isFinishing());
        follow(ask, ActivityHome.class);
    }

    @Test
    public void splashOpensTheNextScreenOnlyWhileItLives() {
        // setup runs create, start and resume; recreate then rebuilds the splash as a rotation
        // would, and 3 s of clock must yield exactly one start of home.
        ActivityController<ActivityPermission> rotated = Robolectric.buildActivity(ActivityPermission.class).setup();
        rotated.recreate();
        idle(3000);
        assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A splash left with back and destroyed before the delay ends must start nothing.
        ActivityController<ActivityPermission> left = Robolectric.buildActivity(ActivityPermission.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeTabsToolbarAndBackWithEmptyLibrary() {
        ActivityHome home = startHome();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        // Tab children are read as text views; the first has no text and carries the favourite
        // icon instead.
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(tab(tabs, i).getText().toString());
        assertEquals(Arrays.asList("", "Tracks", "Albums", "Artists", "Playlists"), titles);
        // no rows: empty pages, the favourites "no song" frame shown
        assertTrue(home.findViewById(R.id.frame_favour_no_song).isShown());
        assertEquals(0, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(0, ((GridView) home.findViewById(R.id.gv_album)).getAdapter().getCount());
        assertEquals(R.drawable.ic_favourite_on, favIcon(tabs));

        // Index 2 is Albums: the pager follows it, the favourites list hides, and the first tab's
        // icon switches to the off drawable.
        tab(tabs, 2).performClick();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(home.findViewById(R.id.gv_album).isShown());
        assertFalse(home.findViewById(R.id.lv_favour_playlist).isShown());
        assertEquals(R.drawable.ic_favourite_off, favIcon(tabs));
        tab(tabs, 0).performClick();
        assertTrue(home.findViewById(R.id.lv_favour_playlist).isShown());
        assertEquals(R.drawable.ic_favourite_on, favIcon(tabs));

        DrawerLayout drawer = home.findViewById(R.id.drawerMain);
        // The expand button opens the drawer; the first back press only closes it and starts
        // nothing.
        home.findViewById(R.id.ib_toolbar_expandMenu).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.ib_toolbar_search).performClick();
        assertEquals(ActivitySearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The dialog from startup is captured first, so the next check proves the VIP tap showed a
        // new dialog rather than reading the old one.
        Dialog startup = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.ib_toolbar_vip).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertNotSame(startup, vip);
        assertTrue(vip.isShowing() && vip.findViewById(R.id.btn_dialog_start_trial) != null);
        // In this test the gift button ends in the loading-failure toast.
        home.findViewById(R.id.ib_toolbar_gift).performClick();
        assertEquals("Loading failed, check your Internet Connection", ShadowToast.getTextOfLatestToast());

        // With a rating stored and the drawer closed, back opens the exit screen.
        AppPreferences.setRating(app, 4);
        home.onBackPressed();
        assertEquals(ActivityExitApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItems() {
        addSong(1, "One", "Ana", "Dawn", 10);
        ActivityHome home = startHome();

        // Each tapDrawer call hands back the intent that the drawer item with that title started.
        Intent i = tapDrawer(home, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
        assertEquals(ActivityTheme.class.getName(), tapDrawer(home, "Themes").getComponent().getClassName());
        // Privacy policy opens the link held in a string resource through a view intent.
        i = tapDrawer(home, "Privacy policy");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(home.getString(R.string.LINK_POLICY), i.getDataString());
        i = tapDrawer(home, "Share");
        // Share may arrive wrapped in a chooser; unwrapping it gives the inner send intent, whose
        // text must contain the app's package name.
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
        tapDrawer(home, "Rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && rate.findViewById(R.id.btn_rate_now) != null);

        // These rows are added after home started; Scan storage shows a loading dialog that is
        // gone after 3 s of clock, and the lists then hold the new songs.
        addSong(2, "Two", "Bo", "Dusk", 20);
        addSong(3, "Three", "Ana", "Dawn", 10);
        tapDrawer(home, "Scan storage");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(rate, loading);
        assertTrue(loading.isShowing());
        idle(3000);
        assertFalse(loading.isShowing());
        ListView tracks = home.findViewById(R.id.listView);
        // Each grid is read by building one view per adapter position, so the names come out in
        // the adapter's order.
        assertEquals("Two", text(row(tracks, 1), R.id.tv_song_title));
        assertEquals(Arrays.asList("Dawn", "Dusk"), names(home.findViewById(R.id.gv_album), R.id.tv_album_name));
        assertEquals(Arrays.asList("Ana", "Bo"), names(home.findViewById(R.id.gv_artist), R.id.tv_artist_name));
    }

    @Test
    public void albumsSortAndOpen() {
        // Dawn (id 10) gets 2 songs, Coda (id 30) gets 3 and Blue (id 20) gets 1; before any sort
        // the grid follows the order in which each album first appears.
        addSong(1, "One", "Ana", "Dawn", 10);
        addSong(2, "Two", "Bo", "Coda", 30);
        addSong(3, "Three", "Cy", "Blue", 20);
        addSong(4, "Four", "Ana", "Dawn", 10);
        addSong(5, "Five", "Bo", "Coda", 30);
        addSong(6, "Six", "Bo", "Coda", 30);
        ActivityHome home = startHome();
        GridView grid = home.findViewById(R.id.gv_album);
        View sort = home.findViewById(R.id.ib_album_sort);
        assertEquals(Arrays.asList("Dawn", "Coda", "Blue"), names(grid, R.id.tv_album_name));
        // Item 1 sorts by name and item 2 by size. Each starts ascending after the other item was
        // used, and flips direction on a repeat pick: Blue, Coda, Dawn, then sizes 1, 2, 3 give
        // Blue, Dawn, Coda.
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Blue", "Coda", "Dawn"), names(grid, R.id.tv_album_name));
        pickMenuItem(sort, 2);
        assertEquals(Arrays.asList("Blue", "Dawn", "Coda"), names(grid, R.id.tv_album_name));
        // after a sort by size, name sorts again
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Blue", "Coda", "Dawn"), names(grid, R.id.tv_album_name));
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Dawn", "Coda", "Blue"), names(grid, R.id.tv_album_name));
        pickMenuItem(sort, 2);
        assertEquals(Arrays.asList("Blue", "Dawn", "Coda"), names(grid, R.id.tv_album_name));
        pickMenuItem(sort, 2);
        assertEquals(Arrays.asList("Coda", "Dawn", "Blue"), names(grid, R.id.tv_album_name));

        // After the last sort, position 0 is Coda; tapping it opens a non-custom playlist of its
        // songs 2, 5 and 6, named after the album.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertOpened(home, Arrays.asList(2, 5, 6), "Coda");
    }

    @Test
    public void artistsSortAndOpen() {
        // Before any sort the grid follows the order in which each artist's first song was
        // scanned: Bo, Cy, Ana.
        addSong(1, "One", "Bo", "Dawn", 10);
        addSong(2, "Two", "Cy", "Dusk", 20);
        addSong(3, "Three", "Ana", "Blue", 30);
        addSong(4, "Four", "Bo", "Coda", 40);
        ActivityHome home = startHome();
        GridView grid = home.findViewById(R.id.gv_artist);
        View sort = home.findViewById(R.id.ib_artist_sort);
        assertEquals(Arrays.asList("Bo", "Cy", "Ana"), names(grid, R.id.tv_artist_name));
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Ana", "Bo", "Cy"), names(grid, R.id.tv_artist_name));
        // artists carry no date, so day created keeps the order; name then sorts again
        pickMenuItem(sort, 2);
        // Item 1 flips to descending only on a repeat pick of itself.
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Ana", "Bo", "Cy"), names(grid, R.id.tv_artist_name));
        pickMenuItem(sort, 1);
        assertEquals(Arrays.asList("Cy", "Bo", "Ana"), names(grid, R.id.tv_artist_name));
        // A fresh fragment that has no view must accept a visibility hint without failing.
        new ArtistFragment().setUserVisibleHint(true); // as a pager may before the view exists

        // Position 1 in the descending order is Bo, whose songs are 1 and 4.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertOpened(home, Arrays.asList(1, 4), "Bo");
    }

    private static TextView tab(TabLayout tabs, int i) {
        // Casts the direct child at that index; the tests read tab titles and icons from these
        // views.
        return (TextView) tabs.getChildAt(i);
    }

    private static int favIcon(TabLayout tabs) {
        // Index 1 of the compound drawables is the top one; the shadow reports the resource id it
        // was created from.
        return shadowOf(tab(tabs, 0).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static List<String> names(GridView grid, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A new view per position with no recycling, so each text read matches the adapter's
            // current order.
            names.add(text(grid.getAdapter().getView(i, null, grid), id));
        }
        return names;
    }

    private static void assertOpened(Activity home, List<Integer> ids, String name) {
        // Reads the next intent the activity started, which also takes it out of the shadow's
        // queue.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityCustomPlaylist.class.getName(), i.getComponent().getClassName());
        assertEquals(ids, i.getIntegerArrayListExtra(ActivityCustomPlaylist.songIdListKey));
        assertEquals(name, i.getStringExtra(ActivityCustomPlaylist.listNameKey));
        // A default of true makes this check fail when the custom extra is missing.
        assertFalse(i.getBooleanExtra(ActivityCustomPlaylist.customKey, true));
    }
}
