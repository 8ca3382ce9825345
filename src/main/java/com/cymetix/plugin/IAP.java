/*
 * Keeps a lazily created IAP singleton and two static maps of product IDs, with each ID stored as
 * both key and value, so a repeated ID leaves one entry. Purchases record into the unmanaged map
 * and non-consumable purchases and restores record into the managed map.
 * _checkGooglePlayServicesAvailable queries Google Play services and reports 1 or 0. Apart from
 * _addUnmanagedProductID, these static calls require the singleton to exist, so _initIAP or
 * _setIAPReleaseMode must run first.
 */
package com.cymetix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;

public class IAP {
    private static final String TAG = "IAP";

    private static IAP mIAP = null;

    /**
     * Starts true and changes only when checkGooglePlayServicesAvailable runs, so the getter
     * reports true until a real check is made.
     */
    private static boolean isGooglePlayServicesAvailable = true;

    private static boolean bDebug = false;

    private static Activity mActivity = null;

    protected static Handler sMainThreadHandler = null;
    
    private static HashMap<String, String> unmanagedHashMap = new HashMap<String, String>();
    private static HashMap<String, String> managedHashMap   = new HashMap<String, String>();

    public static IAP getInstance() {
        if (mIAP == null) {
            mIAP = new IAP();
        }

        return mIAP;
    }

    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogE(String msg) {
        Log.e(TAG, msg);
    }
    
    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(TAG, msg);
        }
    }
    
    public static void setActivity(Activity activity) {
        mActivity = activity;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
    }
    
    public void setIAPReleaseMode(int bRelease) {

    }

    /**
     * Caches the result so that later isGooglePlayServicesAvailable calls reuse it. It needs
     * setActivity to have run, because the check takes mActivity.
     */
    public boolean checkGooglePlayServicesAvailable() {
        int statusCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mActivity);
        isGooglePlayServicesAvailable = statusCode == ConnectionResult.SUCCESS;
        return isGooglePlayServicesAvailable;
    }

    public boolean isGooglePlayServicesAvailable() {
        return isGooglePlayServicesAvailable;
    }

    public static void _initIAP(String googlePlayAppKey) {
        
        if (mIAP == null) {
            mIAP = new IAP();
        }
    }

    public static void _setIAPReleaseMode(int bRelease) {
        if (mIAP == null) {
            mIAP = new IAP();
        }       
        mIAP.setIAPReleaseMode(bRelease);
    }

    /**
     * Records the ID even if no singleton exists, unlike _purchaseProduct.
     */
    public static void _addUnmanagedProductID(String productId) {
        unmanagedHashMap.put(productId, productId);
    }

    /**
     * Silently does nothing before _initIAP, so the ID is lost.
     */
    public static void _purchaseNonConsumableProduct(final String productId) { 
        if (mIAP != null) {
            managedHashMap.put(productId, productId);
        }
    }
    
    public static void _restoreProduct(final String productId) {
        _purchaseNonConsumableProduct(productId);
    }
    
    /**
     * Each ID goes through _purchaseNonConsumableProduct, so both land in the managed map, and
     * equal IDs collapse to one entry.
     */
    public static void _restoreTwoProducts(final String productId1,
            final String productId2) {
        _purchaseNonConsumableProduct(productId1);
        _purchaseNonConsumableProduct(productId2);
    }
    
    public static void _restoreThreeProducts(final String productId1,
            final String productId2, final String productId3) {
        _purchaseNonConsumableProduct(productId1);
        _purchaseNonConsumableProduct(productId2);
        _purchaseNonConsumableProduct(productId3);
    }
    
    public static void _purchaseProduct(String productId) {
        if (mIAP != null) {
            unmanagedHashMap.put(productId, productId);
        }
    }

    /**
     * Returns 0 when no singleton exists, without querying Google Play services.
     */
    public static int _checkGooglePlayServicesAvailable() {
        boolean isAvailable = false;
        if (mIAP != null) {
            isAvailable = mIAP.checkGooglePlayServicesAvailable();
        }
        return isAvailable ? 1 : 0;
    }
}
