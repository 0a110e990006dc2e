/*
 * Returns the light weight of the system sans-serif family; the context argument is not used.
 */
package com.brarinix.wavemusicplayer.View.Unclassify;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the favourites tab's hint texts: the system's sans-serif face.
 */
public class FontUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
