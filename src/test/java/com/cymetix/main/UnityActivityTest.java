/*
 * Checks that UnityActivity hands itself to every plug-in when it starts and forwards the
 * lifecycle to them. It also checks that an activity reporting another package name sets nothing
 * up. The effects are read from each plug-in's getActivity, Social's sign-in state and the logs
 * under the Vungle, Umeng and BaseGameActivity tags.
 */
package com.cymetix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cymetix.Device;
import com.cymetix.Logs;
import com.cymetix.plugin.Ads;
import com.cymetix.plugin.AdsUnity;
import com.cymetix.plugin.AdsVungle;
import com.cymetix.plugin.CymetixUmengGA;
import com.cymetix.plugin.Social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    /**
     * Only the package name differs from UnityActivity, so any difference in behaviour comes from
     * the package check.
     */
    public static class OtherPackageActivity extends UnityActivity {
        @Override
        public String getPackageName() {
            return "org.example.game";
        }
    }

    @Test
    public void startHandsTheActivityToEveryPluginAndForwardsTheLifecycle() throws Exception {
        // A fresh game service is needed so that the sign-in happens for this activity.
        Device.newProcess();
        Device.installPlayServices();
        Device.addGoogleAccount();

        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        UnityActivity activity = controller.get();

        assertSame(activity, Social.getActivity());
        assertSame(activity, Ads.getActivity());
        assertSame(activity, AdsVungle.getActivity());
        assertSame(activity, AdsUnity.getActivity());
        assertSame(activity, CymetixUmengGA.getActivity());
        assertEquals(1, Social._isGameCenterLogined());
        assertTrue(Logs.of("Vungle").contains("onResume"));
        assertTrue(Logs.of("Umeng").contains("MobclickAgent session start"));

        // Stopping reaches GameHelper.onStop, which disconnects, so the player reads as signed
        // out.
        controller.pause().stop();
        assertEquals(0, Social._isGameCenterLogined());
        assertTrue(Logs.of("Vungle").contains("onPause"));
        assertTrue(Logs.of("Umeng").contains("UMGameAgent session end"));
    }

    @Test
    public void anotherPackageInitialisesNothing() {
        // Only onCreate runs. assertNotSame holds even when the plug-ins still point at an
        // activity from an earlier test.
        OtherPackageActivity activity = Robolectric.buildActivity(OtherPackageActivity.class).create().get();

        assertNotSame(activity, Social.getActivity());
        assertNotSame(activity, Ads.getActivity());
        assertNotSame(activity, AdsVungle.getActivity());
        assertNotSame(activity, AdsUnity.getActivity());
        assertNotSame(activity, CymetixUmengGA.getActivity());
        assertTrue(Logs.of("BaseGameActivity").isEmpty());
    }
}
