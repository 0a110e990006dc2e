/*
 * Shows ads, a rating prompt and a VIP purchase prompt, and handles rewarded themes. initAds must
 * run first: it stores the activity, ad unit id and preferences, fills the theme drawable id
 * tables and loads a rewarded ad, and several listener methods below call it again so a new ad
 * loads after each use. Rewarded flows share state: showRewardedAd records the theme list, adapter
 * and position, f() picks the theme and stores its expiry, and onRewarded or the Unity finish
 * callback shows the claim dialog that unlocks it. Interstitial loads set interstitialEnabled,
 * which showInterstitialThenNavigate reads to either show an ad or go straight to the exit screen.
 * AdMob requests are built only when the adsEnabled argument is false, and Unity Ads is
 * initialized as the fallback when an AdMob load fails.
 */
package com.brarinix.wavemusicplayer.View.ads;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.b.a.a.a.c;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Activity.ActivityExitApp;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityTheme;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.Unclassify.MarketLinks;
import com.brarinix.wavemusicplayer.View.adapter.ThemeAdapter;
import com.brarinix.wavemusicplayer.data.model.ThemeItem;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AdsHelper implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Public and static so it outlives a single dialog; the show listener in createVipDialog
     * replaces it with a new timer each time a VIP dialog is shown.
     */
    public static CountDownTimer vipTimer;
    /**
     * Shared by all instances; each createVipDialog call replaces it with a new helper bound to
     * that call's activity.
     */
    private static c billingHelper;
    /**
     * Set to true only by the m_ callback and never reset here; the start-trial button begins a
     * purchase only once it is true.
     */
    private static boolean vipPurchased;
    /**
     * Current star choice: loaded from AppPreferences when the rate dialog is built and changed by
     * onClick. The Rate Now handler acts only on values 1 to 5.
     */
    public int rating;
    /**
     * Sixteen slots, but initAds fills only indices 0 to 9 via getIdentifier, which yields 0 for a
     * missing drawable; slots 10 to 15 stay 0. f() turns the entry at the chosen position into a
     * preference key.
     */
    private int[] bgResIds = new int[16];
    /**
     * Parallel to bgResIds; f() hands demoResIds[position] to the reward dialog as its image.
     */
    private int[] demoResIds = new int[16];
    private Activity activity;
    /**
     * Ads are requested only while adsEnabled is false. interstitialEnabled turns true when an
     * AdMob interstitial loads or Unity reports ready, and false after an AdMob load failure or a
     * Unity error.
     */
    private boolean exitRequested, adsEnabled, interstitialEnabled;
    /**
     * Bound by the most recent createRateDialog call and recoloured by onClick.
     */
    private ImageView star1, star2, star3, star4, star5;
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RewardedVideoAd rewardedAd;
    /**
     * Drawable id shown in the reward dialog; only f() assigns it, so it holds 0 until f() has
     * run.
     */
    private int rewardTheme;
    /**
     * themeAdapter, themeItems and selectedPosition are recorded by showRewardedAd. With an
     * adapter present, claiming a reward unlocks themeItems at selectedPosition, and f() uses
     * selectedPosition instead of a random pick.
     */
    private ThemeAdapter themeAdapter;
    private List<ThemeItem> themeItems;
    private int selectedPosition;

    public boolean getInterstitialEnabled() {
        return interstitialEnabled;
    }

    public void setInterstitialEnabled(boolean interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
    }

    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    /**
     * Every other instance method that uses activity, adUnitId or prefs depends on this having
     * run. It is called again after rewards and after d() and f(), so each call re-reads the id
     * tables, re-registers this object as listener and starts a fresh rewarded load.
     */
    public void initAds(String adUnitId, Activity activity, boolean adsEnabled) {

        // f() writes the theme expiry entries into this preferences file.
        prefs = activity.getSharedPreferences("my_setting", Context.MODE_PRIVATE);

        this.adUnitId = adUnitId;
        this.activity = activity;
        this.adsEnabled = adsEnabled;

        // i from 0 to 9 yields the names bg_00 to bg_09 and demo_00 to demo_09.
        for (int i = 0; i < 10; i++) {
            bgResIds[i] = activity.getResources().getIdentifier("bg_0" + i, "drawable", activity.getPackageName());
            demoResIds[i] = activity.getResources().getIdentifier("demo_0" + i, "drawable", activity.getPackageName());
        }

        MobileAds.a(activity, adUnitId);
        rewardedAd = MobileAds.a(activity);
        // This object receives the rewarded callbacks: onRewarded, onRewardedVideoAdFailedToLoad
        // and the single-letter overrides below.
        rewardedAd.setRewardedVideoAdListener(this);

        // With adsEnabled true the rewarded ad object exists but nothing is requested, so
        // showRewardedAd falls through to Unity or the toast.
        if (!adsEnabled) {
            rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }

    }

    /**
     * Tries the AdMob rewarded ad, then Unity Ads, and otherwise shows a toast and calls initAds
     * to start a new load for a later attempt. The list, adapter and position are stored only when
     * an ad is actually shown; f() and the claim button read them later. The toast path uses the
     * stored activity, so initAds must have run first.
     */
    public void showRewardedAd(ThemeAdapter adapter, int position, List<ThemeItem> items) {

        if (rewardedAd != null && rewardedAd.a()) {

            rewardedAd.b();
            themeItems = items;
            themeAdapter = adapter;
            selectedPosition = position;

        } else if (UnityAds.isInitialized() && UnityAds.isReady()) {

            // Completion of this Unity ad is reported to whichever IUnityAdsListener this class
            // installed at Unity initialize time; nothing is registered here.
            UnityAds.show(activity, activity.getString(R.string.VIDEO_UNI));
            themeItems = items;
            themeAdapter = adapter;
            selectedPosition = position;

        } else {

            Toast.makeText(activity, "Loading failed, check your Internet Connection", Toast.LENGTH_SHORT).show();
            initAds(adUnitId, activity, adsEnabled);
        }

    }

    /**
     * Puts a banner into the navigation drawer header. A new AdView is built on each call; adView
     * and adRequest are final so the listener and its retry timer can reuse them.
     */
    public void loadNavigationAd(String adUnitId, final Activity activity,
                                 final NavigationView navigationView, boolean adsEnabled) {

        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.h);
        adView.setAdUnitId(adUnitId);

        try {
            if (!adsEnabled) {

                final AdRequest adRequest;

                // Non-personalized ads unless the user consented to personalized ones
                if ((ConsentInformation.getInstance(activity).getConsentStatus().toString()).equals(ConsentStatus.PERSONALIZED.toString()) || !ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.createNonPersonalizedBundle()).build();
                }

                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    boolean adTask = false;

                    // Started with the listener: for 10 s the ad is requested again every 2.5 s
                    // while the drawer has no header; onAdLoaded() stops it.
                    private CountDownTimer cdt = new CountDownTimer(10000, 2500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (navigationView.getHeaderCount() == 0) {
                                adView.loadAd(adRequest);
                            }
                            adTask = true;
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();

                    @Override
                    public void onAdLoaded() {
                        try {
                            super.onAdLoaded();
                            // Repeated loads from the retry timer can each reach onAdLoaded, so
                            // the header count check keeps the view from being added twice.
                            if (navigationView.getHeaderCount() == 0) {
                                navigationView.addHeaderView(adView);
                            }
                            // Cancelling here ends the retry loop after the first successful load.
                            cdt.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            } else {
                // The ad header that an earlier call added, if any, is removed.
                navigationView.removeHeaderView(navigationView.getHeaderView(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds but does not show the rating dialog. The star views go into the shared star fields so
     * onClick can recolour them, and both buttons read the shared rating at click time. With
     * exitApp true, both buttons start ActivityExitApp with extra cmd set to 1.
     */
    public Dialog createRateDialog(final Activity activity, final boolean exitApp) {

        final Dialog dialog = new Dialog(activity);

        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);

        Button rateNow = viewDialog.findViewById(R.id.btn_rate_now);
        Button rateLater = viewDialog.findViewById(R.id.btn_rate_later);
        star1 = viewDialog.findViewById(R.id.star_1);
        star2 = viewDialog.findViewById(R.id.star_2);
        star3 = viewDialog.findViewById(R.id.star_3);
        star4 = viewDialog.findViewById(R.id.star_4);
        star5 = viewDialog.findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        rating = AppPreferences.getRating(activity);

        // A stored rating outside 1 to 5, such as 0, matches no case and leaves the stars as the
        // layout draws them.
        switch (rating) {
            case 1:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.faded_star);
                star3.setImageResource(R.drawable.faded_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                break;
            case 2:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.faded_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                break;
            case 3:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                break;
            case 4:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.faded_star);
                break;
            case 5:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.yellow_star);
                break;
        }

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click does nothing until a star has been tapped or a stored rating of 1 to 5
                // was loaded.
                if (rating >= 1 && rating <= 5) {

                    if (exitApp) {
                        setExitRequested(true);
                        activity.startActivity(new Intent(activity, ActivityExitApp.class).putExtra("cmd", 1));
                        // Only Rate Now finishes the current activity; Rate Later starts the exit
                        // screen but leaves this activity open.
                        activity.finish();
                    } else {
                        setExitRequested(false);
                    }

                    // High ratings go to the store page, low ones to feedback
                    if (rating > 3) {
                        // A rating of 4 or 5 lands here; 1, 2 and 3 take the feedback branch.
                        MarketLinks.openStorePage(activity, activity.getPackageName());
                    } else {
                        MarketLinks.sendFeedback(activity);
                    }

                    // Saved so the next dialog opens with the same stars lit.
                    AppPreferences.setRating(activity, rating);
                    dialog.dismiss();
                }
            }
        });

        rateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitApp) {
                    setExitRequested(true);
                    activity.startActivity(new Intent(activity, ActivityExitApp.class).putExtra("cmd", 1));
                } else {
                    setExitRequested(false);
                }
                dialog.dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Builds a full-screen VIP offer that the user cannot dismiss until the close button appears.
     * Each call creates a new billing helper in the static field and calls its c() method; the
     * callbacks update the adsRemoved and vip preferences. time is the delay in milliseconds, so
     * the 3000 passed by showInterstitial shows the close button after three seconds.
     */
    public static Dialog createVipDialog(final Activity activity, final int time) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_user, null);

        final ImageButton exitApp = (ImageButton) viewDialog.findViewById(R.id.ib_dialog_exit);
        Button startTrial = (Button) viewDialog.findViewById(R.id.btn_dialog_start_trial);

        // Hidden and non-cancelable at first; onFinish of vipTimer reverses both.
        exitApp.setVisibility(View.INVISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(viewDialog);

        billingHelper = com.b.a.a.a.c.a(activity, activity.getString(R.string.BASE64), new c.b() {
            @Override
            public void a(String s, com.b.a.a.a.h details) {
                try {
                    // This callback sets both the adsRemoved and the vip preference to true.
                    Toast.makeText(activity, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
                    AppPreferences.setAdsRemoved(activity, true);
                    AppPreferences.setVip(activity, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void l_() {
                // Clears both preferences set by the callback above.
                AppPreferences.setAdsRemoved(activity, false);
                AppPreferences.setVip(activity, false);
            }

            @Override
            public void a(int i, Throwable throwable) {
                Toast.makeText(activity, "Unable to process billing", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void m_() {
                // Opens the gate checked by the start-trial button.
                vipPurchased = true;
            }
        });

        billingHelper.c();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The close button appears only after the given delay
                vipTimer = new CountDownTimer(time, 1000) {
                    // The one-second tick is empty; only onFinish changes the dialog.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Fires once the full delay has elapsed after the dialog was shown.
                        exitApp.setVisibility(View.VISIBLE);
                        dialog.setCancelable(true);
                        this.cancel();
                    }
                }.start();
            }
        });

        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        startTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until m_ has set the flag, a tap only shows a toast.
                if (vipPurchased) {
                    billingHelper.a(activity, activity.getString(R.string.ID_VIP));
                } else {
                    Toast.makeText(activity, "Unable to initiate purchase", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog;
    }

    /**
     * Creates a new interstitial and a new VIP dialog on each call and starts loading when
     * adsEnabled is false; the ad itself is shown later by showInterstitialThenNavigate. With
     * adsEnabled true nothing is built and interstitialEnabled is left as it was.
     */
    public void showInterstitial(String adUnitId, Activity activity, boolean adsEnabled, boolean vipTest, boolean exitApp) {

        if (!adsEnabled) {

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // Built now so the ad callbacks can show it; its close button appears after 3000 ms.
            final Dialog vipDialog = createVipDialog(activity, 3000);
            // The returned dialog is not kept; the call rebinds the star fields and reloads
            // rating.
            createRateDialog(activity, exitApp);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // vipTest decides whether the VIP offer follows a closed or finished ad.
                    if (vipTest) {
                        vipDialog.show();
                    }

                    if (exitApp) {
                        // The scene-transition animation is used only on API levels above
                        // LOLLIPOP, that is 22 and up.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                            activity.startActivity(new Intent(activity, ActivityExitApp.class), options.toBundle());
                        } else {
                            activity.startActivity(new Intent(activity, ActivityExitApp.class));
                        }
                    } else {
                        // When not exiting, the next interstitial starts loading at once so a
                        // later showInterstitialThenNavigate can find one ready.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdFailedToLoad(int error) {

                    // Cleared before any fallback, so showInterstitialThenNavigate takes its no-ad
                    // path until onUnityAdsReady or onAdLoaded below sets it again.
                    setInterstitialEnabled(false);

                    try {

                        // The listener below is installed only if UnityAds is not yet initialized;
                        // if onRewardedVideoAdFailedToLoad initialized it first, that method's
                        // listener stays in place and this block is skipped.
                        if (UnityAds.isSupported()) {
                            try {

                                if (!UnityAds.isInitialized()) {

                                    // The final false is the Unity test-mode flag.
                                    UnityAds.initialize(activity, activity.getString(R.string.GAME_ID), new IUnityAdsListener() {
                                        @Override
                                        public void onUnityAdsReady(String s) {
                                            try {
                                                // Unity readiness turns the flag back on, so the
                                                // next showInterstitialThenNavigate shows a Unity ad
                                                // instead of navigating.
                                                setInterstitialEnabled(true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onUnityAdsStart(String s) {

                                        }

                                        @Override
                                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                            try {
                                                if (vipTest) {
                                                    vipDialog.show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                            try {
                                                // Clearing the flag lets
                                                // showInterstitialThenNavigate navigate without an
                                                // ad.
                                                setInterstitialEnabled(false);

                                                if (vipTest) {
                                                    vipDialog.show();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {

                    setInterstitialEnabled(true);

                }
            });

        }
    }

    /**
     * Shows the prepared ad when interstitialEnabled is set, preferring a loaded AdMob
     * interstitial over Unity; navigation then happens in onAdClosed. When the flag is clear and
     * exitApp is true, it opens ActivityExitApp directly. If the flag is set but neither network
     * has an ad ready, the call does nothing.
     */
    public void showInterstitialThenNavigate(Activity activity, boolean adsEnabled, boolean exitApp) {

        if (!adsEnabled && getInterstitialEnabled()) {

            if (interstitialAd != null && interstitialAd.isLoaded()) {

                interstitialAd.show();

            } else if (UnityAds.isInitialized() && UnityAds.isReady()) {

                UnityAds.show(activity, activity.getString(R.string.INTER_UNI));

            }

        } else if (!getInterstitialEnabled()) {

            if (exitApp) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                    activity.startActivity(new Intent(activity, ActivityExitApp.class), options.toBundle());
                } else {
                    activity.startActivity(new Intent(activity, ActivityExitApp.class));
                }
            }
        }
    }

    /**
     * The npa value of 1 is the AdMob network extra that asks for non-personalized ads; the banner
     * builders attach it through AdMobAdapter when consent is not PERSONALIZED.
     */
    public static Bundle createNonPersonalizedBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Called through the rewarded listener interface; it refreshes the play button icon only while
     * media is playing.
     */
    @Override
    public void c() {
        if (PlayMedia.isPlaying()) {
            ActivityHome.playMediaService.setPlayButtonIcon(PlayMedia.isPlaying());
        }
    }

    /**
     * Passes false to setPlayButtonIcon when media is not playing, then calls initAds so a new
     * rewarded ad starts loading.
     */
    @Override
    public void d() {
        if (!PlayMedia.isPlaying()) {
            try {
                ActivityHome.playMediaService.setPlayButtonIcon(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initAds(adUnitId, activity, adsEnabled);
    }

    /**
     * Shows the claim dialog with the image chosen by f() and then calls initAds to load the next
     * rewarded ad. When the ad came from a theme list, the OK button is hidden and claiming
     * unlocks the stored item; otherwise claiming opens ActivityTheme.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        int theme = getRewardTheme();

        final Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reward, null);
        dialog.setContentView(view);

        Button doApply = (Button) view.findViewById(R.id.btn_reward_claim);
        Button won = (Button) view.findViewById(R.id.btn_reward_ok);
        // Looked up through the dialog, which holds the inflated view after setContentView.
        ImageView rewardTheme = (ImageView) dialog.findViewById(R.id.iv_reward_theme);

        rewardTheme.setImageResource(theme);

        if (themeAdapter != null) {
            won.setVisibility(View.GONE);
        }

        doApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (themeAdapter != null && themeItems != null) {

                    themeItems.get(selectedPosition).setUnlocked(true);
                    themeAdapter.f();

                } else {

                    activity.startActivity(new Intent(activity, ActivityTheme.class));
                }
            }
        });

        won.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        initAds(adUnitId, activity, adsEnabled);
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    /**
     * Falls back to Unity Ads by initializing it if no earlier call has; the finish callback
     * installed here builds the same claim dialog as onRewarded.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {

            try {

                if (UnityAds.isSupported()) {

                    try {

                        if (!UnityAds.isInitialized()) {

                            UnityAds.initialize(activity, activity.getString(R.string.GAME_ID), new IUnityAdsListener() {
                                @Override
                                public void onUnityAdsReady(String s) {

                                }

                                @Override
                                public void onUnityAdsStart(String s) {

                                }

                                @Override
                                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                                    try {

                                        // This path does not call f(), so the image is whatever
                                        // rewardTheme last held, or 0 if f() has never run.
                                        int theme = getRewardTheme();

                                        final Dialog dialog = new Dialog(activity);
                                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_reward, null);
                                        dialog.setContentView(view);

                                        Button doApply = (Button) view.findViewById(R.id.btn_reward_claim);
                                        Button won = (Button) view.findViewById(R.id.btn_reward_ok);
                                        ImageView rewardTheme = (ImageView) dialog.findViewById(R.id.iv_reward_theme);

                                        rewardTheme.setImageResource(theme);

                                        if (themeAdapter != null) {
                                            won.setVisibility(View.GONE);
                                        }

                                        doApply.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                                if (themeAdapter != null && themeItems != null) {

                                                    themeItems.get(selectedPosition).setUnlocked(true);
                                                    themeAdapter.f();

                                                } else {

                                                    activity.startActivity(new Intent(activity, ActivityTheme.class));
                                                }
                                            }
                                        });

                                        won.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();

                                        // Each Unity finish starts a new AdMob rewarded load.
                                        initAds(adUnitId, activity, adsEnabled);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

                                }
                            }, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void e() {

    }

    /**
     * Picks the theme to reward, saves its expiry in prefs, sets the image for the claim dialog
     * and calls initAds to load the next rewarded ad. onRewarded reads the rewardTheme set here.
     */
    @Override
    public void f() {

        // nextInt(7) returns 0 to 6, so the random position is 3 to 9, inside the ten slots
        // initAds fills.
        int position = new Random().nextInt(7) + 3;

        // A position stored by showRewardedAd overrides the random pick; for example
        // selectedPosition 5 uses the ids for bg_05 and demo_05.
        if (themeAdapter != null) {
            position = selectedPosition;
        }

        // The rewarded theme stays unlocked until the same time tomorrow
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        calendar.add(Calendar.DATE, 1);
        Date tomorrow = calendar.getTime();

        prefsEditor = prefs.edit();
        // The key is the background drawable id as text and the value is Date.toString() of now
        // plus one calendar day; Calendar.add rolls over month and year ends. apply() writes in
        // the background without returning a result.
        prefsEditor.putString(String.valueOf(bgResIds[position]), tomorrow.toString());
        prefsEditor.apply();

        setRewardTheme(demoResIds[position]);

        initAds(adUnitId, activity, adsEnabled);

    }

    private int getRewardTheme() {
        return rewardTheme;
    }

    private void setRewardTheme(int rewardTheme) {
        this.rewardTheme = rewardTheme;
    }

    /**
     * Handles only the five star views bound by createRateDialog; each lights the stars up to the
     * tapped one and stores that count in rating. Any other view id matches no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_1:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.faded_star);
                star3.setImageResource(R.drawable.faded_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                rating = 1;
                break;
            case R.id.star_2:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.faded_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                rating = 2;
                break;
            case R.id.star_3:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.faded_star);
                star5.setImageResource(R.drawable.faded_star);
                rating = 3;
                break;
            case R.id.star_4:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.faded_star);
                rating = 4;
                break;
            case R.id.star_5:
                star1.setImageResource(R.drawable.yellow_star);
                star2.setImageResource(R.drawable.yellow_star);
                star3.setImageResource(R.drawable.yellow_star);
                star4.setImageResource(R.drawable.yellow_star);
                star5.setImageResource(R.drawable.yellow_star);
                rating = 5;
                break;
        }
    }

    /**
     * Loads a banner into container and shows closeButton once it has loaded; with adsEnabled true
     * it clears the container instead. A failed load retries once through loadBannerAd with the
     * BANNER_ID unit in place of the given one.
     */
    public void loadBanner(final Activity activity, final FrameLayout container,
                           final ImageButton closeButton, final String adUnitId, boolean adsEnabled) {

        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.h);
        adView.setAdUnitId(adUnitId);

        try {
            if (!adsEnabled) {

                final AdRequest adRequest;

                // Same consent rule as loadNavigationAd. Ads are personalized only when consent is
                // PERSONALIZED or ConsentInformation.isRequestLocationInEeaOrUnknown() is false;
                // otherwise npa extras are attached.
                if ((ConsentInformation.getInstance(activity).getConsentStatus().toString()).equals(ConsentStatus.PERSONALIZED.toString()) || !ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.createNonPersonalizedBundle()).build();
                }

                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            super.onAdLoaded();
                            // The view is added only after a successful load, so the container
                            // stays empty while loading and on failure.
                            container.addView(adView);
                            closeButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Fall back to the default banner unit
                        loadBannerAd(activity, container, closeButton, activity.getResources().getString(R.string.BANNER_ID));
                    }
                });
            } else {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second attempt for loadBanner, using a different AdSize and the unit passed in as bannerId.
     */
    private void loadBannerAd(final Activity activity, final FrameLayout container,
                              final ImageButton closeButton, final String bannerId) {

        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(bannerId);

        try {
            // This fallback checks AppPreferences.isPremium rather than an adsEnabled argument. On
            // failure it only hides the close button, so a banner gets at most two load attempts.
            if (!AppPreferences.isPremium(activity)) {

                final AdRequest adRequest;

                if ((ConsentInformation.getInstance(activity).getConsentStatus().toString()).equals(ConsentStatus.PERSONALIZED.toString()) || !ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdsHelper.createNonPersonalizedBundle()).build();
                }

                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            super.onAdLoaded();
                            container.addView(adView);
                            closeButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Hides the close button, since no banner was added to the container.
                        closeButton.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            } else {
                container.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
