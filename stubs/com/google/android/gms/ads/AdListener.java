// Stand-in for the Google Mobile Ads SDK's ad listener (a stand-in; no network here).
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
