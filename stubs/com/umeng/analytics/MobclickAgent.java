// Stand-in for the Umeng analytics SDK's MobclickAgent: sessions and events are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onResume(Context context) {
        Log.d(TAG, "MobclickAgent session start");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "MobclickAgent session end");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "MobclickAgent event " + eventId);
    }

    /**
     * Params are only printed here; the Umeng SDK records them as event attributes.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "MobclickAgent event " + eventId + " " + params);
    }
}
