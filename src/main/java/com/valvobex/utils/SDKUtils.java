/*
 * The user center's small helpers: its stored configuration (one shared-preferences file of
 * strings) and a dp to pixel conversion.
 */
package com.valvobex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SDKUtils {

    private static final String SP_NAME = "ssc_config";

    public static void saveSP(Context context, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static String getSP(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
