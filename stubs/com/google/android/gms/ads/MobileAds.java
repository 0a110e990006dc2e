// Stand-in for the Google Mobile Ads SDK's entry point (a stand-in; no network here).
// fill is the one switch for the Google ad stand-ins: false, so no ad fills, unless a test sets it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static boolean fill;

    public static void a(Context context, String appId) {
    }

    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
