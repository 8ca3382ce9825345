/*
 * The run test reads the calls file line by line, skipping blank lines and lines that start with
 * "#", and hands each line to call. call parses the line with CALL, splits and unquotes the
 * arguments, converts them to the target method's parameter types and invokes a public static
 * method of that name and argument count. A failing line is printed with "!" and the loop goes on
 * to the next line. After each call the main looper runs, then describe prints every intent the
 * activity started, and open launches those aimed at the app's own package. Device settings are
 * applied before UnityActivity is built, so its start already sees them.
 */
package com.cymetix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cymetix.Device;
import com.cymetix.main.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does Android's part and the game's. Starts UnityActivity under Robolectric, then
 * calls the plug-in's public static methods from the file that -Dcalls names, one call a line
 * ("Ads._showBanner(1, 4)"; a simple class name is taken from com.cymetix.plugin; "#" starts a
 * comment). After each call it runs the main looper and prints the return value and the
 * activities the app started, and starts the app's own ones. At the end the app is closed.
 * Host settings: -Dhost.playServices=true installs Play services, -Dhost.googleAccount=true puts a
 * Google account on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    /**
     * Group 1 is the class, group 2 the method and group 3 the raw argument text, with an optional
     * trailing semicolon. "Ads._showBanner(1, 4)" gives "Ads", "_showBanner" and "1, 4".
     * Backtracking puts a dotted path in group 1, so "com.cymetix.plugin.Ads._hideBanner()" gives
     * "com.cymetix.plugin.Ads".
     */
    private static final Pattern CALL = Pattern.compile("([\\w.]+)\\.(\\w+)\\((.*)\\)\\s*;?");

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property holds "true", in any case.
        if (Boolean.getBoolean("host.playServices")) {
            Device.installPlayServices();
        }
        if (Boolean.getBoolean("host.googleAccount")) {
            Device.addGoogleAccount();
        }
        // setup takes the activity through create, start and resume, so the plug-ins are set up
        // before the first call.
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                System.out.println("! " + e);
            }
            // Also runs tasks posted with a delay of up to ten seconds, such as answers that
            // arrive later.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Intent started;
            // The queue is drained, so each started intent is printed once.
            while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                System.out.println("started " + describe(started, "\n    "));
                // Intents with no component, such as a view or chooser intent, are only printed.
                if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                    open(started);
                }
            }
        }
        System.out.println("> (the app closes)");
        // Going through pause, stop and destroy lets the plug-ins see the app's shutdown.
        controller.pause().stop().destroy();
    }

    private static void call(String line) throws ReflectiveOperationException {
        Matcher matcher = CALL.matcher(line);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        // "Ads" becomes "com.cymetix.plugin.Ads"; a dotted name is used as given.
        String className = matcher.group(1).contains(".") ? matcher.group(1) : "com.cymetix.plugin." + matcher.group(1);
        List<String> args = new ArrayList<String>();
        // Without this check, "()" would split into one empty argument and miss methods with no
        // parameters.
        if (!matcher.group(3).isBlank()) {
            // Commas inside double quotes belong to the argument.
            for (String arg : matcher.group(3).split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                arg = arg.trim();
                // Only one pair of surrounding quotes is removed. Unquoted text stays as is, so
                // null arrives as the string "null".
                args.add(arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"") ? arg.substring(1, arg.length() - 1) : arg);
            }
        }
        // getMethods lists public methods, inherited ones included. The first static method with a
        // matching name and count is used, so overloads with the same count depend on the order
        // getMethods returns.
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(matcher.group(2)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object result = method.invoke(null, values);
                // void methods print nothing; any other method prints its result, or "null".
                if (method.getReturnType() != void.class) {
                    System.out.println("< " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(className + "." + matcher.group(2) + " with " + args.size() + " arguments");
    }

    /**
     * Only int, long and boolean are converted, and parseBoolean turns anything but "true" into
     * false. Other parameter types get the string itself, so a non-String type makes invoke throw
     * an IllegalArgumentException, which run prints.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    /**
     * Prints one line per extra. An intent inside an extra, such as a chooser's EXTRA_INTENT, is
     * printed recursively with a deeper indent, and arrays are printed by content.
     */
    private static String describe(Intent intent, String indent) {
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(indent).append(key).append(" = ")
                        .append(value instanceof Intent ? describe((Intent) value, indent + "    ")
                                : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }

    /** Starts an activity of the app's own, as Android would, and tells what it shows. */
    private static void open(Intent intent) throws ReflectiveOperationException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the intent, so getIntent returns it; InAppBrowser, for
        // example, reads its "URL" extra.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The first child of the content frame is the view given to setContentView; only a WebView
        // adds its URL to the line.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("opened " + type.getSimpleName()
                + (content instanceof WebView ? " showing " + ((WebView) content).getUrl() : ""));
    }
}
