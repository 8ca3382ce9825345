// Stand-in for the Vungle SDK's VunglePub: init fetches one ad, and playAd plays it to the end;
// no ad is cached again until the next init.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final String TAG = "Vungle";
    private static final int VIDEO_MILLIS = 15000;
    private static VunglePub instance = null;
    private EventListener[] listeners = new EventListener[0];
    private boolean adPlayable = false;

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public boolean init(Context context, String appId) {
        Log.d(TAG, "init " + appId);
        adPlayable = true;
        return true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
        if (adPlayable) {
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(true);
            }
        }
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        Log.d(TAG, "playAd " + config);
        if (!adPlayable) {
            for (EventListener listener : listeners) {
                listener.onAdUnavailable("no ad cached");
            }
            return;
        }
        // The whole play runs inside playAd here, with each callback made before it returns; the
        // Vungle SDK opens its own ad activity and reports these events later.
        adPlayable = false;
        for (EventListener listener : listeners) {
            listener.onAdStart();
            listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
            listener.onAdEnd(false);
            listener.onAdPlayableChanged(false);
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }
}
