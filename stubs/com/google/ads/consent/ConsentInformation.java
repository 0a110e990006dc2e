// Stand-in for the consent SDK's consent information (a stand-in; no network here): the status
// lives in SharedPreferences, UNKNOWN at first; inEea is false unless a test sets it.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static boolean inEea;

    private static final String KEY_STATUS = "status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Each call makes a new object, unlike the SDK's singleton; they share one preferences
        // file, so they all see the same status.
        return new ConsentInformation(context);
    }

    /** Reports the stored status, posted to the main Looper. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // The publisher ids are ignored and failure is never reported, where the SDK asks its
        // server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    /** The stored status. */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /** Stores the status. */
    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}
