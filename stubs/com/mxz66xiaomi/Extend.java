/*
 * Stand-in for the channel SDK's channel settings (not served), read from its own config asset,
 * assets/mxz66xiaomi.properties, the first time Sdk.init runs.
 */
package com.mxz66xiaomi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Extend {
    private static final Extend instance = new Extend();

    private Properties config;

    public static Extend getInstance() {
        return instance;
    }

    public synchronized Properties loadConfig(Context context) {
        if (config == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("mxz66xiaomi.properties")) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("channel config not readable", e);
            }
            config = p;
        }
        return config;
    }

    public String getExtrasConfig(String key) {
        return config.getProperty(key, "");
    }

    public int getChannelType() {
        return Integer.parseInt(config.getProperty("channelType"));
    }
}
