/*
 * Shows AdMob banner and interstitial ads through static entry points that all route to one lazily
 * created Ads object. _configAdsInfo must run first, since every other entry point does nothing
 * while that object is absent. setActivity must already have supplied the activity and the
 * main-thread Handler. All view and ad work is posted to the main thread: banners are added as
 * separate panel windows through WindowManager. Interstitials use a pending-show flag plus a
 * loading flag, so a show request made before the ad is ready is honoured once prepareInterstitial
 * finds the ad loaded.
 */
package com.cymetix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Ads {

	private static final String TAG = "Ads";
	/**
	 * Values of the type argument to showAds and hideAds. Any other value falls to the default
	 * case and is ignored.
	 */
	private static final int ADMOB_TYPE_BANNER = 1;
	private static final int ADMOB_TYPE_FULLSCREEN = 2;
	
	/**
	 * Positions accepted by addAdView. An unknown value leaves the window gravity at its default.
	 */
	public static final int POS_CENTER = 0;
	public static final int POS_TOP = 1;
	public static final int POS_TOP_LEFT = 2;
	public static final int POS_TOP_RIGHT = 3;
	public static final int POS_BOTTOM = 4;
	public static final int POS_BOTTOM_LEFT = 5;
	public static final int POS_BOTTOM_RIGHT = 6;
	
	private static Activity mActivity = null;
	private static Ads mAds = null;
	/**
	 * Created by the first setActivity call on the thread that makes it, normally the main thread.
	 * Later activities reuse it, and posts run on that thread's looper.
	 */
	protected static Handler sMainThreadHandler = null;
	
	private WindowManager mWm = null;
	private AdView adView = null;
	private InterstitialAd interstitialAd = null;
	private String bannerID = null;
	private String interstitialID = null;
	private boolean bDebug = false;
	/**
	 * Set by a show request and cleared when the ad is shown or a hide request arrives.
	 * presentInterstitial shows only while this is true.
	 */
	private boolean isNeedShowFullScreen = false;
	/**
	 * True from the moment loadAd is called until the listener reports the ad loaded or failed.
	 */
	private boolean isInterstitialloading = false;
	/**
	 * Counts prepareInterstitial calls that arrive while a load is already running.
	 */
	private int callIntertialTimes = 0;
	
	/**
	 * Shared by every banner and interstitial request, so a test device added once applies to all
	 * later loads.
	 */
	private AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	
	public static void setActivity(Activity activity) {
		mActivity = activity;
		
		if(sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
	}

	public static Activity getActivity() {
		return Ads.mActivity;
	}
	
	/**
	 * Falls back to runOnUiThread only when setActivity never created the Handler. With neither
	 * set, the runnable is dropped silently.
	 */
	private void runOnMainThread(Runnable runnable) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }
	
	private void LogD(String msg) {
        if (bDebug) {
            Log.d(TAG, msg);
        }
    }

	public void setDebugMode(int debug) {
		if (debug == 0) {
			bDebug = false;
		} else {
			bDebug = true;
		}
	}
	
	/**
	 * Adds the id to the shared builder. Only requests built after this call carry it, so call it
	 * before showing ads.
	 */
	public void addTestDevice(String deviceID) {
		
		this.LogD("addTestDevice invoked : " + deviceID);
		
		Set<String> mTestDevices = new HashSet<String>();
		mTestDevices.add(deviceID);
		
		try {
            if (mTestDevices != null) {
                Iterator<String> ir = mTestDevices.iterator();
                while (ir.hasNext())
                    adRequestBuilder.addTestDevice(ir.next());
            }
        } catch (Exception e) {
            this.LogD("Error during add test device: " + e);
        }
	}
	
	public void configInfo(String strBannerID, String strInterstitialID) {
		this.bannerID = strBannerID;
		this.interstitialID = strInterstitialID;
	}
	
	/**
	 * pos is used only for banners, and it picks the screen corner through addAdView.
	 */
	public void showAds(int type, int size, int pos) {
		switch (type) {
		case ADMOB_TYPE_BANNER:
			this.showBannerAd(size, pos);
			break;
			
		case ADMOB_TYPE_FULLSCREEN:
			this.showInterstitialAd(true);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * For interstitials, hiding only cancels a pending show. An ad already on screen is not
	 * dismissed here.
	 */
	public void hideAds(int type) {
		switch (type) {
		case ADMOB_TYPE_BANNER:
			this.hideBannerAd();
			break;

		case ADMOB_TYPE_FULLSCREEN:
			this.showInterstitialAd(false);
			break;
			
		default:
			break;
		}
	}
		
	private void showBannerAd(final int curSize, final int curPos) {
		

		this.runOnMainThread(new Runnable() {   // コードは子スレッドで実行されるため UIを操作とき このように一回処理します
			@Override
			public void run() {
				
				// Each show replaces the old banner: it is detached from the window manager and
				// destroyed before a new AdView is built, so at most one banner window exists.
				if (adView != null) {	
					if (mWm != null) {
						mWm.removeView(adView);
					}
					adView.destroy();
					adView = null;
				}

				AdSize size = AdSize.BANNER;

				adView = new AdView(mActivity);
				adView.setAdUnitId(bannerID);
				adView.setAdSize(size);
				adView.loadAd(adRequestBuilder.build());  // ビルダーの中身を取り出して設定する
				adView.setAdListener(adBannerListener);

				// Fetched once and then reused by later shows and by hideBannerAd.
				if (mWm == null) {
					mWm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				}
				addAdView(mWm, adView, curPos);
			}
		});
	}
	
	private void hideBannerAd() {
		
		this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (mWm != null) {                                          //　存在して、表示に呼び出した場合。ここのmWmは非nullです。　hideしてるときmWmを無効にしないから
                    	mWm.removeView(adView);
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });
	}
	
	private void showInterstitialAd(final boolean isShow) {
		
		this.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// Example: showing while the ad is unloaded sets the flag, presentInterstitial
				// returns false, and prepareInterstitial starts a load. A later
				// prepareInterstitial that finds the ad loaded then shows it. Hiding only clears
				// the flag.
				if (!isShow) {
					isNeedShowFullScreen = false;
				} else {
					isNeedShowFullScreen = true;

					if (!presentInterstitial()) {
						prepareInterstitial();
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only when an ad is loaded and a show is pending. It then shows the ad and
	 * clears the flag, so one request cannot show the ad twice.
	 */
	private boolean presentInterstitial() {
		boolean ret = false;

		if (interstitialAd != null) {
			if (isNeedShowFullScreen && interstitialAd.isLoaded()) {
				interstitialAd.show();
				isNeedShowFullScreen = false;
				ret = true;
			} 
		}

		return ret;
	}
	
	private AdListener adBannerListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			
		}

		@Override
		public void onAdClosed() {
			
		}

		@Override
		public void onAdOpened() {
			
		}

		@Override
		public void onAdLeftApplication() {
			
		}
	};

	/**
	 * Clears the loading flag on either outcome so the next prepareInterstitial can start a fresh
	 * load. A finished load does not show the ad by itself.
	 */
	private AdListener adInterstitialListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			isInterstitialloading = false;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			isInterstitialloading = false;
		}

		@Override
		public void onAdClosed() {
			
		}

		@Override
		public void onAdOpened() {
			
		}

		@Override
		public void onAdLeftApplication() {
			
		}
	};

	/**
	 * Calls made while a load is running are throttled: the first such call returns (count 1), the
	 * next one reloads and resets the count to 0. The listener clears the flag when the load ends.
	 */
	public void prepareInterstitial()
	{
		this.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Built once with the interstitial id current at that moment. A later
				// _configAdsInfo call changes the id only for an ad object not yet created.
				if (interstitialAd == null) {
					interstitialAd = new InterstitialAd(mActivity);
					interstitialAd.setAdUnitId(interstitialID);
					interstitialAd.setAdListener(adInterstitialListener);
				} 
				else {
					LogD("interstitial NO null");
				}
				
				// A loaded ad is shown here only if a show is pending. Otherwise it stays loaded
				// and no new request is made. The throttle count resets either way.
				if(true == interstitialAd.isLoaded()) {
					LogD("Interstitial prepare return");
					presentInterstitial();
					callIntertialTimes = 0;
				} 
				else {
					// Trace: while a load runs with the count at 0, the next call raises it to 1
					// and returns. The call after raises it to 2, resets it to 0 and falls through
					// to start another load.
					if(isInterstitialloading) {
						callIntertialTimes++;
						if (callIntertialTimes < 2) {
							LogD("Interstitial prepare reload callIntertialTimes = " + callIntertialTimes);
							return;
						} else {
							callIntertialTimes = 0;
						}
					}
					
					isInterstitialloading = true;
					LogD("Interstitial prepare reload");
					interstitialAd.loadAd(adRequestBuilder.build());
				}
			}
		});
	}	
	
	public static void addAdView(WindowManager mWm, View adView, int pos) {
		
		LayoutParams mLayoutParams = new LayoutParams();

		// The panel type puts the banner in its own window above the activity's content.
		// FLAG_NOT_FOCUSABLE keeps key input going to the window behind it.
		mLayoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;

		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;

		switch (pos) {
		case POS_TOP:
			mLayoutParams.gravity = Gravity.TOP;
			break;
			
		case POS_TOP_LEFT:
			mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			break;
			
		case POS_TOP_RIGHT:
			mLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
			
		case POS_BOTTOM:
			mLayoutParams.gravity = Gravity.BOTTOM;
			break;
			
		case POS_BOTTOM_LEFT:
			mLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
			
		case POS_BOTTOM_RIGHT:
			mLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
			
		case POS_CENTER:
			mLayoutParams.gravity = Gravity.CENTER;
			break;
			
		default:
			break;
		}
		
		// The caller must later remove this view from the same WindowManager, as showBannerAd and
		// hideBannerAd do.
		mWm.addView(adView, mLayoutParams);
	}
	
	/////////////////////////////////////////////////　外部から呼び出す static メソッド /////////////////////////////////////////////////////

	public static void _configAdsInfo(String strBannerID, String strInterstitialID) {
		// Creates the shared instance on the first call. Later calls only replace the ids, which
		// reach the next banner and only a not-yet-created interstitial.
		if (mAds == null) {
			mAds = new Ads();
		}

		mAds.configInfo(strBannerID, strInterstitialID);
	}

	
	/**
	 * Posts the banner removal and clears any pending interstitial show, then drops the instance.
	 * Every other entry point does nothing until _configAdsInfo runs again.
	 */
	public static void _destroyAds() {
		if (mAds != null) {
			mAds.hideAds(ADMOB_TYPE_BANNER);
			mAds.hideAds(ADMOB_TYPE_FULLSCREEN);
			mAds = null;
		}
	}
	
	/**
	 * Passes 0, so this turns debug logging off.
	 */
	public static void _setAdsDebugMode() {
		if (mAds != null) {
			mAds.setDebugMode(0);
		}
	}
	
	public static void _setAdsDebugMode(int debug) {
		if (mAds != null) {
			mAds.setDebugMode(debug);
		}
	}
	
	public static String _getAdsSDKVersion() {
		return "7.0.0";
	}
	
	public static String _getPluginAdsVersion() {
		return "Ads-v20150630";
	}
	
	//////////////////////////////////////////////// 広告設定　 ////////////////////////////////////////////////
	
	// テスト端末を追加するメソッド
	public static void _addAdsTestDevice(String deviceID) {
		if (mAds != null) {
			mAds.addTestDevice(deviceID);
		}
	}
	
	///////////////////////////////////////////////////  広告表示非表示　 ///////////////////////////////////////////////////

	public static void _showBanner(int size) {
		// Defaults the banner position to the bottom.
		if (mAds != null) {
			mAds.showAds(ADMOB_TYPE_BANNER, size, POS_BOTTOM);
		}
	}
	
	public static void _showBanner(int size, int pos) {
		if (mAds != null) {
			mAds.showAds(ADMOB_TYPE_BANNER, size, pos);
		}
	}	
	
	public static void _showBannerWithPosition() {
		if (mAds != null) {
			// 広告サイズは関係ないから設定なし適当に設定
			mAds.showAds(ADMOB_TYPE_BANNER, 1, POS_BOTTOM);
		}		
	}
	
	public static void _showBannerWithPosition(int pos) {
		if (mAds != null) {
			// 広告サイズは関係ないから設定なし適当に設定
			mAds.showAds(ADMOB_TYPE_BANNER, 1, pos);
		}		
	}
	
	public static void _hideBanner() {
		if (mAds != null) {
			mAds.hideAds(ADMOB_TYPE_BANNER);
		}			
	}
	
	public static void _showInterstitial() {
		if (mAds != null) {
			mAds.showAds(ADMOB_TYPE_FULLSCREEN, 0, 0);
		}
	}
	
	public static void _hideInterstitial() {
		if (mAds != null) {
			mAds.hideAds(ADMOB_TYPE_FULLSCREEN);
		}
	}
	
	// 事前準備、ロード済みで表示待ちならすぐ表示される
	public static void _prepareInterstitial() {
		if (mAds != null) {
			mAds.prepareInterstitial();
		}
	}
}
