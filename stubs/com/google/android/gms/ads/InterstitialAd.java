// Stand-in for the AdMob SDK's InterstitialAd: a load answers after a delay on the main looper,
// and show() consumes the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AdMob";
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "interstitial loadAd " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    Log.d(TAG, "interstitial failed to load");
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    loaded = true;
                    Log.d(TAG, "interstitial loaded");
                    adListener.onAdLoaded();
                }
            }
        }, AdRequest.LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * show() here only logs and clears the loaded flag; the AdMob SDK also calls the listener's
     * onAdOpened, then onAdClosed once the ad is dismissed.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            Log.d(TAG, "interstitial shown " + adUnitId);
        }
    }
}
