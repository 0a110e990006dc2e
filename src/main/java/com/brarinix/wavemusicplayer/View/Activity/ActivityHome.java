/*
 * Runs the music player's home screen: five pager tabs built from the static MusicLibrary lists, a
 * mini player bar at the bottom, a navigation drawer, ads, ad consent and in-app billing. Tab
 * fragments report song taps through playSong, which starts or feeds the PlayMedia service, fills
 * the bar and starts a progress chain that repeats every second. Broadcast receivers, registered
 * on the first onResume and unregistered in onDestroy, keep the bar's song info and play icon
 * current, reload ads after connectivity changes and start storage rescans. The service reference,
 * bound flag, current song and screen size are public static fields, so they outlive this instance
 * and other classes can read them.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.a.c;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;
import com.brarinix.wavemusicplayer.Service.PlayMedia;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.Unclassify.MarketLinks;
import com.brarinix.wavemusicplayer.View.adapter.HomePagerAdapter;
import com.brarinix.wavemusicplayer.View.ads.AdsHelper;
import com.brarinix.wavemusicplayer.View.favourite.AlbumFragment;
import com.brarinix.wavemusicplayer.View.favourite.ArtistFragment;
import com.brarinix.wavemusicplayer.View.favourite.FavouriteFragment;
import com.brarinix.wavemusicplayer.View.favourite.PlaylistFragment;
import com.brarinix.wavemusicplayer.View.favourite.SongFragment;
import com.brarinix.wavemusicplayer.data.model.Song;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Registers itself with each tab fragment that takes a callback, so song taps from the favourites
 * and tracks tabs arrive in playSong.
 */
public class ActivityHome extends FragmentActivity implements c.b, SongFragment.SongPlayCallback {
    /**
     * Created and given its first load request in each onCreate; being static, a newer home screen
     * replaces the older one's ad.
     */
    public static InterstitialAd interstitialAd;
    /**
     * One intent aimed at PlayMedia is reused for every playSong call, so each call overwrites the
     * songIdExtra left by the one before.
     */
    public static Intent playIntent;
    /**
     * Set both by playSong and by songInfoReceiver. playSong compares it by reference, so a
     * different Song object with the same id counts as a new song.
     */
    public static Song currentSong;
    /**
     * Assigned on connect and not cleared on disconnect, so it keeps the last service object even
     * while isServiceBound is false.
     */
    public static PlayMedia playMediaService;
    /**
     * Rebuilt in each onCreate; onDestroy unbinds with whichever connection is current at that
     * moment.
     */
    public static ServiceConnection serviceConnection;
    /**
     * Used both for the broadcasts sent by the play button and playSong and as the filter of
     * playStateReceiver, so this screen also receives its own broadcasts.
     */
    public static String notificationAction = "action_notification";
    /**
     * Extra that carries the play state; playStateReceiver reads true when it is missing.
     */
    public static String isPlayingExtra = "isMusicPlaying";
    /**
     * The platform's connectivity change broadcast action, used as the filter for
     * connectivityReceiver.
     */
    public static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Both sizes are filled in pixels by readScreenSize on a background thread and hold 0 until it
     * runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onDestroy. Every
     * call on playMediaService here is guarded by it, except in updateProgressBar and the onResume
     * timer.
     */
    public static boolean isServiceBound;
    /**
     * Key in the "my_setting" preferences whose int value is a drawable resource id for the
     * drawer; onResume reads it into currentTheme.
     */
    public static String themeResourceKey = "theme_resource";
    public static int currentTheme;
    private ImageButton searchButton;
    private ImageButton expandMenuButton;
    private ImageButton giftButton;
    private ImageButton vipButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ProgressBar progressBar;
    private LinearLayout playingLayout;
    private LinearLayout headerLayout;
    private TextView songNameText;
    private TextView artistNameText;
    private ImageView artistImage;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton playButton;
    private SongFragment tracksFragment;
    private FavouriteFragment favouritesFragment;
    private AlbumFragment albumsFragment;
    private ArtistFragment artistsFragment;
    private PlaylistFragment playlistsFragment;
    private HomePagerAdapter pagerAdapter;
    private BroadcastReceiver songInfoReceiver;
    private BroadcastReceiver playStateReceiver;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver scanReceiver;
    private BroadcastReceiver dismissReceiver;
    /**
     * Stays true for this instance once onResume has registered the four receivers, so later
     * resumes skip registration.
     */
    private boolean receiversRegistered;
    private Dialog rateDialog;
    private Dialog vipDialog;
    private Dialog startupDialog;
    private Dialog loadingDialog;
    /**
     * Both helpers stay null until connectivityReceiver first fires, since no other code here
     * creates them; the gift, rate and back actions call adHelper.
     */
    private AdsHelper adHelper;// rewarded
    private AdsHelper interstitialHelper;
    /**
     * Bound to the main looper, so every progress update touches the views on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private c billingProcessor;
    /**
     * Set to true only in m_; purchaseRemoveAds refuses to start a purchase before then.
     */
    private boolean isBillingReady = false;
    /**
     * The order of steps matters: views are found before billing, fonts and listeners use them,
     * and removeDuplicateSongs runs before setupViewPager so the fragments receive the
     * deduplicated static lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("aaaaaHome","OnCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //init ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTER_ID));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Returns at once; the consent status is handled later in the listener set up in
        // requestConsentInfo.
        requestConsentInfo();
        // map controls
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        navigationView = findViewById(R.id.nav_view);
        playingLayout = findViewById(R.id.layout_playing);
        songNameText = findViewById(R.id.bottom_tv_songName);
        artistNameText = findViewById(R.id.bottom_tv_artistName);
        nextButton = findViewById(R.id.bottom_ib_next);
        playButton = findViewById(R.id.bottom_ib_play);
        prevButton = findViewById(R.id.bottom_ib_prev);
        artistImage = findViewById(R.id.bottom_img_artist);
        progressBar = findViewById(R.id.bottom_processBar);
        searchButton = findViewById(R.id.ib_toolbar_search);
        expandMenuButton = findViewById(R.id.ib_toolbar_expandMenu);
        giftButton = findViewById(R.id.ib_toolbar_gift);
        vipButton = findViewById(R.id.ib_toolbar_vip);
        drawerLayout = findViewById(R.id.drawerMain);
        headerLayout = findViewById(R.id.header_navigation);

        //init billing
        try {
            // Any exception here is only printed; if the factory call itself throws,
            // billingProcessor stays null.
            billingProcessor = c.a(this, getString(R.string.BASE64), this);
            billingProcessor.c();
        }catch (Exception e){
            e.printStackTrace();
        }
        //config font
        songNameText.setTypeface(AppPreferences.getTitleTypeface(getApplicationContext()));
        artistNameText.setTypeface(AppPreferences.getArtistTypeface(getApplicationContext()));
        playIntent = new Intent(this, PlayMedia.class);
        // Both dialogs come from the same factory and differ only in the int argument. At launch
        // only users who are not premium see the first one.
        startupDialog = AdsHelper.createVipDialog(this, 3000);
        vipDialog = AdsHelper.createVipDialog(this, 0);
        if (!AppPreferences.isPremium(getApplicationContext())) startupDialog.show();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayMedia.LocalBinder binder = (PlayMedia.LocalBinder) service;
                playMediaService = binder.getService();
                isServiceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                isServiceBound = false;
            }
        };
        // Finds the broadcast song id by a linear scan of MusicLibrary.allSongs, stopping at the
        // first match. A missing extra reads as -1, and an id with no match leaves the bar, the
        // icon and currentSong unchanged.
        songInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(PlayMedia.songIdExtra, -1);
                for (Song element : MusicLibrary.allSongs) {
                    if (id == element.getId()) {
                        //get and display song info here using current element
                        songNameText.setText(element.getTitle());
                        artistNameText.setText(element.getArtist());
                        Uri albumArtUri = ContentUris.withAppendedId(
                                Uri.parse("content://media/external/audio/albumart"),
                                element.getAlbumId());
                        Glide.with(getApplicationContext())
                                .load(albumArtUri)
                                .apply(RequestOptions.placeholderOf(R.drawable.ava_song).error(R.drawable.ava_song))
                                .into(artistImage);
                        // Any matched song change sets the pause icon, whatever play state the
                        // service is in.
                        playButton.setImageResource(R.drawable.ic_pause_miniplayer);
                        currentSong = element;
                        break;
                    }
                }
            }
        };
        playStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isPlaying = intent.getBooleanExtra(isPlayingExtra, true);
                setPlayButtonIcon(isPlaying);
            }
        };
        // Each connectivity broadcast replaces both helpers with new instances, then loads the
        // rewarded ad, the drawer's native ad and interstitials. The premium flag is read fresh
        // for every call.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // reload the ads when the connectivity changes
                interstitialHelper = new AdsHelper();
                interstitialHelper.showInterstitial(getResources().getString(R.string.INTER_ID), ActivityHome.this,
                        AppPreferences.isPremium(getApplicationContext()), false, false);
                adHelper = new AdsHelper();
                adHelper.initAds(getResources().getString(R.string.REWARDEDVIDEO), ActivityHome.this,
                        AppPreferences.isPremium(getApplicationContext()));
                adHelper.loadNavigationAd(getResources().getString(R.string.NATIVE_L_A),
                        ActivityHome.this, navigationView,
                        AppPreferences.isPremium(getApplicationContext()));
                adHelper.showInterstitial(getResources().getString(R.string.INTER_ID),
                        ActivityHome.this, AppPreferences.isPremium(getApplicationContext()), false, true);
            }
        };
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rescanStorage();
            }
        };
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // A NullPointerException from deduplication, such as a null static list or a null artist
        // or album name, replaces all three lists with empty ones, including an allSongs that was
        // not null.
        try {
            //remove duplicate
            removeDuplicateSongs();
        } catch (NullPointerException e) {
            MusicLibrary.allSongs = new ArrayList<>();
            MusicLibrary.albums = new ArrayList<>();
            MusicLibrary.artists = new ArrayList<>();
        }
        setupViewPager();
        // Reads the display size off the UI thread; code that reads screenWidth or screenHeight
        // before this thread finishes gets 0.
        Thread readScreenSizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readScreenSize();
                // Starts with the mini player at height 0. It is shown again by playSong, or by
                // onResume when the service is bound. Views are changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMiniPlayerLayout(false, false);
                    }
                });
            }
        });
        readScreenSizeThread.start();
        //init event
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens the full player only while bound; a tap before the service connects does nothing.
        playingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isServiceBound) {
                        Intent playIntent = new Intent(getApplicationContext(), ActivityPlay.class);
                        startActivity(playIntent);
                        overridePendingTransition(R.anim.side_in_top, R.anim.side_in_bottom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The controls are locked before the bound check, so they lock for 800 ms even
                    // when no service is bound.
                    disableControlsTemporarily();
                    if (isServiceBound) {
                        // The state is read before the toggle and passed in, and read again
                        // afterwards for the broadcast. playStateReceiver here picks that
                        // broadcast up and sets the icon to match.
                        playMediaService.playPause(PlayMedia.isPlaying());
                        Intent notificationIntent = new Intent(notificationAction);
                        notificationIntent.putExtra(isPlayingExtra, PlayMedia.isPlaying());
                        sendBroadcast(notificationIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    disableControlsTemporarily();
                    if (isServiceBound) {
                        // Uses the play mode held statically by ActivityPlay. The song list and
                        // favourites adapter are refreshed once, 300 ms later; the 100 ms ticks do
                        // nothing.
                        playMediaService.playNext(ActivityPlay.playMode);
                        CountDownTimer timer = new CountDownTimer(300, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    tracksFragment.refreshList();
                                    favouritesFragment.refreshAdapter();
                                    cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        timer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    disableControlsTemporarily();
                    if (isServiceBound) {
                        // Same flow as the next button: step back using ActivityPlay's play mode,
                        // then refresh both lists once after 300 ms.
                        playMediaService.playPrevious(ActivityPlay.playMode);
                        CountDownTimer timer = new CountDownTimer(300, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    tracksFragment.refreshList();
                                    favouritesFragment.refreshAdapter();
                                    cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        timer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getApplicationContext(), ActivitySearch.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs for users who are not premium only. If showing the rewarded ad throws, the helper
        // is initialised again and the show is tried once more; a second failure is only printed
        // by the outer catch.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!AppPreferences.isPremium(getApplicationContext())) {
                        try {
                            adHelper.showRewardedAd(null, -1, null);
                        } catch (Exception e) {
                            adHelper.initAds(getResources().getString(R.string.REWARDEDVIDEO), ActivityHome.this,
                                    AppPreferences.isPremium(getApplicationContext()));
                            adHelper.showRewardedAd(null, -1, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        expandMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    drawerLayout.openDrawer(Gravity.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    vipDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns true for every item, including ids that match no case. Only the ads, theme and
        // VIP items close the drawer first; the rescan closes it after its 3000 ms wait.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_drawer_feedback:
                        MarketLinks.sendFeedback(getApplicationContext());
                        break;
                    case R.id.item_drawer_ads:
                        drawerLayout.closeDrawer(Gravity.START);
                        purchaseRemoveAds();
                        break;
                    case R.id.item_drawer_theme:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent themeIntent = new Intent(ActivityHome.this, ActivityTheme.class);
                        startActivity(themeIntent);
                        break;
                    case R.id.item_drawer_policy:
                        // The same LINK_POLICY string also serves as the privacy URL of the
                        // consent form.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.LINK_POLICY)));
                        startActivity(intent);
                        break;
                    case R.id.item_drawer_rate:
                        rateDialog = adHelper.createRateDialog(ActivityHome.this, false);
                        rateDialog.show();
                        break;
                    case R.id.item_drawer_share:
                        MarketLinks.shareApp(ActivityHome.this);
                        break;
                    case R.id.item_drawer_vip:
                        drawerLayout.closeDrawer(Gravity.START);
                        vipDialog.show();
                        break;
                    case R.id.item_drawer_scanStorage:
                        rescanStorage();
                        break;
                }
                return true;
            }
        });
    }
    /**
     * consent for load personalized or non-personalized ads
     */
    ConsentForm consentForm;
    /**
     * PERSONALIZED and NON_PERSONALIZED are stored back as they are. A failed update does nothing,
     * so the stored status stays as it was.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        setConsentPersonalized();
                        break;
                    case NON_PERSONALIZED:
                        setConsentNonPersonalized();
                        break;
                    case UNKNOWN:
                        // For UNKNOWN, the form is shown only when the request comes from the EEA or
                        // an unknown place; otherwise personalized consent is stored.
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            setConsentPersonalized();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * If LINK_POLICY is not a valid URL, the builder receives a null URL. The form appears only
     * after loading finishes, through onConsentFormLoaded.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.LINK_POLICY));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (consentForm != null)
                            consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (userPrefersAdFree) {
                            try {
                                purchaseRemoveAds();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setConsentPersonalized();
                                    break;
                                case NON_PERSONALIZED:
                                    setConsentNonPersonalized();
                                    break;
                                case UNKNOWN:
                                    setConsentNonPersonalized();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String s) {
                        // Consent form error.

                    }

                    @Override
                    public void onConsentFormOpened() {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        consentForm.load();
    }

    /**
     * Each of these two methods only writes one fixed status to the consent store for this
     * context.
     */
    private void setConsentPersonalized() {
        ConsentInformation
                .getInstance(ActivityHome.this)
                .setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    private void setConsentNonPersonalized() {
        ConsentInformation
                .getInstance(ActivityHome.this)
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Shows a loading dialog that can't be cancelled, builds a MusicLibrary without keeping it,
     * and runs the follow-up steps once after a fixed 3000 ms, with no check that any earlier work
     * has finished. An exception in deduplication or in the fragment refresh skips the dismiss, so
     * the dialog stays up.
     */
    public void rescanStorage() {
        loadingDialog = new Dialog(this);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_loading, null);
        loadingDialog.setContentView(dialogView);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        MusicLibrary musicLibrary = new MusicLibrary(getApplicationContext());
        new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    removeDuplicateSongs();
                    refreshFragments();
                    loadingDialog.dismiss();
                    drawerLayout.closeDrawer(Gravity.START);
                    // The bar is hidden after every rescan and comes back with the next playSong
                    // or a resume while bound; the service's song list is updated only while
                    // bound.
                    setMiniPlayerLayout(false, false);
                    if (isServiceBound) {
                        playMediaService.updateSongList();
                    }
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Needs the fragments created by setupViewPager; before it runs these fields are null.
     */
    private void refreshFragments() {
        favouritesFragment.resetList();
        tracksFragment.loadSongs();
        albumsFragment.refresh();
        artistsFragment.refresh();
    }


    private void readScreenSize() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;
        Log.e("WindowDimension: ", screenWidth + " " + screenHeight);
    }

    /**
     * Height 0 hides the bar but keeps it in the layout, and WRAP_CONTENT shows it. New params
     * replace the old ones entirely, so any weight or margin the layout gave the bar is dropped.
     */
    private void setMiniPlayerLayout(boolean isShow, boolean withAnimation) {
        LinearLayout.LayoutParams params;
        if (!isShow) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
            );
        } else {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }
        playingLayout.setLayoutParams(params);
        if (withAnimation) {
            playingLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.float_right));
        }
    }

    /**
     * Adds one artist entry per track holding only the id, artist and album id, then removes
     * repeats and keeps the first. With artists A, B, A, C, B, pass i=0 removes the A at index 2
     * to give A, B, C, B, and pass i=1 removes the last B to give A, B, C. Albums are reduced the
     * same way by name. Because the artist list is appended to and not cleared, entries already
     * there come first and survive a repeat call.
     */
    private void removeDuplicateSongs() {
        for (Song song : MusicLibrary.allSongs) {
            MusicLibrary.artists.add(new Song(song.getId(), "", "", song.getArtist(), "", "", "", song.getAlbumId()));
        }
        for (int i = 0; i < MusicLibrary.artists.size(); i++) {
            // k counts down from the end, so removing index k shifts only entries already checked,
            // and index i never moves.
            for (int k = MusicLibrary.artists.size() - 1; k > i; k--) {
                if (MusicLibrary.artists.get(i).getArtist().equals(MusicLibrary.artists.get(k).getArtist())) {
                    MusicLibrary.artists.remove(k);
                }
            }
        }
        for (int i = 0; i < MusicLibrary.albums.size(); i++) {
            for (int k = MusicLibrary.albums.size() - 1; k > i; k--) {
                if (MusicLibrary.albums.get(i).getName().equals(MusicLibrary.albums.get(k).getName())) {
                    MusicLibrary.albums.remove(k);
                }
            }
        }
    }

    /**
     * The order of addFragment sets tab positions 0 to 4. Favourites is tab 0, with an empty title
     * and an icon instead. An offscreen limit of 5 covers the other four pages, so every fragment
     * stays alive for refreshFragments and the next and previous refreshes.
     */
    private void setupViewPager() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        favouritesFragment = new FavouriteFragment();
        favouritesFragment.setPlayCallback(this);
        tracksFragment = new SongFragment();
        tracksFragment.setPlaybackData(MusicLibrary.allSongs, this);
        albumsFragment = new AlbumFragment();
        albumsFragment.setAlbums(MusicLibrary.albums);
        artistsFragment = new ArtistFragment();
        artistsFragment.setArtists(MusicLibrary.artists);
        playlistsFragment = new PlaylistFragment();
        pagerAdapter.addFragment(favouritesFragment, "");
        pagerAdapter.addFragment(tracksFragment, "Tracks");
        pagerAdapter.addFragment(albumsFragment, "Albums");
        pagerAdapter.addFragment(artistsFragment, "Artists");
        pagerAdapter.addFragment(playlistsFragment, "Playlists");
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_favourite_on);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 shows the filled favourite icon only while it is the selected page.
                if (position == 0)
                    tabLayout.getTabAt(0).setIcon(R.drawable.ic_favourite_on);
                else
                    tabLayout.getTabAt(0).setIcon(R.drawable.ic_favourite_off);
            }
        });
    }

    /**
     * Every call schedules exactly one further call, until this screen is destroyed. A successful
     * read repeats after 1000 ms on the main thread's progressHandler, replacing any update still
     * pending there, so one chain runs however often playback starts. Any exception, such as a null
     * service or an unparseable duration, retries after 1500 ms.
     */
    private void updateProgressBar() {
        if (isDestroyed()) {
            return;
        }
        try {
            // The duration is a String and must parse as a whole number: "215000" gives a maximum
            // of 215000, and the position is shown on that same scale. A value that does not parse
            // takes the retry path below.
            progressBar.setMax(Integer.parseInt(playMediaService.getDuration()));
            progressBar.setProgress(playMediaService.getCurrentPosition());
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgressBar();
                }
            }, 1000);
        } catch (Exception e) {
            // This timer is not posted on progressHandler, so removing that handler's callbacks
            // cannot stop it. Once its retry succeeds, that call clears the handler, and the
            // chains join into one again.
            CountDownTimer timer = new CountDownTimer(1500, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        updateProgressBar();
                        cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Changes only the title, artist and art; the play icon and currentSong are left to the
     * callers.
     */
    private void updateBottomBar(Song song) {
        songNameText.setText(song.getTitle());
        artistNameText.setText(song.getArtist());
        Uri albumArtUri = ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"),
                song.getAlbumId());
        Glide.with(getApplicationContext())
                .load(albumArtUri)
                .apply(RequestOptions.placeholderOf(R.drawable.ava_song).error(R.drawable.ava_song))
                .into(artistImage);
    }

    public void setDrawerBackground(int resource) {
        drawerLayout.setBackgroundResource(resource);
    }

    /**
     * Locks the bar and all three buttons for 800 ms; a tap at 0 ms makes them clickable again at
     * 800 ms. The 500 ms tick does nothing.
     */
    private void disableControlsTemporarily() {
        playingLayout.setClickable(false);
        nextButton.setClickable(false);
        prevButton.setClickable(false);
        playButton.setClickable(false);
        new CountDownTimer(800, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    playingLayout.setClickable(true);
                    nextButton.setClickable(true);
                    prevButton.setClickable(true);
                    playButton.setClickable(true);
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The bar is shown, with its animation, before the same-song check, so tapping the song
     * already playing still reveals the bar and only shows a toast.
     */
    @Override
    public void playSong(Song song, int position, List<Song> data) {
        try {
            setMiniPlayerLayout(true, true);
            if (currentSong == song) {
                Toast.makeText(ActivityHome.this, "This song is now playing", Toast.LENGTH_SHORT).show();
            } else {
                playIntent.putExtra(PlayMedia.songIdExtra, song.getId());
                // While bound, the id travels by calling the service's onBind with the intent
                // directly. Otherwise the service is started and then bound, and the start keeps
                // it running apart from this binding.
                if (isServiceBound) {
                    playMediaService.onBind(playIntent);
                } else {
                    startService(playIntent);
                    bindService(playIntent, serviceConnection, BIND_AUTO_CREATE);
                }
                setMiniPlayerLayout(true, true);
                Intent notificationIntent = new Intent(notificationAction);
                notificationIntent.putExtra(isPlayingExtra, true);
                // Announces playing=true, which playStateReceiver here turns into the pause icon.
                sendBroadcast(notificationIntent);
                updateBottomBar(song);
                currentSong = song;
                // The background thread sleeps 1 s and then hands the first progress update to
                // progressHandler.
                Thread updateProgressBarThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            // The updates run on the main thread, and this thread ends here.
                            progressHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgressBar();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                updateProgressBarThread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True shows the pause icon and false the play icon, so the button always offers the opposite
     * of the current state.
     */
    private void setPlayButtonIcon(boolean isPlay) {
        if (!isPlay) {
            playButton.setImageResource(R.drawable.ic_play_miniplayer);
        } else {
            playButton.setImageResource(R.drawable.ic_pause_miniplayer);
        }
    }

    @Override
    protected void onResume() {
        // The receivers are registered on the first resume only: they keep listening while other
        // screens cover this one, and onDestroy unregisters them.
        if (!receiversRegistered) {
            receiversRegistered = true;
            registerReceiver(songInfoReceiver, new IntentFilter(PlayMedia.songChangedAction));
            registerReceiver(playStateReceiver, new IntentFilter(notificationAction));
            registerReceiver(connectivityReceiver, new IntentFilter(connectivityAction));
            registerReceiver(scanReceiver, new IntentFilter(ActivitySongFailed.scanAction));
        }
        // While bound, the bar is first filled from the service getters with album id 0. After 500
        // ms the library copy of the song, if one is found, replaces it with the right art. If no
        // song matches, the first values stay.
        if (isServiceBound) {
            setMiniPlayerLayout(true, false);
            Song song = new Song(playMediaService.getCurrentSongId(),
                    playMediaService.getSongTitle(),
                    "",
                    playMediaService.getArtistName(),
                    "",
                    playMediaService.getDuration(),
                    "",
                    0);
            updateBottomBar(song);
            updateProgressBar();
            CountDownTimer timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        if (PlayMedia.isPlaying()) {
                            playButton.setImageResource(R.drawable.ic_pause_miniplayer);
                        } else {
                            playButton.setImageResource(R.drawable.ic_play_miniplayer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        playButton.setImageResource(R.drawable.ic_play_miniplayer);
                    }
                    try {
                        for (Song song : MusicLibrary.allSongs) {
                            if (song.getId() == playMediaService.getCurrentSongId()) {
                                updateBottomBar(song);
                                updateProgressBar();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        setMiniPlayerLayout(false, false);
                    }
                    cancel();
                }
            };
            timer.start();

        } else {
            // While unbound, only the play icon is set, from PlayMedia's static state, and the bar
            // is left as it is.
            setPlayButtonIcon(PlayMedia.isPlaying());
        }
        SharedPreferences sharedPreferences = getSharedPreferences("my_setting", MODE_PRIVATE);
        currentTheme = sharedPreferences.getInt(themeResourceKey, AppPreferences.defaultTheme);
        // A trial date is stored under the theme's resource id written as decimal text. The
        // pattern reads the English form that Date.toString produces. A missing or unparseable
        // value becomes the current time, whose before(now) is false, so the theme is kept. A date
        // one day ago is earlier and prints differently, so the default theme is used.
        String timeTrial = sharedPreferences.getString(String.valueOf(currentTheme), "");
        Date now = new Date();
        Date trialDate;
        try {
            DateFormat format = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            trialDate = format.parse(timeTrial);
        } catch (ParseException e) {
            trialDate = new Date();
            e.printStackTrace();
        }
        // the trial of the theme has expired
        if (!trialDate.toString().equals(now.toString()) && trialDate.before(now)) {
            currentTheme = AppPreferences.defaultTheme;
        }
        setDrawerBackground(currentTheme);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only while bound, and errors are ignored. The flag is cleared, since no
        // disconnect is reported for an unbind, so a new home screen binds again. Each receiver is
        // unregistered once here.
        if (isServiceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isServiceBound = false;
        }
        if (songInfoReceiver != null) {
            unregisterReceiver(songInfoReceiver);
        }
        if (playStateReceiver != null) {
            unregisterReceiver(playStateReceiver);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With the drawer closed, a coin flip decides: heads shows the rate dialog when rate status
        // is 0, and otherwise opens ActivityExitApp. Tails always opens ActivityExitApp. An open
        // drawer is closed.
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            Random random = new Random();
            if (random.nextBoolean()) {
                if (AppPreferences.getRating(getApplicationContext()) == 0) {
                    adHelper.createRateDialog(this, true).show();
                } else {
                    Intent intent = new Intent(this, ActivityExitApp.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, ActivityExitApp.class);
                startActivity(intent);
            }
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ActivityHome.this);
                Intent intent = new Intent(this, ActivityExitApp.class);
                startActivity(intent, options.toBundle());
            } else {
                Intent intent = new Intent(this, ActivityExitApp.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Until m_ has set isBillingReady, only a billing_not_initialized toast appears and no
     * purchase starts.
     */
    private void purchaseRemoveAds() {
        if (isBillingReady) {
            billingProcessor.a(this, getString(R.string.ID_REMOVE_ADS));
        } else
            Toast.makeText(this, R.string.billing_not_initialized, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the flag both ways, so when billingProcessor.b returns false, an earlier true is
     * cleared. An exception leaves the stored value as it was.
     */
    private void saveRemoveAdsPurchase() {
        try {
            if (billingProcessor.b(getString(R.string.ID_REMOVE_ADS))) {
                AppPreferences.setAdsRemoved(this, true);
            } else {
                AppPreferences.setAdsRemoved(this, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as saveRemoveAdsPurchase, applied to the VIP product id and flag.
     */
    private void saveVipPurchase() {
        try {
            if (billingProcessor.b(getString(R.string.ID_VIP))) {
                AppPreferences.setVip(this, true);
            } else {
                AppPreferences.setVip(this, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void l_() {

    }


 @Override
 protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);

 }

    /**
     * Compares the product id with the VIP id first, then with the remove-ads id, and saves only
     * the matching flag; any other id changes nothing.
     */
    @Override
    public void a(String productId, com.b.a.a.a.h details) {
        if (productId.equals(getResources().getString(R.string.ID_VIP))) {
            saveVipPurchase();
        } else if (productId.equals(getResources().getString(R.string.ID_REMOVE_ADS))) {
            saveRemoveAdsPurchase();
        }

    }

    /**
     * Shows the same purchase_cancel toast whatever the error code or throwable is.
     */
    @Override
    public void a(int errorCode, Throwable error) {
        Toast.makeText(this, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();

    }

    /**
     * Reads the remove-ads state again before marking billing ready; the VIP flag is not read
     * again here.
     */
    @Override
    public void m_() {
        saveRemoveAdsPurchase();
        isBillingReady = true;
    }

    /**
     * billingProcessor gets the result first, and super runs only when it returns false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
