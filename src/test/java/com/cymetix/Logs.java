package com.cymetix;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the stand-ins in stubs/ reported through android.util.Log during the current test. */
public class Logs {
    public static List<String> of(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The results that the game's "Main Camera" heard through onVideoAdsResult. */
    public static List<String> videoResults() {
        List<String> results = new ArrayList<String>();
        for (String message : of("Unity")) {
            if (message.startsWith("UnitySendMessage Main Camera.onVideoAdsResult(")) {
                results.add(message.substring(message.indexOf('(') + 1, message.length() - 1));
            }
        }
        return results;
    }

    public static int count(String tag, String start) {
        int count = 0;
        for (String message : of(tag)) {
            if (message.startsWith(start)) {
                count++;
            }
        }
        return count;
    }
}
