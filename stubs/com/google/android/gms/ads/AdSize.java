// Stand-in for the Google Mobile Ads SDK's ad sizes (a stand-in; no network here).
package com.google.android.gms.ads;

public final class AdSize {

    /** The banner size. */
    public static final AdSize h = new AdSize();
    /** Another standard size. */
    public static final AdSize e = new AdSize();

    private AdSize() {
    }
}
