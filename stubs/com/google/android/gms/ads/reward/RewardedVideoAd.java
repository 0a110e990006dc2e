// Stand-in for the Google Mobile Ads SDK's rewarded video ad (a stand-in; no network here):
// a load reports onRewardedVideoAdFailedToLoad(3) (no fill) unless MobileAds.fill is set.
// Each report is posted to the main Looper and goes to the listener set when it runs.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id and request are ignored; with no listener set, the posted report throws
     * NullPointerException.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.fill) {
                    loaded = true;
                    listener.a();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    /** Loaded? */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad when loaded: it reports opened, started, completed, the reward, then closed. */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c();
                listener.b();
                listener.f();
                // This reward has no type or amount, unlike the SDK's.
                listener.onRewarded(new RewardItem() {
                });
                listener.d();
            }
        });
    }
}
