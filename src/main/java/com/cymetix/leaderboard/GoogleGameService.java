/*
 * Wraps a GameHelper in one shared instance so an activity can drive Google Play game sign-in
 * through plain lifecycle calls. initGoogleGameService checks once whether Google Play services
 * are available, stores the activity, builds the helper through getGameHelper and registers this
 * object as the helper's listener. After that, onStart, onStop and onActivityResult forward to the
 * helper. Every forwarding method first tests the static availability flag and returns null, false
 * or nothing when it is unset, so callers need no null checks when the services are missing or
 * init never ran. Sign-in results come back to onSignInSucceeded and onSignInFailed.
 */
package com.cymetix.leaderboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleGameService implements GameHelper.GameHelperListener
{
    private static final String TAG = "GoogleGameService";
    
    /** Requested clients (use a combination of bitflags) */
    public static final int CLIENT_GAMES  = 1;
    public static final int CLIENT_PLUS    = 2;
    public static final int CLIENT_APPSTATE  = 4;
    public static final int CLIENT_ALL    = 15;
    
    /**
     * Starts false and only initGoogleGameService overwrites it. Until then every guarded method
     * below does nothing, as no helper exists.
     */
    private static boolean USE_GOOGLE_PLAY_GAME_SERVICES = false;
    
    /**
     * Created lazily by getGameHelper from mActivity and mRequestedClients as they are at that
     * moment. Later changes to either do not reach a helper that already exists.
     */
    protected GameHelper mHelper;
    protected int mRequestedClients = CLIENT_GAMES;
    /**
     * Copied into the helper when getGameHelper builds it. enableDebugLog also writes it and
     * pushes the value to a live helper.
     */
    public boolean mDebugLog = false;
    protected GoogleGameService(){}
    
    /**
     * Only subclasses can reach this constructor. getInstance always uses the no-argument one, so
     * the shared instance requests CLIENT_GAMES.
     */
    protected GoogleGameService(int requestedClients){
        setRequestedClients(requestedClients);
    }
    
    //////////////////////////////////////////////////////////Singleton パターン///////////////////////////////////////////////////////
    private static GoogleGameService instance = null;
    /**
     * Written only by initGoogleGameService, and only when services are available. getGameHelper
     * hands it to the GameHelper constructor, so initGoogleGameService must run before the helper
     * is built.
     */
    private static Activity mActivity = null;

    /**
     * The first call creates the shared instance with the no-argument constructor, and later calls
     * return it. UnityActivity reaches the same object through here from each lifecycle method.
     */
    public static GoogleGameService getInstance(){
        if(instance == null){
            instance = new GoogleGameService();
        }
        
        return instance;
    }
    
    public static boolean canUseGooglePlayGameServices(){
    	return USE_GOOGLE_PLAY_GAME_SERVICES;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    protected void setRequestedClients(int requestedClients){
        mRequestedClients = requestedClients;
    }
    
    public GameHelper getGameHelper(){
        if(mHelper == null){
            // Built with whatever mActivity holds now, which is why initGoogleGameService stores
            // the activity before calling this.
            mHelper = new GameHelper(mActivity, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
    
    public String getAppName(){
    	return "";
    }
    
    public void initGoogleGameService(Bundle savedInstanceState, Activity act) {
		// Only a result of ConnectionResult.SUCCESS sets the flag. Any other status code leaves it
		// false, so setup is skipped and every guarded method stays a no-op.
		USE_GOOGLE_PLAY_GAME_SERVICES =  
				 GooglePlayServicesUtil.isGooglePlayServicesAvailable(act) == ConnectionResult.SUCCESS
				 ? true : false;
		Log.d("BaseGameActivity", "USE_GOOGLE_PLAY_GAME_SERVICES " + USE_GOOGLE_PLAY_GAME_SERVICES);
		if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
			mActivity = act;
			if (mHelper == null) {
				getGameHelper();
			}
			// Registers this object as the listener that receives onSignInSucceeded and
			// onSignInFailed.
			mHelper.setup(this);
		}
	}

	public void onStart() {
		if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
			// Uses the activity stored at init, not one passed by the caller.
			mHelper.onStart(mActivity);
		}
	}
	
	public void onStop() {
		if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
			mHelper.onStop();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
			mHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

    public GoogleApiClient getApiClient(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == false) {
    		return null;
    	}
    	
        return mHelper.getApiClient();
    }
    
    public boolean isSignedIn(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == false) {
    		return false;
    	}
    	
        return mHelper.isSignedIn();
    }
    
    public void beginUserInitiatedSignIn(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mHelper.beginUserInitiatedSignIn();
    	}
    }
    
    public void signOut(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mHelper.signOut();
    	}
    }
    
    protected void showAlert(String message){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mHelper.makeSimpleDialog(message).show();
    	}
    }
    
    protected void showAlert(String title, String message){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mHelper.makeSimpleDialog(title, message).show();
    	}
    }
    
    /**
     * While the flag is false, even the requested setting is not stored, so a later helper is
     * built with the old mDebugLog value.
     */
    protected void enableDebugLog(boolean enabled){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mDebugLog = enabled;
    		if(mHelper != null){
    			mHelper.enableDebugLog(enabled);
    		}
    	}
    }

    @Deprecated
    protected void enableDebugLog(boolean enabled, String tag){
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. Use enableDebugLog(boolean)");
        if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
        	enableDebugLog(enabled);
        }
    }
    
    protected String getInvitationId(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == false) {
    		return null;
    	}
    	
        return mHelper.getInvitationId();
    }
    
    protected void reconnectClient(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == true) {
    		mHelper.reconnectClient();
    	}
    }
    
    protected boolean hasSignInError(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == false) {
    		return false;
    	}
    	
        return mHelper.hasSignInError();
    }
    
    protected GameHelper.SignInFailureReason getSignInError(){
    	if (USE_GOOGLE_PLAY_GAME_SERVICES == false) {
    		return null;
    	}
    	
        return mHelper.getSignInError();
    }
    
    /**
     * GameHelper calls these after setup(this). Both only log, so callers read sign-in state
     * through isSignedIn.
     */
    @Override
    public void onSignInFailed(){
    	Log.d("GamePlayLog", "onSignInFailed");
    }
    
    @Override
    public void onSignInSucceeded() {
    	Log.d("GamePlayLog", "onSignInSucceeded");
    }
}
