/*
 * Covers playlists end to end: the Playlists tab, creating and editing lists, and the playlist
 * screen's sort, search, play-all and song options. Every test starts from the data set up in
 * songs(): three songs in the fake store and a playlist named Mix holding songs 1 and 3. home()
 * then starts the home screen, optionally plays some songs, and opens the Playlists tab. Results
 * are checked in the views, in the intents that were started, and by querying the same database
 * the screens write to.
 */
package com.brarinix.wavemusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCreatePlaylist;
import com.brarinix.wavemusicplayer.View.Activity.ActivityCustomPlaylist;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brarinix.wavemusicplayer.View.Activity.ActivityCustomPlaylist.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends AppTestBase {
    /**
     * Opened on the app context, so its queries see what the screens have written.
     */
    private MusicDatabase db;
    /**
     * The home activity that home() started; helpers and tests read its views and started intents.
     */
    private ActivityHome h;

    @Before
    public void songs() {
        addSong(1, "Halo", "Beyoncé", "A", 1);
        addSong(2, "Aqua", "Bob", "B", 2);
        addSong(3, "Café", "Cal", "C", 3);
        db = new MusicDatabase(app);
        // Mix gets list id 2, after Favourite with id 1, as the intents and queries below rely on.
        db.insertPlaylist("Mix");
        // Takes the list id first, then the song id.
        db.addSongToPlaylist(2, 1);
        db.addSongToPlaylist(2, 3);
    }

    /** Starts home, plays the library's songs at these positions from Tracks, shows Playlists. */
    private ListView home(int... played) {
        // Each value is a position in the Tracks list; 100 ms of clock after each tap lets the
        // play's posted work run before the next tap.
        h = startHome();
        selectTab(h, 1);
        for (int i : played) {
            row(list(h, R.id.listView), i).performClick();
            idle(100);
        }
        selectTab(h, 4);
        // Looked up on the activity after the tab switch to Playlists.
        return list(h, R.id.lv_playlist);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are Song objects, so titles come from the adapter, not from the row views.
            t.add(((Song) lv.getAdapter().getItem(i)).getTitle());
        }
        return t;
    }

    private static void tick(ListView lv, int i) {
        // Unlike a click on the row view, performItemClick goes through the list's choice
        // handling, so the row's checked state toggles.
        lv.performItemClick(row(lv, i), i, i);
    }

    private static View latest(int id) {
        // Runs pending work first, so a dialog posted by the last tap exists before it is read.
        idle(0);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void tabListsPlaylistsAndOpensThem() {
        // Plays positions 2, 0, 2 and 1, which are songs 3, 1, 3 and 2.
        ListView lv = home(2, 0, 2, 1);
        // Aqua joins Mix from the Tracks tab; coming back to the tab shows it.
        selectTab(h, 1);
        // Opens the options of song 2, then the sheet's add-to-playlist frame, then row 1 of the
        // picker, which is Mix.
        row(list(h, R.id.listView), 1).findViewById(R.id.ib_song_options).performClick();
        latest(R.id.bottom_sheet_frame_2).performClick();
        row((ListView) latest(R.id.dlg_listview), 1).performClick();
        selectTab(h, 4);
        // Favourite and Mix: Favourite is empty, and Mix now holds 1 and 3 plus the added 2.
        assertEquals(2, lv.getAdapter().getCount());
        View fav = row(lv, 0), mix = row(lv, 1);
        assertEquals("Favourite", text(fav, R.id.tv_playlist_name));
        assertEquals("0 tracks", text(fav, R.id.tv_playlist_count));
        assertEquals("3 tracks", text(mix, R.id.tv_playlist_count));

        mix.performClick();
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(ActivityCustomPlaylist.class.getName(), i.getComponent().getClassName());
        // Songs come in the order they were added: 1 and 3 from setup, then 2.
        assertEquals(Arrays.asList(1, 3, 2), i.getIntegerArrayListExtra(songIdListKey));
        assertEquals("Mix", i.getStringExtra(listNameKey));
        assertEquals(2, i.getIntExtra(listIdKey, -1));
        assertTrue(i.getBooleanExtra(customKey, false));

        // Played 3, 1, 3, 2: song 3 twice.
        h.findViewById(R.id.tv_playlist_most_played).performClick();
        i = shadowOf(h).getNextStartedActivity();
        assertEquals(ActivityCustomPlaylist.class.getName(), i.getComponent().getClassName());
        // Song 3 comes first because it was played twice; the rest must match the database's own
        // order.
        assertEquals(3, (int) i.getIntegerArrayListExtra(songIdListKey).get(0));
        assertEquals(db.getMostPlayedIds(), i.getIntegerArrayListExtra(songIdListKey));
        assertFalse(i.getBooleanExtra(customKey, true));
        // Built-in lists carry no list id.
        assertFalse(i.hasExtra(listIdKey));
        h.findViewById(R.id.tv_playlist_recent).performClick();
        i = shadowOf(h).getNextStartedActivity();
        // Recent is newest first, each song once: 2, then 3, then 1.
        assertEquals(Arrays.asList(2, 3, 1), i.getIntegerArrayListExtra(songIdListKey));
        assertFalse(i.getBooleanExtra(customKey, true));
    }

    @Test
    public void newPlaylistIsNamedTickedAndSaved() {
        home();
        // The new button asks for a name in a dialog; OK opens the create screen with that name,
        // createNew set and an empty id list.
        h.findViewById(R.id.ib_playlist_new).performClick();
        ((EditText) latest(R.id.ed_playlist_name)).setText("Road");
        latest(R.id.btn_playlist_name_ok).performClick();
        ActivityCreatePlaylist c = follow(h, ActivityCreatePlaylist.class);
        assertEquals("Road", c.getIntent().getStringExtra("listName"));
        assertTrue(c.getIntent().getBooleanExtra("createNew", false));
        assertEquals(0, c.getIntent().getIntegerArrayListExtra("idList").size());

        ListView songs = list(c, R.id.lv_create_playlist);
        // Ticks Halo and Aqua at positions 0 and 1.
        tick(songs, 0);
        tick(songs, 1);
        c.findViewById(R.id.btn_create_playlist_save).performClick();
        assertTrue(c.isFinishing());
        // Resuming home reloads the tab, where Road is third, after Favourite and Mix.
        resume(h);
        View road = row(list(h, R.id.lv_playlist), 2);
        assertEquals("Road", text(road, R.id.tv_playlist_name));
        assertEquals("2 tracks", text(road, R.id.tv_playlist_count));
        road.performClick();
        ActivityCustomPlaylist p = follow(h, ActivityCustomPlaylist.class);
        assertEquals(Arrays.asList("Halo", "Aqua"), titles(list(p, R.id.lv_customPlaylist)));
    }

    @Test
    public void playlistOptionsRenameAndDelete() {
        ListView lv = home();
        // A long press on Mix opens its options sheet, showing the track count.
        row(lv, 1).performLongClick();
        assertEquals("2 tracks", ((TextView) latest(R.id.list_bottom_sheet_listcount)).getText().toString());
        // Frame 1 renames through the name dialog, prefilled with the current name; the new name
        // reaches both the list and the database.
        latest(R.id.list_bottom_sheet_frame_1).performClick();
        EditText name = (EditText) latest(R.id.ed_playlist_name);
        assertEquals("Mix", name.getText().toString());
        name.setText("Gym");
        latest(R.id.btn_playlist_name_ok).performClick();
        assertEquals("Gym", text(row(lv, 1), R.id.tv_playlist_name));
        assertEquals("Gym", db.queryPlaylists("").get(1).getListName());

        row(lv, 1).performLongClick();
        // Frame 2 deletes Mix together with its content rows, leaving only Favourite.
        latest(R.id.list_bottom_sheet_frame_2).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(1, db.queryPlaylists("").size());
        // No playlist_content rows remain: Favourite held none, and both rows of Mix are gone.
        assertEquals(0, db.querySongIds("SELECT song_id FROM playlist_content").size());

        // The restored sheet has no listener, so it closes rather than take a tap.
        row(lv, 0).performLongClick();
        assertTrue(latest(R.id.list_bottom_sheet_frame_1).isShown());
        assertFalse(showsAfterRotation(h, R.id.list_bottom_sheet_frame_1));
    }

    @Test
    public void playlistScreenMainPath() {
        // Opens Mix, row 1 on the tab.
        row(home(), 1).performClick();
        ActivityCustomPlaylist p = follow(h, ActivityCustomPlaylist.class);
        ListView lv = list(p, R.id.lv_customPlaylist);
        assertEquals("Mix", text(p, R.id.tv_customPlaylist_header_listName));
        // The header count is the number of songs in Mix, 1 and 3.
        assertEquals("2", text(p, R.id.tv_customPlaylist_header_listCount));

        // Item 1 toggles title order, starting ascending: Café before Halo.
        pickMenuItem(p.findViewById(R.id.ib_custom_sort), 1);
        assertEquals(Arrays.asList("Café", "Halo"), titles(lv));

        // Play all starts the first song in the shown order and makes the screen's static list
        // itself the queue.
        p.findViewById(R.id.ib_custom_playAll).performClick();
        idle(100);
        assertEquals("Café", PlayMedia.currentSong.getTitle());
        assertSame(playlistSongs, PlayMedia.nowPlayingList);

        p.findViewById(R.id.ib_customPlaylist_search).performClick();
        EditText search = (EditText) p.findViewById(R.id.ed_customPlaylist_search);
        // Search ignores accents and case: "cafe" finds Café, and the upper-case artist query
        // finds Halo.
        search.setText("cafe");
        assertEquals(Arrays.asList("Café"), titles(lv));
        search.setText("BEYONCE");
        assertEquals(Arrays.asList("Halo"), titles(lv));
        search.setText("xyz");
        // A query with no match shows the no-result label.
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_search_no_result).getVisibility());
        search.setText("");
        // A sort shows while the search's list is on screen.
        pickMenuItem(p.findViewById(R.id.ib_custom_sort), 1);
        assertEquals(Arrays.asList("Halo", "Café"), titles(lv));
        pickMenuItem(p.findViewById(R.id.ib_custom_sort), 1);
        assertEquals(Arrays.asList("Café", "Halo"), titles(lv));

        // A queue from elsewhere: Halo joins it.
        PlayMedia.nowPlayingList = new ArrayList<>();
        row(lv, 1).findViewById(R.id.ib_song_options).performClick();
        // Frame 1 adds Halo to the current queue.
        latest(R.id.bottom_sheet_frame_1).performClick();
        assertEquals("Halo", PlayMedia.nowPlayingList.get(0).getTitle());
        row(lv, 1).findViewById(R.id.ib_song_options).performClick();
        // Frame 2 with picker row 0 adds Halo to Favourite, list id 1.
        latest(R.id.bottom_sheet_frame_2).performClick();
        row((ListView) latest(R.id.dlg_listview), 0).performClick();
        assertEquals(Arrays.asList(1), db.querySongIds("SELECT song_id FROM playlist_content WHERE list_id = ?", "1"));
        row(lv, 0).findViewById(R.id.ib_song_options).performClick();
        // Frame 3 removes Café, row 0, from Mix in both the list and the database, and the header
        // count drops to 1.
        latest(R.id.bottom_sheet_frame_3).performClick();
        assertEquals(Arrays.asList("Halo"), titles(lv));
        assertEquals("1", text(p, R.id.tv_customPlaylist_header_listCount));
        assertEquals(Arrays.asList(1), db.querySongIds("SELECT song_id FROM playlist_content WHERE list_id = ?", "2"));

        // The back button finishes the playlist screen.
        p.findViewById(R.id.ib_customPlaylist_header_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void addSongFromPlaylistScreen() {
        row(home(), 1).performClick();
        ActivityCustomPlaylist p = follow(h, ActivityCustomPlaylist.class);
        // Item 1 of the custom menu opens the create screen in edit mode, with the songs in Mix
        // pre-ticked.
        pickMenuItem(p.findViewById(R.id.ib_customPlaylist_custom), 1);
        ActivityCreatePlaylist c = follow(p, ActivityCreatePlaylist.class);
        assertFalse(c.getIntent().getBooleanExtra("createNew", true));
        ListView songs = list(c, R.id.lv_create_playlist);
        // Positions 0 and 2 are Halo and Café, the songs in Mix.
        assertTrue(songs.isItemChecked(0));
        assertFalse(songs.isItemChecked(1));
        assertTrue(songs.isItemChecked(2));
        // Ticks Aqua, the only song not already in Mix.
        tick(songs, 1);
        c.findViewById(R.id.btn_create_playlist_save).performClick();
        assertTrue(c.isFinishing());
        resume(p);
        // Aqua is appended after the existing songs, and no new playlist is made.
        assertEquals(Arrays.asList("Halo", "Café", "Aqua"), titles(list(p, R.id.lv_customPlaylist)));
        assertEquals(2, db.queryPlaylists("").size());
    }

    @Test
    public void removedSongStaysOutWhenSongsAreAdded() {
        row(home(), 1).performClick();
        ActivityCustomPlaylist p = follow(h, ActivityCustomPlaylist.class);
        ListView lv = list(p, R.id.lv_customPlaylist);
        // Removes Halo, row 0, from Mix first.
        row(lv, 0).findViewById(R.id.ib_song_options).performClick();
        latest(R.id.bottom_sheet_frame_3).performClick();
        pickMenuItem(p.findViewById(R.id.ib_customPlaylist_custom), 1);
        ActivityCreatePlaylist c = follow(p, ActivityCreatePlaylist.class);
        ListView songs = list(c, R.id.lv_create_playlist);
        // The removed song comes back unticked, so saving does not restore it.
        assertFalse(songs.isItemChecked(0));
        assertTrue(songs.isItemChecked(2));
        tick(songs, 1);
        c.findViewById(R.id.btn_create_playlist_save).performClick();
        resume(p);
        assertEquals(Arrays.asList("Café", "Aqua"), titles(list(p, R.id.lv_customPlaylist)));
        // The database keeps the same order: Café, then Aqua.
        assertEquals(Arrays.asList(3, 2), db.querySongIds("SELECT song_id FROM playlist_content WHERE list_id = ?", "2"));
    }
}
