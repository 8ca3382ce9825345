// Stand-in for the Umeng game analytics SDK's UMGameAgent: init and sessions are logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    private static final String TAG = "Umeng";

    public static void init(Context context) {
        Log.d(TAG, "UMGameAgent init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "UMGameAgent session start");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "UMGameAgent session end");
    }
}
