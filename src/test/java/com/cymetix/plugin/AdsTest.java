/*
 * Drives Ads' banner and interstitial calls on a freshly set-up UnityActivity. Banners are seen as
 * AdView windows in Robolectric's window manager, and interstitial loads and shows as "AdMob" log
 * messages. Each test begins after _destroyAds and a looper run. idle runs delayed tasks too,
 * while a plain idleMainLooper runs only what is already due.
 */
package com.cymetix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cymetix.Logs;
import com.cymetix.main.UnityActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private UnityActivity activity;

    /**
     * Ads is called through static methods, so each test clears its ads first.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Ads._destroyAds();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper long enough for the ad stand-in's loads to answer. */
    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /**
     * Collects the AdViews attached to the window, which are the banners on screen.
     */
    private List<View> banners() {
        List<View> banners = new ArrayList<View>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof AdView) {
                banners.add(view);
            }
        }
        return banners;
    }

    /**
     * Counts the messages that start with "interstitial shown"; the count adds up across the test.
     */
    private static int shown() {
        return Logs.count("AdMob", "interstitial shown");
    }

    @Test
    public void bannerIsAddedToTheWindowOneAtATimeWithTheGravityAsked() {
        Ads._configAdsInfo("banner-unit", "interstitial-unit");
        Ads._addAdsTestDevice("DEVICE-1");
        Ads._showBanner(1, Ads.POS_TOP);
        Ads._showBannerWithPosition(Ads.POS_BOTTOM_RIGHT);
        idle();

        List<View> banners = banners();
        assertEquals(1, banners.size());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((WindowManager.LayoutParams) banners.get(0).getLayoutParams()).gravity);
        assertTrue(Logs.of("AdMob").contains("banner loadAd banner-unit 320x50 AdRequest testDevices=[DEVICE-1]"));

        Ads._hideBanner();
        idle();
        assertEquals(0, banners().size());

        Ads._destroyAds();
        Ads._showBanner(1);
        idle();
        assertEquals(0, banners().size());
    }

    @Test
    public void preparedInterstitialShowsOnEachShow() {
        Ads._configAdsInfo("banner-unit", "interstitial-unit");
        Ads._prepareInterstitial();
        idle();
        Ads._showInterstitial();
        idle();
        assertEquals(1, shown());

        Ads._prepareInterstitial();
        idle();
        Ads._showInterstitial();
        idle();
        assertEquals(2, shown());
    }

    @Test
    public void showBeforeLoadWaitsForTheNextShowAndHideCancelsIt() {
        Ads._configAdsInfo("banner-unit", "interstitial-unit");
        Ads._showInterstitial();
        idle();
        assertEquals(0, shown());
        Ads._showInterstitial();
        idle();
        assertEquals(1, shown());

        // A pending show is presented by a prepare that finds the ad loaded, unless hidden first.
        Ads._showInterstitial();
        Ads._hideInterstitial();
        idle();
        Ads._prepareInterstitial();
        idle();
        assertEquals(1, shown());
        Ads._showInterstitial();
        Ads._prepareInterstitial();
        idle();
        assertEquals(2, shown());
    }

    @Test
    public void preparesWhileLoadingAreThrottledUntilTheLoadEnds() {
        Ads._configAdsInfo("banner-unit", "interstitial-unit");
        Ads._prepareInterstitial();
        Ads._prepareInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Logs.count("AdMob", "interstitial loadAd"));
        Ads._prepareInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(2, Logs.count("AdMob", "interstitial loadAd"));
    }

    @Test
    public void failedLoadLetsTheNextPrepareLoadAgain() {
        Ads._configAdsInfo("banner-unit", "");
        Ads._prepareInterstitial();
        idle();
        Ads._prepareInterstitial();
        idle();
        assertEquals(2, Logs.count("AdMob", "interstitial loadAd"));
    }
}
