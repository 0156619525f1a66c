/*
 * Loads union.properties once, when the class initialises, and serves its keys. A missing file or
 * a load error leaves the table empty or partial, and a key that isn't there returns null.
 */
package com.obvadex.union.inner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The union layer's settings, from union.properties on the class path.
 */
public class SdkConfig {
    /**
     * Must stay declared before apiUrl, because static fields initialise in order and apiUrl reads
     * this table.
     */
    private static final Properties settings = load();

    /** The union server's address. */
    public static String apiUrl = settings.getProperty("apiUrl");

    public static String get(String key) {
        return settings.getProperty(key);
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = SdkConfig.class.getClassLoader().getResourceAsStream("union.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            // The error is only printed; the table is still returned as loaded so far.
            e.printStackTrace();
        }
        return properties;
    }
}
