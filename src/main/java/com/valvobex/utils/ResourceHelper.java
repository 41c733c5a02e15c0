/*
 * Finds the user center's resources by name in the host app's package, as the files look them up.
 */
package com.valvobex.utils;

import android.content.Context;

public class ResourceHelper {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Gives an empty string when no string of that name is packaged.
     */
    public static String getStringById(Context context, String name) {
        int id = getIdByName(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }
}
