// Stand-in for the Google Mobile Ads SDK's interstitial ad (a stand-in; no network here):
// a load reports onAdFailedToLoad(3) (no fill) unless MobileAds.fill is set. Each report is
// posted to the main Looper and goes to the listener set when it runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This loads with no unit id set, where the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.fill) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad when loaded; it then reports closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Nothing is displayed and closed comes at once, where the SDK reports opened and waits
        // for the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
