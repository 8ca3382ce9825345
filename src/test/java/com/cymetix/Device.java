package com.cymetix;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;

import com.cymetix.leaderboard.GoogleGameService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The device that the app runs on, as the host sets it up. */
public class Device {
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    public static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@example.com", "com.google"));
    }

    /** The game service is a singleton of the app's process: a new process starts without it. */
    public static void newProcess() throws ReflectiveOperationException {
        Field instance = GoogleGameService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
