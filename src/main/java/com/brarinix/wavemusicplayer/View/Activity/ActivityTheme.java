/*
 * Builds ten ThemeItems from the drawables demo_00 to demo_09 and bg_00 to bg_09 and shows them in
 * a grid. A theme is unlocked if it is the default background, if the user is premium, or if its
 * trial date is still in the future. Tapping an unlocked theme stores its background id under
 * ActivityHome.themeResourceKey in "my_setting" and closes the screen. Tapping a locked one hands
 * the adapter, position and list to AdsHelper.showRewardedAd.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.adapter.ThemeAdapter;
import com.brarinix.wavemusicplayer.View.ads.AdsHelper;
import com.brarinix.wavemusicplayer.data.model.ThemeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The ten themes. An unlocked one is applied by a tap; a locked one asks for a rewarded ad, whose
 * reward unlocks it for a day. Positions are the indices AdsHelper uses (bg_0i, demo_0i).
 */
public class ActivityTheme extends Activity {
    private List<ThemeItem> themes = new ArrayList<>();
    private ThemeAdapter themeAdapter;
    private AdsHelper adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // This "my_setting" file is separate from AppPreferences' own file; the theme key and the
        // trial entries live here.
        final SharedPreferences prefs = getSharedPreferences("my_setting", MODE_PRIVATE);
        boolean premium = AppPreferences.isPremium(getApplicationContext());
        for (int i = 0; i < 10; i++) {
            // getIdentifier returns 0 when no drawable has the name built from i.
            ThemeItem theme = new ThemeItem(
                    getResources().getIdentifier("demo_0" + i, "drawable", getPackageName()),
                    getResources().getIdentifier("bg_0" + i, "drawable", getPackageName()));
            // defaultTheme is bg_00, so the theme at position 0 is always unlocked.
            theme.setUnlocked(theme.getBackgroundResId() == AppPreferences.defaultTheme || premium
                    || isTrialRunning(prefs, theme.getBackgroundResId()));
            themes.add(theme);
        }
        themeAdapter = new ThemeAdapter(this, themes);
        GridView themeGrid = findViewById(R.id.gv_theme);
        themeGrid.setAdapter(themeAdapter);

        adsHelper = new AdsHelper();
        adsHelper.initAds(getString(R.string.REWARDEDVIDEO), this, premium);

        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeItem theme = themes.get(position);
                if (theme.isUnlocked()) {
                    // apply saves in the background, so finish does not wait for the write.
                    prefs.edit().putInt(ActivityHome.themeResourceKey, theme.getBackgroundResId()).apply();
                    finish();
                } else {
                    adsHelper.showRewardedAd(themeAdapter, position, themes);
                }
            }
        });
    }

    /**
     * The trial entry, keyed by the background id, holds a Date.toString() time (see AdsHelper.f());
     * read as ActivityHome.onResume reads it.
     */
    private boolean isTrialRunning(SharedPreferences prefs, int backgroundResId) {
        try {
            // Locale.ENGLISH matches the English day and month names that Date.toString writes
            // whatever the device locale; a missing or malformed entry throws ParseException, and
            // the theme counts as locked.
            Date trialDate = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
                    .parse(prefs.getString(String.valueOf(backgroundResId), ""));
            // The date must be strictly after now, so a trial ending at this instant is already
            // over.
            return trialDate.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
