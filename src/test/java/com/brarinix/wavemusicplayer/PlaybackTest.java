/*
 * Plays songs from the fake store through the home screen and checks the mini player, the player
 * screen, failed songs and service binding. Taps go through the base class helpers. idle moves the
 * scheduler's clock, while waitFor polls in real time for background threads that post back to the
 * main thread. State is read from static fields on PlayMedia, ActivityHome and ActivityPlay and
 * from the play history in MusicDatabase, so the order of taps and clock moves decides what each
 * assertion sees.
 */
package com.brarinix.wavemusicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityPlay;
import com.brarinix.wavemusicplayer.View.Activity.ActivitySongFailed;
import com.brarinix.wavemusicplayer.data.database.MusicDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback from the home screen: the service, the mini player, the player screen, a failed song. */
public class PlaybackTest extends AppTestBase {
    /**
     * Set by showTracks; each test calls openTracks or showTracks before it taps.
     */
    private ActivityHome home;
    private ListView tracks;

    /**
     * Three songs, home on the Tracks tab. Waits for onCreate's thread to hide the mini player
     * first, as it does on a phone long before a tap.
     */
    private void openTracks() throws Exception {
        // Positions 0, 1 and 2 in the Tracks list are One, Two and Three.
        addSong(1, "One", "Ana", "A", 10);
        addSong(2, "Two", "Ben", "B", 11);
        addSong(3, "Three", "Cy", "C", 12);
        // The rows exist before home starts, so its scan picks them up.
        showTracks();
    }

    /** Starts home from the launcher and shows its Tracks tab. */
    private void showTracks() {
        home = startHome();
        selectTab(home, 1);
        // The list is looked up inside the pager's child at index 1, the Tracks page.
        tracks = ((ViewPager) home.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.listView);
    }

    private void tap(int position) {
        row(tracks, position).performClick();
        // idle(0) runs the tasks already due, so the work a tap posted is done before the
        // assertions.
        idle(0);
    }

    /** Waits (real time, up to 10 s) for another thread's work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 polls 100 ms apart give the 10 s limit; the final assert fails the test if time ran
        // out.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps a mini player control, then lets its 800 ms block pass. */
    private void press(int id) {
        // Clicks the control found by id on the home activity.
        home.findViewById(id).performClick();
        idle(800);
    }

    @Test
    public void tappingSongPlaysIt() throws Exception {
        openTracks();
        tap(1);
        // A wrap-content height means the mini player is expanded to show the song.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, home.findViewById(R.id.layout_playing).getLayoutParams().height);
        assertEquals("Two", text(home, R.id.bottom_tv_songName));
        assertEquals("Ben", text(home, R.id.bottom_tv_artistName));
        // Only the playing row shows the indicator; the other rows are invisible, not gone.
        assertEquals(View.VISIBLE, row(tracks, 1).findViewById(R.id.iv_song_playing).getVisibility());
        assertEquals(View.INVISIBLE, row(tracks, 0).findViewById(R.id.iv_song_playing).getVisibility());
        assertTrue(PlayMedia.isPlaying());
        MusicDatabase db = new MusicDatabase(app);
        // The single play of song 2 is the whole history, in both the most-played and the recent
        // lists.
        assertEquals(Collections.singletonList(2), db.getMostPlayedIds());
        assertEquals(Collections.singletonList(2), db.getRecentPlayIds());
    }

    @Test
    public void miniPlayerControls() throws Exception {
        openTracks();
        // Threads alive before the taps, so the later check can spot the ones the plays started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tap(0);
        tap(2);
        // Each play's thread sleeps 1 s (real time), hands the progress updates to the main
        // thread, and ends.
        ProgressBar bar = home.findViewById(R.id.bottom_processBar);
        // The bar's max becomes the song length, 180000 ms, only after a play's thread posts its
        // update; the idle(0) inside the poll runs those posts.
        waitFor(() -> {
            idle(0);
            return bar.getMax() == 180000;
        });
        waitFor(() -> {
            // Done once no new thread has an ActivityHome frame in its stack, meaning both play
            // threads have ended, so no late update races the reads below.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains(ActivityHome.class.getName())) return false;
            }
            return true;
        });
        // With no such thread left, the bar shows exactly the service's position.
        int position = ActivityHome.playMediaService.getCurrentPosition();
        assertEquals(position, bar.getProgress());
        // Frames move the clock a little past an idle's end, so the next read is at least 1000 on.
        idle(1000);
        assertTrue(bar.getProgress() >= position + 1000);

        ImageButton play = home.findViewById(R.id.bottom_ib_play);
        // Play toggles pause and back, and its icon follows the state.
        press(R.id.bottom_ib_play);
        assertFalse(PlayMedia.isPlaying());
        assertEquals(R.drawable.ic_play_miniplayer, shadowOf(play.getDrawable()).getCreatedFromResId());
        press(R.id.bottom_ib_play);
        assertTrue(PlayMedia.isPlaying());
        assertEquals(R.drawable.ic_pause_miniplayer, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Next wraps from Three, the last song, to One, then goes on to Two; two prevs go Two,
        // One, then wrap back to Three.
        press(R.id.bottom_ib_next);
        assertEquals("One", text(home, R.id.bottom_tv_songName));
        press(R.id.bottom_ib_next);
        assertEquals("Two", text(home, R.id.bottom_tv_songName));
        press(R.id.bottom_ib_prev);
        press(R.id.bottom_ib_prev);
        assertEquals("Three", text(home, R.id.bottom_tv_songName));
        assertEquals("Cy", text(home, R.id.bottom_tv_artistName));
    }

    @Test
    public void playerScreenCyclesModes() throws Exception {
        openTracks();
        tap(0);
        // Five seconds of play, so a restart of the song shows as a position below 5000.
        idle(5000);
        // Tapping the mini player opens the player screen.
        press(R.id.layout_playing);
        ActivityPlay screen = follow(home, ActivityPlay.class);
        assertEquals("One", text(screen, R.id.tv_play_title));
        assertEquals("Ana", text(screen, R.id.tv_play_artist));
        Button mode = screen.findViewById(R.id.btn_play_mode);
        assertEquals("In order", mode.getText().toString());
        // Each tap moves from in order to repeat one, then shuffle, then back to in order.
        mode.performClick();
        assertEquals(ActivityPlay.MODE_REPEAT_ONE, ActivityPlay.playMode);
        assertEquals("Repeat one", mode.getText().toString());
        press(R.id.bottom_ib_next);
        // The same song again, from its start.
        assertEquals(1, PlayMedia.currentSong.getId());
        assertTrue(ActivityHome.playMediaService.getCurrentPosition() < 5000);
        mode.performClick();
        assertEquals(ActivityPlay.MODE_SHUFFLE, ActivityPlay.playMode);
        assertEquals("Shuffle", mode.getText().toString());
        mode.performClick();
        assertEquals(ActivityPlay.MODE_IN_ORDER, ActivityPlay.playMode);
        assertEquals("In order", mode.getText().toString());
        // Back in order mode, next goes from One to Two.
        press(R.id.bottom_ib_next);
        assertEquals("Two", text(home, R.id.bottom_tv_songName));
    }

    @Test
    public void unplayableSongOpensFailedScreen() throws Exception {
        // A music row with no media info: ShadowMediaPlayer's setDataSource throws.
        addRow(4, "Broken", "Dee", "D", 13, 1);
        openTracks();
        // The user left home and came back before: its receivers still hear each scan once.
        resume(home);
        tap(0);
        // Playback of the broken row failed, so nothing is playing.
        assertFalse(PlayMedia.isPlaying());
        // The service starts it, so it is recorded app-wide.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySongFailed.class.getName(), next.getComponent().getClassName());
        // The phone pauses home under the new screen and resumes it when that closes.
        pause(home);
        ActivitySongFailed failed = open(next, ActivitySongFailed.class);
        // A new row for the scan started from the failed screen to find.
        addSong(5, "New", "Eve", "E", 14);
        Dialog startup = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.btn_song_failed_scan).performClick();
        assertTrue(failed.isFinishing());
        // Dialogs shown so far. The resume must add exactly one, the loading dialog, even though
        // home was resumed twice.
        int shown = ShadowDialog.getShownDialogs().size();
        resume(home);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(startup, loading);
        assertTrue(loading.isShowing());
        idle(3000);
        assertFalse(loading.isShowing());
        // The four rows from before plus the new one.
        assertEquals(5, MusicLibrary.allSongs.size());
    }

    @Test
    public void reopenedHomeBindsTheServiceAgain() throws Exception {
        openTracks();
        tap(0);
        // Destroying home unbinds the service and clears the static flag.
        destroy(home);
        assertFalse(ActivityHome.isServiceBound);
        // A fresh home must bind again through the same static connection and play the song tapped
        // there.
        showTracks();
        tap(1);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(ActivityHome.serviceConnection));
        assertEquals("Two", PlayMedia.currentSong.getTitle());
    }

    @Test
    public void finishedSongPlaysNextByMode() throws Exception {
        openTracks();
        tap(0);
        // 180000 ms is a song's full length, so on completion play moves on in order from One to
        // Two.
        idle(180000);
        assertEquals("Two", text(home, R.id.bottom_tv_songName));
        // With repeat one set, the next completion replays song 2 instead of moving on to 3.
        ActivityPlay.playMode = ActivityPlay.MODE_REPEAT_ONE;
        idle(180000);
        assertEquals(2, PlayMedia.currentSong.getId());
        assertTrue(PlayMedia.isPlaying());
    }
}
