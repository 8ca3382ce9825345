/*
 * Routes every video-ad request to the Vungle wrapper, the AdsUnity class or both, according to
 * one static priority mode. _setVideoPriority should run before _prepareVideo, because
 * configuring, destroying, debug mode, availability checks and showing all switch on s_priority,
 * and the "only" modes tear down the other provider. In the two "first" modes both providers are
 * configured, and the show methods try the preferred provider first and fall back to the other.
 * Availability uses ints, where 1 means ready and anything else means not ready.
 */
package com.cymetix.plugin;

public class AdsVideo {

    public static final int VIDEO_PRIORITY_VUNGLE_FIRST = 0;
    public static final int VIDEO_PRIORITY_UNITY_FIRST = 1;
    public static final int VIDEO_PRIORITY_VUNGLE_ONLY = 2;
    public static final int VIDEO_PRIORITY_UNITY_ONLY = 3;

    /**
     * Starts as Vungle-first, so calls made before _setVideoPriority use both providers with
     * Vungle preferred.
     */
    private static int s_priority = VIDEO_PRIORITY_VUNGLE_FIRST;

    /**
     * The value is stored without a range check. Any value other than 2 or 3 takes the default
     * branch everywhere, and everything except 1 is treated as Vungle-first: priority 7 makes
     * _showVideoAds try Vungle before Unity.
     */
    public static void _setVideoPriority(int priority) {
        s_priority = priority;
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            // destroy AdsUnity
            AdsUnity._destroyAdsUnity();
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            // destroy AdsVungle
            AdsVungle._destroyAdsVungle();
            break;
        default:
            break;
        }
    }
    
    /**
     * Each branch configures only the providers the current mode keeps. The unused ID is ignored,
     * so the "only" modes accept an empty or null ID for the other provider.
     */
    public static void _prepareVideo(String vunglePublishId, String unityGameId) {
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            AdsVungle._configAdsVungleInfo(vunglePublishId);
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            AdsUnity._configAdsUnityInfo(unityGameId);
            break;
        default:
            AdsVungle._configAdsVungleInfo(vunglePublishId);
            AdsUnity._configAdsUnityInfo(unityGameId);
            break;
        }
        
    }
    
    public static void _destroyVideo() {
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            AdsVungle._destroyAdsVungle();
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            AdsUnity._destroyAdsUnity();
            break;
        default:
            AdsVungle._destroyAdsVungle();
            AdsUnity._destroyAdsUnity();
            break;
        }
    }
    
    /**
     * Passes 0, which the Vungle wrapper treats as turning debug logging off.
     */
    public static void _setVideoDebugMode() {
        _setVideoDebugMode(0);
    }
    public static void _setVideoDebugMode(int debug) {
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            AdsVungle._setAdsVungleDebugMode(debug);
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            AdsUnity._setAdsUnityDebugMode(debug);
            break;
        default:
            AdsVungle._setAdsVungleDebugMode(debug);
            AdsUnity._setAdsUnityDebugMode(debug);
            break;
        }
    }

    /**
     * In both "first" modes Vungle is checked before Unity whatever the preference, because only
     * the combined answer matters here. For example, Vungle returns 0, so Unity is asked next, and
     * the result is 1 if either provider is ready. A request is incentivized only when
     * nIncentivized is exactly 1, and only then is zoneId used.
     */
    public static int _canShowVideo(int nIncentivized, String zoneId) {
        int available = 0;
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            available = AdsVungle._isCachedAdAvailable();
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            if (1 == nIncentivized) {
                available = AdsUnity._canShowZone(zoneId);
            } else {
                available = AdsUnity._canShow();
            }
            break;
        default:
            available = AdsVungle._isCachedAdAvailable();
            if (1 != available) {
                if (1 == nIncentivized) {
                    available = AdsUnity._canShowZone(zoneId);
                } else {
                    available = AdsUnity._canShow();
                }
            }
            break;
        }
        return available;
    }
    
    public static void _showVideoAds() {
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            AdsVungle._showVungleVideoAds();
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            AdsUnity._showUnityVideoAds();
            break;
        default:
            // Priority 0 and any out-of-range value take this Vungle-first path. If neither
            // provider is ready, nothing is shown and no result is reported from here.
            if (s_priority != VIDEO_PRIORITY_UNITY_FIRST) {
                int result = AdsVungle._isCachedAdAvailable();
                if (1 == result) {
                    AdsVungle._showVungleVideoAds();
                } else {
                    // The non-rewarded fallback asks Unity without a zone.
                    result = AdsUnity._canShow();
                    if (1 == result) {
                        AdsUnity._showUnityVideoAds();
                    }
                }
            } else if (VIDEO_PRIORITY_UNITY_FIRST == s_priority) {
                int result = 0;
                // Always true here, as the branch above checks the same.
                if (VIDEO_PRIORITY_UNITY_FIRST == s_priority) {
                    result = AdsUnity._canShow();
                    if (1 == result) {
                        AdsUnity._showUnityVideoAds();
                    } else {
                        result = AdsVungle._isCachedAdAvailable();
                        if (1 == result) {
                            AdsVungle._showVungleVideoAds();
                        }
                    }
                }
            }
            break;
        }
    }
    
    /**
     * On Vungle the rewarded form plays with the incentivized option, using the cancel-dialog
     * texts stored in AdsVungle. On Unity it uses zoneId, which the Vungle-only mode ignores.
     */
    public static void _showRewardedVideoAds(String zoneId) {
        switch (s_priority) {
        case VIDEO_PRIORITY_VUNGLE_ONLY:
            AdsVungle._showVungleVideoAdsWithOptions();
            break;
        case VIDEO_PRIORITY_UNITY_ONLY:
            AdsUnity._showUnityVideoAdsWithZone(zoneId);
            break;
        default:
            if (s_priority != VIDEO_PRIORITY_UNITY_FIRST) {
                int result = AdsVungle._isCachedAdAvailable();
                if (1 == result) {
                    AdsVungle._showVungleVideoAdsWithOptions();
                } else {
                    result = AdsUnity._canShowZone(zoneId);
                    if (1 == result) {
                        AdsUnity._showUnityVideoAdsWithZone(zoneId);
                    }
                }
            } else if (VIDEO_PRIORITY_UNITY_FIRST == s_priority) {
                int result = 0;
                if (VIDEO_PRIORITY_UNITY_FIRST == s_priority) {
                    result = AdsUnity._canShowZone(zoneId);
                    if (1 == result) {
                        AdsUnity._showUnityVideoAdsWithZone(zoneId);
                    } else {
                        result = AdsVungle._isCachedAdAvailable();
                        if (1 == result) {
                            AdsVungle._showVungleVideoAdsWithOptions();
                        }
                    }
                }
            }
            break;
        }
    }

    
}
