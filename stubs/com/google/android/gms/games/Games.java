// Stand-in for Play services' Games: the Games API, sign-out and leaderboards, logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    private static final String TAG = "PlayServices";
    public static final Api API = new Api("Games.API");

    /**
     * Returns nothing here; Play services' Games.signOut returns a PendingResult for the sign-out.
     */
    public static void signOut(GoogleApiClient client) {
        Log.d(TAG, "Games.signOut");
    }

    public static class Leaderboards {
        private static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.d(TAG, "Leaderboards.submitScore " + leaderboardId + " " + score);
        }
    }
}
