/*
 * Bridges Unity Ads video playback to the Unity game through one lazily created AdsUnity object
 * reached by static entry points. setActivity stores the activity, hands it to UnityAds and
 * creates the main-thread Handler. _configAdsUnityInfo then creates the object and calls
 * UnityAds.init with the game id and a listener. Show requests are posted to the main thread and
 * recheck availability there. The listener reports results by sending a string code to the
 * onVideoAdsResult method of the Main Camera object in the Unity scene.
 */
package com.cymetix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class AdsUnity {

	private static final String LOG_TAG = "AdsUnity";
	
	private static Activity mActivity = null;
	/**
	 * Static, so the debug setting outlives _destroyAdsUnity and applies to any later instance.
	 */
	private static boolean bDebug = false;
    private static AdsUnity mAdsUnity = null;
    protected static Handler sMainThreadHandler = null;
	
	/**
	 * Falls back to runOnUiThread only when no Handler exists. With neither the Handler nor the
	 * activity set, the runnable is dropped.
	 */
	private void runOnMainThread(Runnable runnable) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }
    
	public static void setActivity(Activity activity) {
		mActivity = activity;
		UnityAds.changeActivity(mActivity);
		
		if(sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
	}

	public static Activity getActivity() {
		return AdsUnity.mActivity;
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
	 * Codes sent to Unity: 0 when a fetch completes, 1 when a video plays to the end, 2 when it is
	 * skipped, and 7 when the ad view is hidden. A failed fetch or a start event sends nothing.
	 */
	private final IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onFetchCompleted() {
            LogD("AdsUnity: onFetchCompleted");
            UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "0");
        }

        @Override
        public void onFetchFailed() {
            LogD("AdsUnity: onFetchFailed");
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
            UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "7");
        }

        @Override
        public void onVideoStarted() {
        }
        
        @Override
        public void onVideoCompleted(String rewardItemKey, boolean skipped) {
            LogD("AdsUnity: onVideoCompleted: rewardItemKey : " + rewardItemKey + ", isCompletedView: " + !skipped);
            if (!skipped){
            	UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "1");            	
            }
            else {
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoAdsResult", "2");
            }
        }
    
	};

	/**
	 * Needs setActivity first, since mActivity is passed to init. Any exception thrown by init is
	 * logged and swallowed, and the object stays in place.
	 */
	public void configDeveloperInfo(String gameId) {
		try {
			LogD("init AppInfo: " + gameId);
			
			UnityAds.init(mActivity, gameId, unityAdsListener);
		} catch (Exception e) {
			LogE("initAppInfo, The format of appInfo is wrong", e);
		}
	}
    
	public String getPluginVersion() {
		return "AdsUnity-v20151107";
	}
	
	public void setDebugMode(boolean debug) {
		bDebug = debug;
		if (bDebug) {
			UnityAds.setDebugMode(true);
		}
	}
	
	public String getSDKVersion() {
		LogD("UnityAdsSDK: " + UnityAds.getSDKVersion());
		return "UnityAdsSDK: " + UnityAds.getSDKVersion();
	}
	
	public boolean canShow() {
		LogD("UnityAdsSDK: canShow" +" "+ UnityAds.canShow());
		return UnityAds.canShow();
	}
	
	/**
	 * Selects zoneId first, as showVideoAdsWithZone does, so the answer is the zone's.
	 */
	public boolean canShowZone(String zoneId) {	
		UnityAds.setZone(zoneId);
		LogD("UnityAdsSDK: canShowZone" + zoneId +" " +  UnityAds.canShow());
		return UnityAds.canShow();
	}
      
    public void showVideoAds() {
        LogD("showVideoAds invoked!");
        this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread because availability can change between the
				// call and the posted run.
				if(UnityAds.canShow()){
					UnityAds.show();
	            }
			}
        });
    }

    public void showVideoAdsWithZone(final String zoneId) {
        LogD("showVideoAdsWithZone invoked! zoneId: " + zoneId);

        this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		        // The zone is set before the check so that canShow answers for this zone.
		        UnityAds.setZone(zoneId);
		        if (UnityAds.canShow()){
		            HashMap<String, Object> properties = new HashMap<String, Object>();
		            // 向きの設定
		            properties.put("useDeviceOrientationForVideo", true);		
		            UnityAds.show(properties);      
		        }				
			}
        });
    }
 	
	////////////外部から呼び出す static メソッド　/////////////////////////////////////////////////////////////
	
	public static void _configAdsUnityInfo(String gameID){
		// Later calls reuse the instance but call init again with the new id.
		if(mAdsUnity == null){
			mAdsUnity = new AdsUnity();
		}
       
		mAdsUnity.configDeveloperInfo(gameID);
   }
    
	/**
	 * Drops only the local object. Afterwards every other entry point returns 0 or does nothing
	 * until _configAdsUnityInfo runs again.
	 */
	public static void _destroyAdsUnity() {
		if (mAdsUnity != null) {
			mAdsUnity = null;
		}
	}
	
    /**
     * Passes 0, so this turns debug off.
     */
    public static void _setAdsUnityDebugMode() {
    	_setAdsUnityDebugMode(0);
    }
    
    public static void _setAdsUnityDebugMode(int debug) {
    	if (mAdsUnity != null) {
			if (debug == 0) {
				mAdsUnity.setDebugMode(false);
			} else {
				mAdsUnity.setDebugMode(true);
			}
		}
    }
    
    /**
     * Returns an int instead of a boolean: 1 only when the object exists and UnityAds can show,
     * otherwise 0.
     */
    public static int _canShow() {
		if (mAdsUnity != null && mAdsUnity.canShow()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * The check also leaves zoneId as the selected zone, because canShowZone sets it first.
	 */
	public static int _canShowZone(String zoneId) {
		if (mAdsUnity != null && mAdsUnity.canShowZone(zoneId)) {
			return 1;
		} else {
			return 0;
		}
	}

	public static void _showUnityVideoAds() {
        if (mAdsUnity != null) {
            mAdsUnity.showVideoAds();
        }
    }
    
    
	public static void _showUnityVideoAdsWithZone(String zoneId) {
        if (mAdsUnity != null) {
            mAdsUnity.showVideoAdsWithZone(zoneId);
        }
    }


}
