// Stand-in for Play services' GoogleApiClient: connects where the device's AccountManager has a
// Google account; else fails with SIGN_IN_REQUIRED, resolved by the system's account picker.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "PlayServices";
    private static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final List<Api> apis;
    private boolean connected = false;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
        apis = builder.apis;
    }

    public void connect() {
        if (connected) {
            return;
        }
        // connect() answers inside the call here, through onConnected or onConnectionFailed; the
        // Play services client connects in the background and calls back later on the main thread.
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            connected = true;
            Log.d(TAG, "connected " + apis + " as " + accounts[0].name);
            callbacks.onConnected(null);
        } else {
            Log.d(TAG, "connection failed: SIGN_IN_REQUIRED");
            Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE },
                    null, null, null, null);
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
        }
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            Log.d(TAG, "disconnected");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
