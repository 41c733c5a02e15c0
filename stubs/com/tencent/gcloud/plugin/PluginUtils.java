/*
 * Stand-in for the GCloud plug-in's native-library loader. The plug-ins' native libraries are not
 * shipped here, so a library that cannot be found is logged instead of ending the caller.
 */
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w("PluginUtils", "native library not loaded: " + name + " (" + e.getMessage() + ")");
        }
    }
}
