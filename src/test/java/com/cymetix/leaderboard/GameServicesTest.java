/*
 * Tests the sign-in path from Social's calls through GameHelper, with a fresh GoogleGameService
 * before each test. Whether Play services and a Google account are on the device decides between a
 * silent sign-in, the account picker and plain log messages. Results are read from
 * Social._isGameCenterLogined (1 signed in, 0 not), the helper's recorded failure, the logs and
 * the activities the UnityActivity started.
 */
package com.cymetix.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cymetix.Device;
import com.cymetix.Logs;
import com.cymetix.main.UnityActivity;
import com.cymetix.plugin.Social;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    /**
     * Clearing the singleton makes the next activity setup build a new helper, so no connection
     * carries over from an earlier test.
     */
    @Before
    public void newProcess() throws Exception {
        Device.newProcess();
    }

    private static GameHelper helper() {
        return GoogleGameService.getInstance().getGameHelper();
    }

    /**
     * Without Play services, none of these calls starts an activity. Social logs only the
     * leaderboard failure and the unsent score; login and logout add no message.
     */
    @Test
    public void withoutPlayServicesEveryCallOnlyLogs() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Social._gameCenterLogin();
        Social._showLeaderBoards();
        Social._submitScore("board_1", 1200);
        Social._gameCenterLogout();
        ShadowLooper.idleMainLooper();

        assertEquals(0, Social._isGameCenterLogined());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList(activity.getString(com.cymetix.main.R.string.fail_show_leaderboards),
                "submitScore1200Score 1200 was not sent to leaderboard board_1: not signed in to Google Play Games."),
                Logs.of("Social"));
    }

    @Test
    public void withAnAccountTheGameSignsInShowsLeaderboardsAndSignsOut() {
        Device.installPlayServices();
        Device.addGoogleAccount();
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        assertEquals(1, Social._isGameCenterLogined());

        Social._showLeaderBoards();
        Social._submitScore("board_1", 1200);
        // The leaderboards are started for result only once the looper runs.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult leaderboards = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", leaderboards.intent.getAction());
        assertTrue(Logs.of("PlayServices").contains("Leaderboards.submitScore board_1 1200"));

        Social._gameCenterLogout();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Social._isGameCenterLogined());
        assertTrue(Logs.of("PlayServices").contains("Games.signOut"));

        // After a sign-out the next start stays signed out.
        controller.stop().start();
        assertEquals(0, Social._isGameCenterLogined());
    }

    @Test
    public void withoutAnAccountLoginStartsThePickerAndItsAnswerSignsIn() {
        Device.installPlayServices();
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, helper().getSignInError().getServiceErrorCode());

        Social._gameCenterLogin();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_RESOLVE, picker.requestCode);
        assertFalse(helper().hasSignInError());

        // The account is added before the answer so that the reconnect after RESULT_OK can
        // succeed.
        Device.addGoogleAccount();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals(1, Social._isGameCenterLogined());
    }

    @Test
    public void cancelledPickerKeepsTheErrorAndOtherResultsAreLeftAlone() {
        Device.installPlayServices();
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        Social._gameCenterLogin();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();

        // A result under another request code leaves the cleared error untouched.
        shadowOf(activity).callOnActivityResult(GameHelper.RC_RESOLVE + 1, Activity.RESULT_CANCELED, null);
        assertFalse(helper().hasSignInError());

        // The cancelled picker becomes a failure that carries RESULT_CANCELED as its activity
        // result code.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, Social._isGameCenterLogined());
        assertEquals(Activity.RESULT_CANCELED, helper().getSignInError().getActivityResultCode());
    }
}
