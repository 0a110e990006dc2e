// Stand-in for the Unity Ads SDK (a stand-in; no network here): never ready unless a test sets
// fill. Each report is posted to the main Looper and goes to the listener kept by initialize.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public static boolean fill;
    public static boolean initialized;

    private static IUnityAdsListener listener;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INTERNAL_ERROR
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return fill && initialized;
    }

    /**
     * The game id and test mode are ignored; ready is reported only if fill was set before this
     * call.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        initialized = true;
        listener = unityAdsListener;
        if (fill) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The stand-in knows no placement ids, so it names one "default".
                    listener.onUnityAdsReady("default");
                }
            });
        }
    }

    /**
     * Nothing plays here: start and COMPLETED come at once, where the SDK waits for the ad to end.
     */
    public static void show(Activity activity, final String placementId) {
        if (!isReady()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
