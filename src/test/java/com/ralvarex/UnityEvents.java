package com.ralvarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Reads what the Unity stand-in logged as sent to "Launcher.OnPlatformEvent". */
class UnityEvents {
    private static final String PREFIX = "Launcher.OnPlatformEvent ";

    /** The args of the last event of that name, after running the main looper; fails if none came. */
    static JSONObject last(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject event = new JSONObject(item.msg.substring(PREFIX.length()));
            if (event.getString("name").equals(name)) {
                found = new JSONObject(event.getString("args"));
            }
        }
        if (found == null) {
            fail("Unity heard no " + name);
        }
        return found;
    }
}
