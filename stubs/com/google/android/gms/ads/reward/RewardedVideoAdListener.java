// Stand-in for the Google Mobile Ads SDK's rewarded video listener (a stand-in; no network here).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** Loaded. */
    void a();

    /** Started. */
    void b();

    /** Opened. */
    void c();

    /** Closed. */
    void d();

    /** Left the application; the stand-in never reports it. */
    void e();

    /** Completed. */
    void f();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
