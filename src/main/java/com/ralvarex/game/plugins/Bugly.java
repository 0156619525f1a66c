package com.ralvarex.game.plugins;

import android.app.Application;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Crash reporting on the Bugly SDK. Its app id is the manifest's BUGLY_APPID meta-data, which
 * CrashReport reads itself.
 */
public class Bugly extends Plugin {
    private static final String TAG = "Bugly";

    @Override
    public void init(Application application) {
        CrashReport.initCrashReport(application);
    }

    /**
     * Runs the static CrashReport method of that name whose parameters take the params, in order,
     * as its arguments, e.g. ("setUserId", ["1001"]) runs CrashReport.setUserId("1001").
     */
    @Override
    public void execute(String methodName, Vector params) {
        Object[] args = params == null ? new Object[0] : params.toArray();
        for (Method method : CrashReport.class.getMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                method.invoke(null, args);
                return;
            } catch (IllegalArgumentException e) {
                // the arguments don't fit this overload: try the next one
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "CrashReport." + methodName + " failed", e);
                return;
            }
        }
        Log.w(TAG, "no CrashReport." + methodName + " takes " + params);
    }
}
