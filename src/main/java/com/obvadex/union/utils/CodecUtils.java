package com.obvadex.union.utils;

import android.util.Base64;

/**
 * The encodings of the union server's protocol.
 */
public class CodecUtils {
    /** Decodes Base64 text, as the key config's key list comes. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
