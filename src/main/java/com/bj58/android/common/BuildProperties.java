/*
 * Reads the device's /system/build.prop once, at creation, into a Properties table and answers
 * every lookup from that in-memory copy.
 */
package com.bj58.android.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统的 /system/build.prop
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    /**
     * Loading is eager, so a failure to open or parse the file surfaces as IOException from
     * newInstance; the stream is closed even when load throws.
     */
    private BuildProperties() throws IOException {
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
