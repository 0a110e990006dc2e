// Stand-in for the Google Mobile Ads SDK's reward item (a stand-in; no network here):
// nothing reads its members, so it has none.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
