/*
 * Drives the app's rating, premium, consent, exit and reward flows from the home screen under
 * Robolectric, checking started intents, dialogs, toasts and stored preferences. Each test starts
 * from AppTestBase's fresh state with ad fills off, and turns MobileAds.fill on where an ad has to
 * load. Delays are stepped with idle, so the times asserted, such as the close button appearing at
 * 3000 ms, are main-looper time.
 */
package com.brarinix.wavemusicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brarinix.wavemusicplayer.View.Activity.ActivityExitApp;
import com.brarinix.wavemusicplayer.View.Activity.ActivityHome;
import com.brarinix.wavemusicplayer.View.Activity.ActivityTheme;
import com.brarinix.wavemusicplayer.View.Unclassify.AppPreferences;
import com.brarinix.wavemusicplayer.View.Unclassify.MarketLinks;
import com.brarinix.wavemusicplayer.View.ads.AdsHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {
    /**
     * Star views in order, so index i holds the star for a rating of i+1.
     */
    private static final int[] STARS = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};

    @Test
    public void rateDialog() {
        ActivityHome home = startHome();
        tapDrawer(home, "Rate");
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_rate_now).performClick();
        // With no star chosen yet, Rate now starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        d.findViewById(R.id.star_4).performClick();
        // After star 4 is tapped, stars 1 to 4 are yellow and star 5 is faded: i < 4 covers
        // indices 0 to 3.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 4 ? R.drawable.yellow_star : R.drawable.faded_star, imageRes(d.findViewById(STARS[i])));
        }
        d.findViewById(R.id.btn_rate_now).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MarketLinks.STORE_URL + home.getPackageName(), store.getDataString());
        // A rating of 2 starts a mail intent to the feedback address instead of the store, and the
        // rating is stored.
        d.findViewById(R.id.star_2).performClick();
        d.findViewById(R.id.btn_rate_now).performClick();
        assertEquals("mailto:" + MarketLinks.FEEDBACK_MAIL, shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(2, AppPreferences.getRating(home));
        d.findViewById(R.id.btn_rate_later).performClick();
        assertFalse(d.isShowing());

        // With a rating stored, each of eight back presses goes straight to the exit screen and
        // opens no new dialog, as the check after the loop shows.
        for (int i = 0; i < 8; i++) {
            home.onBackPressed();
            assertEquals(ActivityExitApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(d, ShadowDialog.getLatestDialog());

        // A dialog built with true restores the stored rating of 2 into its stars; its Rate now
        // sends mail, then opens the exit screen and finishes home.
        d = new AdsHelper().createRateDialog(home, true);
        assertEquals(R.drawable.yellow_star, imageRes(d.findViewById(R.id.star_2)));
        assertEquals(R.drawable.faded_star, imageRes(d.findViewById(R.id.star_3)));
        d.findViewById(R.id.btn_rate_now).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(ActivityExitApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void vipDialogAndRemoveAds() {
        ActivityHome home = startHome();
        Dialog vip = ShadowDialog.getLatestDialog();
        View close = vip.findViewById(R.id.ib_dialog_exit);
        // The close button stays hidden at 2900 ms and shows once 3000 ms have passed.
        idle(2900);
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        vip.findViewById(R.id.btn_dialog_start_trial).performClick();
        idle(0);
        // With no billing service the trial fails with a toast, and premium stays off.
        assertEquals("Unable to process billing", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isPremium(home));

        tapDrawer(home, "Remove ads");
        idle(0);
        assertEquals(home.getString(R.string.purchase_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isPremium(home));
        // A home screen just created: its billing is not ready until its posted m_() runs.
        ActivityHome again = Robolectric.buildActivity(ActivityHome.class).create().get();
        tapDrawer(again, "Remove ads");
        assertEquals(home.getString(R.string.billing_not_initialized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentDecidesAdRequests() {
        MobileAds.fill = true;
        ActivityHome home = startHome();
        ConsentInformation consent = ConsentInformation.getInstance(home);
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
        // The default consent is personalized, so the drawer ad's request has no npa extra.
        assertNull(npa(((ViewGroup) home.findViewById(R.id.nav_view)).getChildAt(0)));

        // Inside the EEA with non-personalized consent, ads loaded by a new helper carry npa set
        // to "1", both the drawer ad and the banner.
        ConsentInformation.inEea = true;
        consent.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdsHelper helper = new AdsHelper();
        NavigationView nav = new NavigationView(home);
        helper.loadNavigationAd("unit", home, nav, false);
        FrameLayout banner = new FrameLayout(home);
        helper.loadBanner(home, banner, new ImageButton(home), "unit", false);
        idle(0);
        assertEquals("1", npa(nav.getChildAt(0)));
        assertEquals("1", npa(banner.getChildAt(0)));
    }

    @Test
    public void exitScreenAndInterstitial() {
        ActivityHome home = startHome();
        AppPreferences.setRating(home, 5);
        // With a rating of 5 stored, back goes straight to the exit screen.
        home.onBackPressed();
        ActivityExitApp exit = follow(home, ActivityExitApp.class);
        // Back on the exit screen does not finish it at once; at 2000 ms it starts the launcher
        // home intent and finishes.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        idle(1900);
        assertNull(shadowOf(exit).getNextStartedActivity());
        idle(100);
        Intent launcher = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());

        MobileAds.fill = true;
        AdsHelper helper = new AdsHelper();
        helper.showInterstitial("unit", home, false, false, true);
        idle(0);
        // Navigation waits for the looper: nothing has started until idle runs, and then the exit
        // screen opens.
        helper.showInterstitialThenNavigate(home, false, true);
        assertNull(shadowOf(home).getNextStartedActivity());
        idle(0);
        assertEquals(ActivityExitApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftButtonRewardsATheme() {
        ActivityHome home = startHome();
        home.findViewById(R.id.ib_toolbar_gift).performClick();
        // With fill off the reward ad fails to load, and a toast reports it.
        assertEquals("Loading failed, check your Internet Connection", ShadowToast.getTextOfLatestToast());
        MobileAds.fill = true;
        idle(0);
        home.findViewById(R.id.ib_toolbar_gift).performClick();
        idle(0);
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = home.getResources().getResourceEntryName(imageRes(d.findViewById(R.id.iv_reward_theme)));
        // The rewarded theme's preview must match demo_03 through demo_09.
        assertTrue(shown, shown.matches("demo_0[3-9]"));
        d.findViewById(R.id.btn_reward_claim).performClick();
        // Claiming the reward opens the theme screen.
        follow(home, ActivityTheme.class);
    }

    /**
     * Reads the npa network extra from an AdView's request, or null when the request has no AdMob
     * extras bundle.
     */
    private static String npa(View adView) {
        android.os.Bundle extras = ((AdView) adView).getRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }
}
