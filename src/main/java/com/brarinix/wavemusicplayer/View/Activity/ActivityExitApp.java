/*
 * Exit screen: it shows ActivityHome's interstitial ad when one has loaded, and otherwise waits 2
 * s, brings up the home screen and finishes. When a shown ad is closed, the listener set here
 * reloads the ad and then does the same delayed home-screen step.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.brarinix.wavemusicplayer.R;

public class ActivityExitApp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // close app here
        setContentView(R.layout.activity_exit);

        if(ActivityHome.interstitialAd != null && ActivityHome.interstitialAd.isLoaded()) {
            ActivityHome.interstitialAd.show();
        } else {
            // With a 2000 ms total, onFinish runs after 2 s; onTick does nothing.
            new CountDownTimer(2000, 3000){
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try{
                        // The home intent with FLAG_ACTIVITY_NEW_TASK sends the app to the
                        // background, and finish closes this screen.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                        cancel();
                    }catch (Exception ex){ex.printStackTrace();}

                }
            }.start();
        }

        if(ActivityHome.interstitialAd != null) {
            // The listener's onAdClosed() reloads the ad and then runs the same 2 s delay and
            // home-screen step as above.
            ActivityHome.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A new request is started so the shared ad has fresh content the next time it
                    // is shown.
                    ActivityHome.interstitialAd.loadAd(new AdRequest.Builder().build());
                    new CountDownTimer(2000, 3000){
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            try{
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                                finish();
                                cancel();
                            }catch (Exception ex){ex.printStackTrace();}

                        }
                    }.start();
                }
            });
        }
    }

    /**
     * The static ad outlives this screen, so it lets go of this screen's listener.
     */
    @Override
    protected void onDestroy() {
        if(ActivityHome.interstitialAd != null)
            ActivityHome.interstitialAd.setAdListener(null);
        super.onDestroy();
    }

    /**
     * Left empty, so Back does nothing and only the timer can leave this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
