/*
 * Robolectric tests that drive the static entry points of AdsUnity, AdsVungle and AdsVideo against
 * the stubbed Unity Ads and Vungle SDKs, with a UnityActivity set up before each test. Each test
 * configures a network, checks availability, shows ads, then idles the main looper so that work
 * posted to it runs before the checks. Results are read back through Logs, both as lines logged
 * under each SDK's tag and as a list of video results.
 */
package com.cymetix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymetix.Logs;
import com.cymetix.main.UnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void start() {
        Robolectric.buildActivity(UnityActivity.class).setup();
    }

    @Test
    public void unityAdsFetchesAndPlaysToTheEnd() {
        AdsUnity._configAdsUnityInfo("unity-game");
        assertEquals(1, AdsUnity._canShow());
        assertEquals(1, AdsUnity._canShowZone("rewarded"));
        assertEquals(1, Logs.count("UnityAds", "setZone rewarded"));
        AdsUnity._showUnityVideoAds();
        AdsUnity._showUnityVideoAdsWithZone("rewarded");
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("0", "1", "7", "1", "7"), Logs.videoResults());
        // The count rises from one to two across the two show calls.
        assertEquals(2, Logs.count("UnityAds", "setZone rewarded"));
    }

    @Test
    public void vunglePlaysIncentivizedWithTheCancelDialogTexts() {
        AdsVungle._configAdsVungleInfo("vungle-app");
        assertEquals(1, AdsVungle._isCachedAdAvailable());
        AdsVungle._setIncentivizedCancelDialogWithTitle("Wait", "Lose the reward?", "Close", "Keep watching");
        AdsVungle._showVungleVideoAdsWithOptions();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("0", "1", "7"), Logs.videoResults());
        // The expected text is the Vungle stub's playAd log line built from AdConfig's toString,
        // so the four dialog texts must arrive in title, body, close, keep-watching order.
        assertTrue(Logs.of("Vungle").contains("playAd orientation=autoRotate incentivized=true "
                + "cancelDialog=[Wait | Lose the reward? | Close | Keep watching]"));
        assertEquals(1, AdsVungle._isCompletedView());
        AdsVungle._resetCompletedView();
        assertEquals(0, AdsVungle._isCompletedView());
        // Zero now, because the Vungle stub caches its one ad only at init and the play has used
        // it.
        assertEquals(0, AdsVungle._isCachedAdAvailable());
    }

    @Test
    public void videoPlaysFromThePreferredNetworkAndFallsBackToTheOther() {
        AdsVideo._setVideoPriority(AdsVideo.VIDEO_PRIORITY_VUNGLE_FIRST);
        AdsVideo._prepareVideo("vungle-app", "unity-game");
        assertEquals(1, AdsVideo._canShowVideo(0, "rewarded"));
        AdsVideo._showVideoAds();
        ShadowLooper.idleMainLooper();
        AdsVideo._showRewardedVideoAds("rewarded");
        ShadowLooper.idleMainLooper();

        assertEquals(1, Logs.count("Vungle", "playAd"));
        // Vungle's single cached ad went to the first show, so the rewarded show falls back to
        // Unity Ads.
        assertEquals(1, Logs.count("UnityAds", "show zone rewarded"));
        assertEquals(1, AdsVideo._canShowVideo(0, "rewarded"));
    }

    @Test
    public void priorityRoutesEachCallAndOnlyModesDropTheOtherNetwork() {
        AdsVideo._setVideoPriority(AdsVideo.VIDEO_PRIORITY_UNITY_FIRST);
        AdsVideo._prepareVideo("vungle-app", "unity-game");
        AdsVideo._showVideoAds();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Logs.count("Vungle", "playAd"));
        assertEquals(1, Logs.count("UnityAds", "show"));

        AdsVideo._setVideoPriority(AdsVideo.VIDEO_PRIORITY_VUNGLE_ONLY);
        assertEquals(0, AdsUnity._canShow());
        AdsVideo._showRewardedVideoAds("rewarded");
        ShadowLooper.idleMainLooper();
        assertEquals(1, Logs.count("Vungle", "playAd orientation=autoRotate incentivized=true"));
        // Zero once the only Vungle ad is spent, since Unity is dropped in this mode.
        assertEquals(0, AdsVideo._canShowVideo(1, "rewarded"));

        AdsVideo._setVideoPriority(AdsVideo.VIDEO_PRIORITY_UNITY_ONLY);
        assertEquals(0, AdsVungle._isCachedAdAvailable());
        AdsVideo._prepareVideo("vungle-app", "unity-game");
        // Still zero after preparing again, so under Unity-only the Vungle stub's init, which
        // would cache an ad, is not reached.
        assertEquals(0, AdsVungle._isCachedAdAvailable());
        assertEquals(1, AdsVideo._canShowVideo(1, "rewarded"));
    }
}
