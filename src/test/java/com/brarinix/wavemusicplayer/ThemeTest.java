/*
 * Checks the theme picker reached from the home drawer. It covers the grid's ten themes and which
 * are locked, applying an unlocked theme, unlocking a locked one for a day through a rewarded ad,
 * and falling back to the default once that day has passed. Drawables are looked up by name
 * (demo_0i previews, bg_0i backgrounds). Trial end times and the applied theme are read from the
 * my_setting preferences. Each check of the applied theme pauses and resumes home before reading
 * the drawer background.
 */
package com.brarinix.wavemusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityTheme;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.data.model.ThemeItem;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends AppTestBase {

    @Test
    public void listsAndAppliesThemes() {
        ActivityHome home = startHome();
        GridView g = themes(home);
        assertEquals(10, g.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertEquals(id("demo_0" + i), imageRes(cell(g, i).findViewById(R.id.iv_theme_preview)));
            assertEquals(id("bg_0" + i), item(g, i).getBackgroundResId());
            assertEquals(i == 0, item(g, i).isUnlocked());
            // Only theme 0 starts unlocked; every other cell shows the lock icon.
            assertEquals(i != 0, locked(g, i));
        }
        AppPreferences.setVip(app, true);
        // The grid is reopened so it is built again after VIP is set, and theme 7 then reports
        // unlocked.
        g = themes(home);
        assertTrue(item(g, 7).isUnlocked());
        tap(g, 7);
        // Choosing a theme finishes the picker, and home shows the new background once resumed.
        assertTrue(((Activity) g.getContext()).isFinishing());
        assertEquals(id("bg_07"), drawerBackground(home));
    }

    @Test
    public void lockedThemeIsRewardedForADay() throws Exception {
        ActivityHome home = startHome();
        GridView g = themes(home);
        SharedPreferences p = app.getSharedPreferences("my_setting", 0);
        tap(g, 3);
        // With no ad available, the tap only toasts: the theme stays locked and no theme is
        // stored.
        assertEquals("Loading failed, check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(locked(g, 3));
        assertFalse(p.contains(ActivityHome.themeResourceKey));

        // Once fill is set and queued work has run, the same tap succeeds.
        MobileAds.fill = true;
        idle(0);
        tap(g, 3);
        idle(0);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The trial end is stored as Date.toString text, keyed by the background's resource id,
        // and must lie within 5 seconds of now plus one day.
        Date trial = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
                .parse(p.getString(String.valueOf(id("bg_03")), ""));
        assertTrue(Math.abs(trial.getTime() - tomorrow.getTimeInMillis()) < 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(id("demo_03"), imageRes(d.findViewById(R.id.iv_reward_theme)));
        // Claiming from the reward dialog unlocks theme 3, and its lock icon goes.
        d.findViewById(R.id.btn_reward_claim).performClick();
        assertTrue(item(g, 3).isUnlocked());
        assertFalse(locked(g, 3));
        tap(g, 3);
        // Applying a theme stores its background id under themeResourceKey.
        assertEquals(id("bg_03"), p.getInt(ActivityHome.themeResourceKey, 0));
    }

    @Test
    public void expiredTrialFallsBackToDefault() {
        ActivityHome home = startHome();
        SharedPreferences p = app.getSharedPreferences("my_setting", 0);
        String key = String.valueOf(id("bg_05"));
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, 1);
        // A trial ending tomorrow is enough for theme 5 to report unlocked and be applied.
        p.edit().putString(key, time.getTime().toString()).apply();
        GridView g = themes(home);
        assertTrue(item(g, 5).isUnlocked());
        tap(g, 5);
        assertEquals(id("bg_05"), drawerBackground(home));

        // Tomorrow minus two days is yesterday, so the trial has expired: the grid locks theme 5
        // again and home falls back to bg_00.
        time.add(Calendar.DATE, -2);
        p.edit().putString(key, time.getTime().toString()).apply();
        assertTrue(locked(themes(home), 5));
        assertEquals(id("bg_00"), drawerBackground(home));
    }

    private GridView themes(ActivityHome home) {
        return open(tapDrawer(home, "Themes"), ActivityTheme.class).findViewById(R.id.gv_theme);
    }

    /** Pauses and resumes the home screen, then reads its drawer background. */
    private int drawerBackground(ActivityHome home) {
        resume(home);
        // getCreatedFromResId gives the drawable resource the background was loaded from.
        return shadowOf(home.findViewById(R.id.drawerMain).getBackground()).getCreatedFromResId();
    }

    private static View cell(GridView g, int i) {
        // Builds a fresh cell with no view to reuse, so the lock icon reflects the current state.
        return g.getAdapter().getView(i, null, g);
    }

    private static ThemeItem item(GridView g, int i) {
        return (ThemeItem) g.getAdapter().getItem(i);
    }

    private static boolean locked(GridView g, int i) {
        return cell(g, i).findViewById(R.id.iv_theme_lock).getVisibility() == View.VISIBLE;
    }

    private static void tap(GridView g, int i) {
        // Position and row id are both i, the values the grid's item click listener receives.
        g.performItemClick(cell(g, i), i, i);
    }

    private int id(String name) {
        // getIdentifier gives 0 when no drawable of that name exists.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
