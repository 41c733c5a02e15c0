/*
 * Reads the dev config (assets/psdk_dev.properties) once, through the running application, and
 * creates the plug-ins whose classes it names.
 */
package com.valvobex.psdk.plugin;

import android.app.Application;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PluginFactory {
    private static final PluginFactory instance = new PluginFactory();

    private Properties devInfo;

    public static PluginFactory getInstance() {
        return instance;
    }

    public synchronized Properties getDevInfo() {
        if (devInfo == null) {
            try {
                // The application the platform is running; no context is handed in here.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                Properties p = new Properties();
                try (InputStream in = app.getAssets().open("psdk_dev.properties")) {
                    p.load(new InputStreamReader(in, "UTF-8"));
                }
                devInfo = p;
            } catch (Exception e) {
                throw new IllegalStateException("dev config not readable", e);
            }
        }
        return devInfo;
    }

    /**
     * Creates the plug-in whose class the dev config names under key.
     */
    public Object initPlugin(String key) {
        try {
            return Class.forName(getDevInfo().getProperty(key)).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("plug-in " + key + " not created", e);
        }
    }
}
