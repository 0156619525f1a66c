package com.obvadex.union.utils;

import com.obvadex.union.inner.SdkConfig;

/**
 * Resolves a hidden default address: the settings give the address to use for that exact text
 * (on this machine, the union server's stand-in). Other text comes back unchanged.
 */
public class StringDecoder {
    public static String decode(String hidden) {
        String address = SdkConfig.get("decoded." + hidden);
        return address == null ? hidden : address;
    }
}
