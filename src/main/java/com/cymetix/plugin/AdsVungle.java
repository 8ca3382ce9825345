/*
 * Wraps the VunglePub SDK behind static entry points that return ints (1 or 0) and act on a lazily
 * created singleton, mAdsVungle. setActivity has to run before _configAdsVungleInfo, because SDK
 * init uses the stored Activity, and setActivity also creates the handler that playback is posted
 * through. SDK events come back through vungleListener, which updates the shared completed-view
 * flag and sends result codes to Unity's "Main Camera" object through onVideoAdsResult. The codes
 * are "0" for an ad becoming playable, "1" for a completed view, "2" for an incomplete view and
 * "7" for the ad ending. The cancel-dialog texts are static, so they persist across
 * reconfiguration.
 */
package com.cymetix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

public class AdsVungle {

    private static final String LOG_TAG = "AdsVungle";
    private static Activity mActivity = null;
    private static boolean bDebug = false;

    /**
     * Shared between the listener, which sets it, and _isCompletedView, which polls it. onAdStart
     * clears it, so a value read mid-ad refers to the current ad.
     */
    private static boolean bCompletedView = false;
    
    private static AdsVungle mAdsVungle = null;
    
    private static String title = null;
    private static String text = null;
    private static String close = null;
    private static String keepWatching = null;

    private static VunglePub vungle_instance = null;

    protected static Handler sMainThreadHandler = null;
    
    private String mPublishID = "";

    /**
     * Fetches the SDK singleton again on each call and caches it in the static field. Callers
     * therefore always act on whatever instance the SDK currently returns.
     */
    private VunglePub vungleInstance() {
        LogD("vungleInstance: " + mPublishID);
        vungle_instance = VunglePub.getInstance();

        return vungle_instance;
    }

    /**
     * Prefers the handler built in setActivity. A no-arg Handler binds to the looper of the thread
     * that created it, so setActivity has to be called on the UI thread for this to reach the main
     * thread. If neither the handler nor the Activity is set, the runnable is dropped.
     */
    private void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }
    
    public static void setActivity(Activity activity) {
        mActivity = activity;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
    }

    public static Activity getActivity() {
        return mActivity;
    }

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }
    
    /**
     * Runs init and listener registration on each call, so calling _configAdsVungleInfo again
     * re-inits with the new ID on the same singleton.
     */
    public void configDeveloperInfo(String publishID) {
        mPublishID = publishID;
        LogD("configDeveloperInfo AppInfo: " + mPublishID);
        vungle_instance = VunglePub.getInstance();
        vungle_instance.init(mActivity, mPublishID);
        vungle_instance.setEventListeners(vungleListener);
    }
    
    public String getPluginVersion() {
        return "0.2.0";
    }
    
    /**
     * Any nonzero value enables logging. The flag is static, so it affects every LogD call in the
     * class.
     */
    public void setDebugMode(int debug) {
        if (0 == debug) {
            bDebug = false;
        } else {
            bDebug = true;
        }
    }
    
    public String getSDKVersion() {
        LogD("VungleDroid/3.3.2");

        return "VungleSDK: 3.3.0";
    }

    public boolean isCachedAdAvailable() {
        LogD("isCachedAdAvailable: " + vungleInstance().isAdPlayable());
        return vungleInstance().isAdPlayable();
    }

    public boolean isCompletedView() {
        return bCompletedView;
    }
    
    public void resetCompletedView(boolean comp) {
        bCompletedView = comp;
    }

    public void showVungleVideoAds() {
        LogD("showVungleVideoAds invoked!");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                vungleInstance().playAd();
            }
        });
    }

    /**
     * A fresh AdConfig is built on each play. Dialog texts that were never set are passed as null.
     * Any exception is logged and swallowed, so the caller gets no failure signal.
     */
    public void showVungleVideoAdsWithOptions(final boolean incentivized) {
        LogD("showVungleVideoAdsWithOptions invoked! event : "+ incentivized);
        
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfig overrideConfig = new AdConfig();
                    overrideConfig.setOrientation(Orientation.autoRotate);
                    overrideConfig.setIncentivized(incentivized);
                    overrideConfig.setIncentivizedCancelDialogTitle(title);
                    overrideConfig.setIncentivizedCancelDialogBodyText(text);
                    overrideConfig.setIncentivizedCancelDialogCloseButtonText(close);
                    overrideConfig.setIncentivizedCancelDialogKeepWatchingButtonText(keepWatching);
                    vungleInstance().playAd(overrideConfig);
                } catch (Exception e) {
                    LogE("Exception in bonusCoin", e);
                }
            }
        });

    }
    
    /**
     * Param1 to Param4 map to title, body, close and keep-watching, in that order. getString
     * throws on a missing key, so keys before the missing one keep their new values and later ones
     * keep their old ones. For example, if Param3 is missing, only title and text change.
     */
    public void setIncentivizedCancelDialog(JSONObject eventInfo) {
        LogD("showVungleVideoAdsWithOptions invoked! event : "+ eventInfo.toString());        

        try {
            title = eventInfo.getString("Param1");
            text = eventInfo.getString("Param2");
            close = eventInfo.getString("Param3");
            keepWatching = eventInfo.getString("Param4");
        } catch (Exception e) {
            LogE("Exception in showVungleVideoAdsWithOptions", e);
        }
        
    }

    public void setIncentivizedCancelDialog(String strTitle, String strText, String cancel, String submit) {
        title = strTitle;
        text = strText;
        close = cancel;
        keepWatching = submit;
    }

    /**
     * EventListener for vungle event
     */
    private final EventListener vungleListener = new EventListener() {

        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            LogD("vunglesdk onAdEnd: " + wasCallToActionClicked);
            // "7" is sent whether or not the call-to-action was clicked.
            UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "7");
        }

        @Override
        public void onAdStart() {
            LogD("vunglesdk onAdStart ");
            bCompletedView = false;
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            LogD("vunglesdk onAdPlayableChanged:" + isAdPlayable);
            // Only the transition to playable is reported; losing playability sends nothing.
            if (isAdPlayable) {
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "0");
            }
        }

        @Override
        public void onAdUnavailable(String reason) {
            LogD("vunglesdk onAdUnavailable: " + reason);
        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis,
                int videoDurationMillis) {
            LogD("vunglesdk onVideoView isCompletedView: " + isCompletedView);
            
            bCompletedView = isCompletedView; 
            if (bCompletedView)
            {
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "1");
            } else {
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "2");
            }

        }
    };

    /**
     * Creates the singleton on first use and then (re)configures it. The other static entry points
     * do nothing, or return 0, until this has run.
     */
    public static void _configAdsVungleInfo(String publishID) {
        if (mAdsVungle == null) {
            mAdsVungle = new AdsVungle(); 
        }
        
        mAdsVungle.configDeveloperInfo(publishID);
    }

    /**
     * Only drops the reference and makes no SDK call, so later static calls act as if Vungle was
     * never configured until _configAdsVungleInfo runs again.
     */
    public static void _destroyAdsVungle() {
        if (mAdsVungle != null) {
            mAdsVungle = null;
        }
    }

    public static void _setAdsVungleDebugMode() {
        _setAdsVungleDebugMode(0);
    }
    public static void _setAdsVungleDebugMode(int debug) {
        if (mAdsVungle != null) {
            mAdsVungle.setDebugMode(debug);
        }
    }

    public static int _isCachedAdAvailable() {
        return (mAdsVungle != null && mAdsVungle.isCachedAdAvailable()) ? 1
                : 0;
    }

    public static int _isCompletedView() {
        return (mAdsVungle != null && mAdsVungle.isCompletedView())
                ? 1 : 0;
    }

    public static void _resetCompletedView() {
        if (mAdsVungle != null) {
            mAdsVungle.resetCompletedView(false);
        }
    }

    public static void _showVungleVideoAds() {
        if (mAdsVungle != null) {
            mAdsVungle.showVungleVideoAds();
        }
    }

    /**
     * Always plays as incentivized.
     */
    public static void _showVungleVideoAdsWithOptions() {
        if (mAdsVungle != null) {
            mAdsVungle.showVungleVideoAdsWithOptions(true);
        }
    }
    
    public static void _setIncentivizedCancelDialogWithTitle(String strTitle, String strText, String cancel, String submit) {
        if (mAdsVungle != null) {
            mAdsVungle.setIncentivizedCancelDialog(strTitle, strText, cancel, submit);
        }
    }
    
}
