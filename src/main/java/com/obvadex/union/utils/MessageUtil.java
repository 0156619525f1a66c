package com.obvadex.union.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvadex.union.inner.SdkHolder;

/**
 * Shows a message to the user as a toast, from any thread.
 */
public class MessageUtil {
    public static void show(String msg) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(SdkHolder.getContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
