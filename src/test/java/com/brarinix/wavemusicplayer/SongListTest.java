/*
 * Drives the home screen's tracks and favourites pages. Songs are stored with addSong, and each
 * page is found among the activity's fragments by its type. Taps on rows, option sheets, playlist
 * dialogs and sort menus are checked against list contents, toasts, the playlist_content table and
 * PlayMedia's static state. Shared helpers cover play all, shuffle and row taps (plays), the sort
 * menu sequence (sorts) and adding a song to the first playlist through its option sheet
 * (favourite). Most taps are followed by idle, so queued work and dialogs settle before the next
 * lookup.
 */
package com.brarinix.wavemusicplayer;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.favourite.FavouriteFragment;
import com.brarinix.wavemusicplayer.View.favourite.SongFragment;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;
import com.brarinix.wavemusicplayer.data.model.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SongListTest extends AppTestBase {
    private static final String NO_MEDIA = "There is no Media, please check it out";

    @Test
    public void tracksTab() {
        new SongFragment().setUserVisibleHint(true); // as a pager may before the view exists
        SongFragment empty = page(startHome(), SongFragment.class);
        // With no songs stored, both play buttons only show the no-media toast.
        click(empty, R.id.btn_song_playAll);
        assertEquals(NO_MEDIA, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes sure the shuffle check below sees its own toast, not the one
        // play all left.
        ShadowToast.reset();
        click(empty, R.id.btn_song_shuffle);
        assertEquals(NO_MEDIA, ShadowToast.getTextOfLatestToast());

        addSong(1, "Bravo", "Ann", "X", 10);
        addSong(2, "Charlie", "Bob", "X", 10);
        addSong(3, "Alpha", "Cid", "X", 10);
        ActivityHome home = startHome();
        selectTab(home, 1);
        SongFragment tracks = page(home, SongFragment.class);
        ListView list = tracks.getView().findViewById(R.id.listView);
        // Rows start in the order the songs were added (Bravo, Charlie, Alpha), so row 1 is
        // Charlie.
        View row = row(list, 1);
        assertEquals("Charlie", text(row, R.id.tv_song_title));
        assertEquals("Bob", text(row, R.id.tv_song_artist));
        assertEquals("Charlie", text(sheet(list, 1), R.id.bottom_sheet_songname));

        plays(tracks, list, R.id.btn_song_playAll, R.id.btn_song_shuffle, MusicLibrary.allSongs);
        // Play all leaves the first song current, so only row 0 shows the playing icon.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_song_playing).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_song_playing).getVisibility());

        sorts(tracks, list, R.id.ib_song_sortOrder);
    }

    @Test
    public void songSheetFromTracks() {
        addSong(1, "Alpha", "Ann", "X", 10);
        addSong(2, "Bravo", "Bob", "Y", 20);
        ActivityHome home = startHome();
        selectTab(home, 1);
        ListView list = page(home, SongFragment.class).getView().findViewById(R.id.listView);
        // Adds song 2 to Favourite twice. The count reads "0 tracks" and then "1 tracks", and the
        // table still holds song 2 once, so a second add of the same song is ignored.
        for (int n = 0; n < 2; n++) {
            sheet(list, 1).findViewById(R.id.bottom_sheet_frame_2).performClick();
            idle(0);
            // Row 0 of the playlist picker dialog is the Favourite playlist.
            View playlist = row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview), 0);
            assertEquals("Favourite", text(playlist, R.id.tv_playlist_name));
            assertEquals(n + " tracks", text(playlist, R.id.tv_playlist_count));
            playlist.performClick();
            idle(0);
        }
        assertEquals(Arrays.asList(2), favouriteIds());

        sheet(list, 0).findViewById(R.id.bottom_sheet_frame_1).performClick();
        // Before anything has played, frame 1's add to the queue leaves the queue empty.
        assertEquals(0, PlayMedia.nowPlayingList.size());
        // play the favourites to bind the service; then the track joins their queue
        selectTab(home, 0);
        click(page(home, FavouriteFragment.class), R.id.btn_favour_play_all);
        selectTab(home, 1);
        sheet(list, 0).findViewById(R.id.bottom_sheet_frame_1).performClick();
        // The queue holds the favourite (song 2) first, then Alpha (song 1) added from its sheet.
        assertEquals("[2, 1]", ids(PlayMedia.nowPlayingList));

        // The restored sheet has no song or listener, so it closes.
        sheet(list, 0);
        assertFalse(showsAfterRotation(home, R.id.bottom_sheet_songname));
    }

    @Test
    public void favouritesTab() {
        addSong(1, "Bravo", "Ann", "X", 10);
        addSong(2, "Charlie", "Bob", "X", 10);
        addSong(3, "Alpha", "Cid", "X", 10);
        ActivityHome home = startHome();
        FavouriteFragment favs = page(home, FavouriteFragment.class);
        View noSong = favs.getView().findViewById(R.id.frame_favour_no_song);
        // With no favourites the empty frame shows, and play all only toasts.
        assertEquals(View.VISIBLE, noSong.getVisibility());
        click(favs, R.id.btn_favour_play_all);
        assertEquals("Favourite List empty", ShadowToast.getTextOfLatestToast());

        selectTab(home, 1);
        ListView tracks = page(home, SongFragment.class).getView().findViewById(R.id.listView);
        // Row 0 of the tracks list is Bravo, the first song added, so it becomes the only
        // favourite.
        favourite(tracks, 0);
        selectTab(home, 0);
        ListView list = favs.getView().findViewById(R.id.lv_favour_playlist);
        assertEquals("Bravo", titles(list));
        assertEquals(View.GONE, noSong.getVisibility());
        selectTab(home, 1);
        favourite(tracks, 1);
        // Rows 1 and 2 are Charlie and Alpha, so all three songs are now favourites in the order
        // Bravo, Charlie, Alpha, the order sorts assumes.
        favourite(tracks, 2);
        selectTab(home, 0);
        sorts(favs, list, R.id.ib_favour_sort);
        plays(favs, list, R.id.btn_favour_play_all, R.id.btn_favour_shuffle, FavouriteFragment.favouriteSongs);

        // The last sort left Alpha Charlie Bravo, so frame 3 of row 1's sheet removes Charlie
        // (song 2) and leaves songs 1 and 3.
        sheet(list, 1).findViewById(R.id.bottom_sheet_frame_3).performClick();
        assertEquals("Alpha Bravo", titles(list));
        assertEquals(Arrays.asList(1, 3), favouriteIds());
    }

    @Test
    public void favouritesAreReadFromTheDatabaseInLibraryOrder() {
        addSong(1, "Bravo", "Ann", "X", 10);
        addSong(2, "Alpha", "Bob", "X", 10);
        MusicDatabase db = new MusicDatabase(app);
        // Adds song 2, then a song 99 that was never stored, then song 1. The page shows Bravo (1)
        // before Alpha (2) and skips 99, so favourites follow library order rather than the order
        // they were added.
        db.addSongToPlaylist(1, 2);
        db.addSongToPlaylist(1, 99);
        db.addSongToPlaylist(1, 1);
        FavouriteFragment favs = page(startHome(), FavouriteFragment.class);
        assertEquals("Bravo Alpha", titles((ListView) favs.getView().findViewById(R.id.lv_favour_playlist)));
    }

    /** Shuffle plays some song of the list, a tapped row its song, play all the first song. */
    private static void plays(Fragment f, ListView list, int playAll, int shuffle, List<Song> songs) {
        click(f, shuffle);
        assertTrue(songs.contains(PlayMedia.currentSong));
        // Picks a row whose song differs from the shuffled one, so the tap must change the current
        // song: row 2 if shuffle chose songs.get(1), otherwise row 1.
        int i = PlayMedia.currentSong == songs.get(1) ? 2 : 1;
        row(list, i).performClick();
        idle(0);
        // assertSame demands the very Song object from the list, not an equal copy.
        assertSame(songs.get(i), PlayMedia.currentSong);
        click(f, playAll);
        assertSame(songs.get(0), PlayMedia.currentSong);
        assertTrue(PlayMedia.isPlaying());
    }

    /**
     * Name and day added each sort first, then reverse; a sort by the other key in between makes
     * the next pick sort again. Added in order Bravo, Charlie, Alpha.
     */
    private static void sorts(Fragment f, ListView list, int button) {
        // Menu item 1 sorts by name and item 2 by day added. Picking name twice flips A to Z into
        // Z to A (step 4), and picking day added twice does the same (step 6).
        int[] items = {1, 2, 1, 1, 2, 2};
        String[] expected = {"Alpha Bravo Charlie", "Bravo Charlie Alpha", "Alpha Bravo Charlie",
                "Charlie Bravo Alpha", "Bravo Charlie Alpha", "Alpha Charlie Bravo"};
        for (int n = 0; n < items.length; n++) {
            idle(800);
            pickMenuItem(f.getView().findViewById(button), items[n]);
            assertEquals(expected[n], titles(list));
        }
    }

    private static void favourite(ListView tracks, int i) {
        sheet(tracks, i).findViewById(R.id.bottom_sheet_frame_2).performClick();
        idle(0);
        // Row 0 of the picker is Favourite, the playlist whose rows favouriteIds reads as list 1.
        row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview), 0).performClick();
        idle(0);
    }

    private static View sheet(ListView list, int i) {
        row(list, i).findViewById(R.id.ib_song_options).performClick();
        idle(0);
        // Returns the options dialog's root view, so callers can find its frames and song name.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void click(Fragment f, int id) {
        idle(800);
        f.getView().findViewById(id).performClick();
        idle(0);
    }

    private static <T> T page(Activity a, Class<T> type) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            // The first fragment of the type wins; if none matches, the test fails with the type
            // as its message.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private List<Integer> favouriteIds() {
        // Reads the stored favourites straight from the table, in table order, for example [1, 3]
        // after Charlie is removed.
        return new MusicDatabase(app).querySongIds("SELECT song_id FROM playlist_content WHERE list_id = ?", "1");
    }

    private static String ids(List<Song> songs) {
        StringBuilder b = new StringBuilder();
        // Separators go only between ids, so songs 2 then 1 give "[2, 1]".
        for (Song s : songs) b.append(b.length() == 0 ? "" : ", ").append(s.getId());
        return "[" + b + "]";
    }

    private static String titles(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the adapter's Song titles with single spaces, for example "Alpha Bravo"; an
            // empty list gives "".
            b.append(i == 0 ? "" : " ").append(((Song) list.getAdapter().getItem(i)).getTitle());
        }
        return b.toString();
    }
}
