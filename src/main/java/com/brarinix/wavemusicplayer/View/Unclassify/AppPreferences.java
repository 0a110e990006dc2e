/*
 * Static helpers that read and write flags in a private "app_preferences" file, fetching the
 * SharedPreferences anew on each call, plus a consent check and fixed typefaces. Writers use
 * apply, so values are saved in the background but can be read at once in the same process.
 */
package com.brarinix.wavemusicplayer.View.Unclassify;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.brarinix.wavemusicplayer.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * The app's stored flags and values: purchases, VIP, rating, and the default theme.
 */
public class AppPreferences {
    public static int backgroundResId;
    /**
     * Compared with ThemeItem background ids in ActivityTheme, which keeps the theme with this
     * background unlocked.
     */
    public static int defaultTheme = R.drawable.bg_00;
    private static final String PREFS = "app_preferences";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String VIP = "vip";
    private static final String RATING = "rating";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Premium users see no ads: either the remove-ads purchase or VIP. */
    public static boolean isPremium(Context context) {
        // Either flag alone is enough, and both default to false when never set.
        return prefs(context).getBoolean(ADS_REMOVED, false) || prefs(context).getBoolean(VIP, false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean(ADS_REMOVED, removed).apply();
    }

    public static void setVip(Context context, boolean vip) {
        prefs(context).edit().putBoolean(VIP, vip).apply();
    }

    /** The stored rating, 0 before any. */
    public static int getRating(Context context) {
        return prefs(context).getInt(RATING, 0);
    }

    public static void setRating(Context context, int rating) {
        prefs(context).edit().putInt(RATING, rating).apply();
    }

    /** True once the consent status is known. */
    public static boolean isConsentGiven(Context context) {
        // Any known status counts, personalised or not; only UNKNOWN returns false.
        return ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.UNKNOWN;
    }

    public static Typeface getTitleTypeface(Context context) {
        // The context is not used; both typefaces are system families looked up by name.
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getArtistTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }
}
