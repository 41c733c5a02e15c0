/*
 * The user center's toast: long or short, centred or at the default place.
 */
package com.valvobex.center.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SSToast {

    public static void showToast(Context context, String msg, boolean isLong, boolean isCenter) {
        Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
