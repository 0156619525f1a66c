/*
 * Keeps one shared instance that reads and caches values in the "union" SharedPreferences file
 * through SdkHolder's context, so SdkHolder.init must run first.
 */
package com.obvadex.union.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.obvadex.union.inner.SdkHolder;

/**
 * The union layer's saved values.
 */
public class AppPrefs {
    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    /**
     * The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another. It
     * is saved once known.
     */
    public int getSimId() {
        Context context = SdkHolder.getContext();
        SharedPreferences prefs = context.getSharedPreferences("union", Context.MODE_PRIVATE);
        // 0 also means "not cached yet", so an unknown operator is looked up again on every call.
        int simId = prefs.getInt("simId", 0);
        if (simId == 0) {
            String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // A null operator maps to "", which falls to the default and gives 0.
            simId = simIdOf(operator == null ? "" : operator);
            if (simId != 0) {
                // apply writes asynchronously, and the value is returned at once without waiting
                // for the write.
                prefs.edit().putInt("simId", simId).apply();
            }
        }
        return simId;
    }

    private static int simIdOf(String operator) {
        // Matches the whole MCC+MNC string exactly. For example, "46001" gives 2, while a longer
        // or differently formatted code gives 0.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
