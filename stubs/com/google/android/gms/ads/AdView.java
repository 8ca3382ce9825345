// Stand-in for the AdMob SDK's banner AdView: a plain view that loads nothing from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class AdView extends View {
    private static final String TAG = "AdMob";
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "banner loadAd " + adUnitId + " " + adSize + " " + request);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                // Any non-empty unit id loads here and no request fails for lack of fill; the
                // AdMob SDK asks its server and can fail with other error codes.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else {
                    adListener.onAdLoaded();
                }
            }
        }, AdRequest.LOAD_MILLIS);
    }

    public void destroy() {
        Log.d(TAG, "banner destroy " + adUnitId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        Log.d(TAG, "banner shown " + adUnitId + " gravity=0x" + Integer.toHexString(params.gravity));
    }
}
