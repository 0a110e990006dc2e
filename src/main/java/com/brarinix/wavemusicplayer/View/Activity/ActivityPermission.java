/*
 * Splash screen that sets the default background id and, only when AppPreferences.isConsentGiven
 * returns false, starts loading an interstitial ad. It then checks whether the two required
 * permissions are granted and, if they are, builds MusicLibrary. After 3 s it opens ActivityHome
 * when both flags are true and PermissionRequireActivit otherwise, then finishes and shows the ad
 * if it has loaded.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;

public class ActivityPermission extends Activity {

    /**
     * Both permissions must be granted for the home screen to open.
     */
    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE};
    /**
     * markReady sets serviceReady to true in both of its branches.
     */
    boolean permissionsGranted = false, serviceReady = false;
    int deniedPermissionCount;
    public static boolean isFirstLaunch = true;

    /**
     * Set only by loadInterstitialAd, so it can be null; every use first checks for null.
     */
    public static InterstitialAd interstitialAd;
    private CountDownTimer nextScreenTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("aaaaaaaPmss", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // get background resource and instantiate the interstitial ad
        AppPreferences.backgroundResId = getResources().getIdentifier("bg_00", "drawable", getPackageName());
        loadInterstitialAd(getResources().getString(R.string.INTER_ID), this, AppPreferences.isConsentGiven(getApplicationContext()));

        // Order matters: both flags must be set before startNextScreen reads them.
        requestPermissionsIfNeeded(false);
        markReady(false);
        startNextScreen();

    }

    private void markReady(boolean shouldStartNext) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            serviceReady = true;
        } else {
            serviceReady = true;
        }
    }

    private void requestPermissionsIfNeeded(boolean shouldStartNext) {
        // With false the status is checked; with true nothing happens.
        if(!shouldStartNext) {
            checkPermissionStatus();
        }
    }

    /**
     * Counts denied permissions, and the flag is true only at zero: storage granted and phone
     * state denied gives 1, so false.
     */
    private void checkPermissionStatus() {
        deniedPermissionCount = 0;
        // check each permission for denial
        for(int i = 0; i < requiredPermissions.length; ++i) {
            int permissionCheck = ContextCompat
                    .checkSelfPermission(ActivityPermission.this,
                            requiredPermissions[i]);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionCount++;
            }
        }
        if(deniedPermissionCount == 0) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
    }

    // start next activity depending on permissions
    private void startNextScreen() {
        if(permissionsGranted && serviceReady){
            // The new object is not kept, so any work it does happens in its constructor.
            new MusicLibrary(getApplicationContext());
        }

        // The timer is cancelled when this screen is destroyed (back, or a rotation that makes a
        // new screen with its own timer), so only a live splash opens the next screen.
        nextScreenTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // These flags still hold their values from onCreate, because nothing checks the
                // permissions again before this runs.
                if(permissionsGranted && serviceReady) {
                    Intent startHome = new Intent(ActivityPermission.this, ActivityHome.class);
                    startActivity(startHome);
                } else {
                    Intent startRequire = new Intent(ActivityPermission.this, PermissionRequireActivit.class);
                    startActivity(startRequire);

                }
                finish();
                // The ad is shown after the next screen has started and this one has finished.
                if(interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
                cancel();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        nextScreenTimer.cancel();
        super.onDestroy();
    }

    /**
     * Only when consent is false, this creates the ad, sets its unit id and listener, and starts
     * an asynchronous load; isLoaded later tells whether the load has finished.
     */
    public void loadInterstitialAd(String interstitialId, Activity activity, boolean isConsentGiven) {
        if(!isConsentGiven) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(interstitialId);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // onAdClosed() on this listener finishes this screen.
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }


            });

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }


    }
}
