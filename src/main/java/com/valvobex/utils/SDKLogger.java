/*
 * The SDKs' one log call: a debug line under the caller's tag.
 */
package com.valvobex.utils;

import android.util.Log;

public class SDKLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
