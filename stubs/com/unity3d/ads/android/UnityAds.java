// Stand-in for the Unity Ads 1.x SDK: init fetches an ad at once, and show plays it to the end.
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class UnityAds {
    private static final String TAG = "UnityAds";
    private static IUnityAdsListener listener = null;
    private static String zone = "default";

    public static void changeActivity(Activity activity) {
        Log.d(TAG, "changeActivity " + activity);
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        Log.d(TAG, "init " + gameId);
        listener = adsListener;
        // The fetch completes inside init here; the Unity Ads SDK fetches over the network and
        // calls onFetchCompleted or onFetchFailed later.
        listener.onFetchCompleted();
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static String getSDKVersion() {
        return "1.5.6";
    }

    public static boolean canShow() {
        return listener != null;
    }

    public static void setZone(String zoneId) {
        Log.d(TAG, "setZone " + zoneId);
        zone = zoneId;
    }

    public static void show() {
        show(null);
    }

    public static void show(Map<String, Object> options) {
        if (!canShow()) {
            return;
        }
        Log.d(TAG, "show zone " + zone + " options " + options);
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted(zone, false);
        listener.onHide();
    }
}
