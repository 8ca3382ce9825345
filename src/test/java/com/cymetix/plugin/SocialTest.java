/*
 * Tests Social's share, URL, locale, package and app-installed calls, CymetixUmengGA's events and
 * sessions, and IAP's Play services check, each on a freshly set-up UnityActivity. A share is read
 * back from the chooser the activity started and the SEND intent inside it. An image share must
 * point at a copy in the external cache that holds the same bytes as the source.
 */
package com.cymetix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cymetix.Device;
import com.cymetix.Logs;
import com.cymetix.main.UnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Only the bytes are compared, so they need not form a real image.
     */
    private static final byte[] IMAGE = "not really a jpeg".getBytes(StandardCharsets.UTF_8);

    private ActivityController<UnityActivity> controller;
    private UnityActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = controller.get();
    }

    /** The SEND intent inside the chooser that the last share started. */
    private Intent sharedIntent() {
        // The share is started only once the looper runs. Taking the chooser off the queue leaves
        // the next share's chooser next in line.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    private void assertSharesTheImage(Intent send) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is share.jpg in the external cache directory, not the source file.
        assertEquals(new File(activity.getExternalCacheDir(), "share.jpg").getPath(), stream.getPath());
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(stream.getPath()).toPath()));
    }

    @Test
    public void shareCopiesTheImageToTheCacheOrFallsBackToText() throws Exception {
        File image = File.createTempFile("image", ".jpg");
        Files.write(image.toPath(), IMAGE);

        // A local path and a file: URL are both copied. A missing file falls back to a text/plain
        // share with no stream.
        Social._shareWithImagePath("Look", image.getPath());
        assertSharesTheImage(sharedIntent());

        Social._shareWithImageUrl("Look", image.toURI().toString());
        assertSharesTheImage(sharedIntent());

        Social._shareWithImagePath("Look", image.getPath() + ".missing");
        Intent send = sharedIntent();
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void urlsOpenInABrowserOrInTheAppsOwnWebView() {
        // No looper run is needed here: both intents are already queued when the calls return.
        Social._openURL("https://example.com/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        Social._openInAppBrowser("https://example.com/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowser.class.getName(), browser.getComponent().getClassName());
        InAppBrowser opened = Robolectric.buildActivity(InAppBrowser.class, browser).setup().get();
        WebView webView = (WebView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void deviceInfoTellsLocalePackageAndInstalledApps() {
        Locale previous = Locale.getDefault();
        // The default locale is restored in finally, so later tests keep theirs. Canada French
        // gives "fr_CA", "fr" and "CA".
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            assertEquals("fr_CA", Social._getLocaleIdentifier());
            assertEquals("fr", Social._getLocaleLanguageCode());
            assertEquals("CA", Social._getLocaleCountryCode());
        } finally {
            Locale.setDefault(previous);
        }
        // The test app's own package is installed, so it counts as present.
        assertEquals("com.cymetix.main", Social._getPackageName());
        assertEquals(1, Social._checkAppInstalled("com.cymetix.main"));
        assertEquals(0, Social._checkAppInstalled("com.example.missing"));
    }

    @Test
    public void analyticsRecordsEventsAndSessions() {
        CymetixUmengGA._logEvent("level_clear");
        CymetixUmengGA._logEvent("buy", "item", "sword");
        // Setup already logged init and the session starts. The events come next, then the pause
        // ends both sessions and the resume starts them again.
        controller.pause().resume();

        assertEquals(Arrays.asList("UMGameAgent init", "MobclickAgent session start", "UMGameAgent session start",
                "MobclickAgent event level_clear", "MobclickAgent event buy {item=sword}",
                "MobclickAgent session end", "UMGameAgent session end",
                "MobclickAgent session start", "UMGameAgent session start"), Logs.of("Umeng"));
    }

    @Test
    public void playServicesCheckNeedsInitAndTheInstalledPackage() {
        // The check returns 0 both before and after _initIAP without the package, and 1 once
        // com.google.android.gms is installed.
        assertEquals(0, IAP._checkGooglePlayServicesAvailable());
        IAP._initIAP("app-key");
        assertEquals(0, IAP._checkGooglePlayServicesAvailable());

        Device.installPlayServices();
        assertEquals(1, IAP._checkGooglePlayServicesAvailable());
    }
}
