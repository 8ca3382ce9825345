/*
 * Forwards analytics calls to the Umeng MobclickAgent and UMGameAgent using a stored Activity.
 * setActivity must run first, because it both stores the Activity and initialises UMGameAgent, and
 * onResume and onPause are meant to mirror the host Activity's lifecycle so that sessions are
 * tracked.
 */
package com.cymetix.plugin;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class CymetixUmengGA {
    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
        UMGameAgent.init(mActivity);
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void onResume() {
        MobclickAgent.onResume(mActivity);
        UMGameAgent.onResume(mActivity);
    }

    public static void onPause() {
        MobclickAgent.onPause(mActivity);
        UMGameAgent.onPause(mActivity);
    }
    
    public static String  _getPluginSocialVersion() {
        return "CymetixUmengGA-v20160615";
    }

    public static void _logEvent(String eventId) {
        MobclickAgent.onEvent(mActivity, eventId);
    }

    /**
     * Sends one event carrying a single key/value attribute in a fresh map.
     */
    public static void _logEvent(String eventId, String key, String value) {
        HashMap<String, String> curParam = new HashMap<String, String>();
        curParam.put(key, value);
        MobclickAgent.onEvent(mActivity, eventId, curParam);
    }

}
