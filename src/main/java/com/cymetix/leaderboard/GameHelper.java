/*
 * Builds a GoogleApiClient in setup and drives the player's sign-in through it. The Games API is
 * added only when the requested clients include GoogleGameService.CLIENT_GAMES. onStart connects
 * unless a sign-out has cleared mConnectOnStart, and onStop disconnects. A failed connection opens
 * its resolution only during a sign-in the player asked for through beginUserInitiatedSignIn; the
 * answer comes back through onActivityResult under RC_RESOLVE. Results reach the listener from
 * onConnected or signInFailed. setup must run before onStart and the other client calls, since
 * they use mGoogleApiClient directly.
 */
package com.cymetix.leaderboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Keeps the GoogleApiClient of GoogleGameService and signs the player in: silently on start, and
 * through the resolution of a failed connection when the player asks for it.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Tag of debugLog, whose messages are written only after enableDebugLog(true).
     */
    private static final String TAG = "GameHelper";

    /** Request code of the resolution (the account picker) started for result. */
    public static final int RC_RESOLVE = 9001;

    /** Extra of the connection hint that holds the id of the invitation the game was started by. */
    public static final String EXTRA_INVITATION_ID = "invitation_id";

    /**
     * Set by setup. onSignInFailed is called after the reason is stored, so getSignInError already
     * returns it inside the callback.
     */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /**
     * Pairs the ConnectionResult error code with the result code of the resolution activity.
     * NO_ACTIVITY_RESULT_CODE (-100) marks a failure reported straight from onConnectionFailed,
     * with no activity answer.
     */
    public static class SignInFailureReason {
        public static final int NO_ACTIVITY_RESULT_CODE = -100;

        private final int serviceErrorCode;
        private final int activityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            this.serviceErrorCode = serviceErrorCode;
            this.activityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return serviceErrorCode;
        }

        public int getActivityResultCode() {
            return activityResultCode;
        }
    }

    /**
     * Replaced on each onStart, so resolutions and dialogs use the activity that is currently
     * started.
     */
    private Activity mActivity;
    /**
     * Bit mask tested against GoogleGameService.CLIENT_GAMES in setup.
     */
    private final int mRequestedClients;
    private boolean mDebugLog = false;
    private GameHelperListener mListener = null;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Starts true. signOut clears it so later starts stay signed out, and beginUserInitiatedSignIn
     * sets it again.
     */
    private boolean mConnectOnStart = true;
    /**
     * Only while this is true does a failure with a resolution start the picker; a silent connect
     * on start just records the reason.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * Kept so that onActivityResult can report the error code of the connection the picker was
     * meant to resolve.
     */
    private ConnectionResult mConnectionResult = null;
    /**
     * Null while no failure is recorded; cleared by a successful connect and at the start of a
     * user sign-in.
     */
    private SignInFailureReason mSignInFailureReason = null;
    /**
     * Not cleared when a later connection brings a null hint, so an id from an earlier connection
     * stays readable.
     */
    private String mInvitationId = null;

    public GameHelper(Activity activity, int clients) {
        mActivity = activity;
        mRequestedClients = clients;
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        // The helper is both the connection callback and the failure listener of the client.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        // With the CLIENT_GAMES bit set in the mask, Games.API is added; with it clear, the client
        // is built with no API added here.
        if ((mRequestedClients & GoogleGameService.CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        mGoogleApiClient = builder.build();
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (mConnectOnStart) {
            debugLog("onStart: connecting");
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    /**
     * Other request codes are ignored, so the activity can forward every result here. RESULT_OK
     * connects again, now with the chosen account; any other code, such as RESULT_CANCELED, is
     * recorded as a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        debugLog("onActivityResult: resolution result " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        } else {
            signInFailed(new SignInFailureReason(mConnectionResult.getErrorCode(), resultCode));
        }
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    /**
     * The null check makes this answer false before setup.
     */
    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Clearing the old reason makes hasSignInError false while the picker is up; the connect then
     * fails into onConnectionFailed with the flag set.
     */
    public void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        mUserInitiatedSignIn = true;
        mSignInFailureReason = null;
        mGoogleApiClient.connect();
    }

    /**
     * mConnectOnStart is cleared even when not connected, so the next onStart does not sign in.
     * Games.signOut is called only on a connected client.
     */
    public void signOut() {
        mConnectOnStart = false;
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    public AlertDialog makeSimpleDialog(String message) {
        return new AlertDialog.Builder(mActivity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public AlertDialog makeSimpleDialog(String title, String message) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        // The attempt ends and the error is cleared before the listener runs, so isSignedIn and
        // hasSignInError agree inside onSignInSucceeded.
        mUserInitiatedSignIn = false;
        mSignInFailureReason = null;
        if (connectionHint != null) {
            mInvitationId = connectionHint.getString(EXTRA_INVITATION_ID);
        }
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed " + result.getErrorCode());
        mConnectionResult = result;
        // When this starts the resolution, the method returns without a failure and the outcome
        // arrives later in onActivityResult. A SendIntentException falls through to the failure
        // below, which carries NO_ACTIVITY_RESULT_CODE.
        if (mUserInitiatedSignIn && result.hasResolution()) {
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                debugLog("resolution failed: " + e);
            }
        }
        signInFailed(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
    }

    private void signInFailed(SignInFailureReason reason) {
        // Clearing the flag keeps a later automatic failure from opening the picker.
        mUserInitiatedSignIn = false;
        mSignInFailureReason = reason;
        mListener.onSignInFailed();
    }
}
