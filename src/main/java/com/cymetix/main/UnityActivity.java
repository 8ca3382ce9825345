/*
 * Hosts the Unity player and ties the native plugins to its lifecycle. onCreate hands this
 * activity to each plugin and starts Google Play game services, but only when the package name
 * passes isAdsUnityAuthorization. The start, stop and result callbacks forward to the shared
 * GoogleGameService, whose availability flag turns them into no-ops when init did not run. Pause
 * and resume forward to the Vungle and analytics plugins unconditionally.
 */
package com.cymetix.main;

import android.content.Intent;
import android.os.Bundle;

import com.cymetix.leaderboard.GoogleGameService;
import com.cymetix.plugin.Ads;
import com.cymetix.plugin.AdsUnity;
import com.cymetix.plugin.AdsVungle;
import com.cymetix.plugin.IAP;
import com.cymetix.plugin.Social;
import com.cymetix.plugin.CymetixUmengGA;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayerActivity;
import com.vungle.publisher.VunglePub;

public class UnityActivity extends UnityPlayerActivity {
	
	/**
	 * Fetched when the activity object is constructed, so onPause and onResume reach Vungle even
	 * when the authorization check skipped plugin setup.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 非法使用防止: パッケージ名を確認する
		if (this.isAdsUnityAuthorization()) {
			// ****************************
			// 各プラグイン初期化
			Social.setActivity(this);
			// These calls run on the main thread. Ads and AdsUnity create their Handler on their
			// first setActivity call, which binds it to this thread's looper, so their posted UI
			// work runs here.
			Ads.setActivity(this);
			AdsVungle.setActivity(this);
			AdsUnity.setActivity(this);
			CymetixUmengGA.setActivity(this);
			IAP.setActivity(this);
	        
            // Google Play Game Services
            GoogleGameService.getInstance().initGoogleGameService(savedInstanceState, this);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		GoogleGameService.getInstance().onStart();
	}
	
	@Override
	protected void onStop()
    {
        super.onStop();
        
        GoogleGameService.getInstance().onStop();
    }	
		
	@Override
	protected void onPause() {
		super.onPause();
		vunglePub.onPause();
		CymetixUmengGA.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		vunglePub.onResume();
		// Points Unity Ads at this activity again on every resume.
		UnityAds.changeActivity(this);
		CymetixUmengGA.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The sign-in helper receives the result before the Unity player handles it.
		GoogleGameService.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private boolean isAdsUnityAuthorization() {
		boolean ret = false;

		try {
			String currentPackageName = this.getPackageName();
			// This is a substring test, not a prefix test, so "org.com.cymetix.x" also passes. Any
			// exception yields false.
			ret = currentPackageName.contains("com.cymetix.");
		} catch (Exception e) {
			// do nothing
		}
		return ret;
	}
}
