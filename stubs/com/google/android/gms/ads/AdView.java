// Stand-in for the Google Mobile Ads SDK's banner view (a stand-in; no network here): an empty
// View whose load reports onAdFailedToLoad(3) (no fill), or onAdLoaded() when MobileAds.fill is set,
// posted to the main Looper and sent to the listener set when it runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener listener;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This loads even with no size or unit id set, where the SDK throws IllegalStateException;
     * with no listener set, the posted report throws NullPointerException.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    /** The last request loaded. */
    public AdRequest getRequest() {
        return request;
    }
}
