/*
 * The side variant of the floating view; it behaves as FloatView does.
 */
package com.valvobex.center.widget;

import android.app.Activity;

public class FloatSideView extends FloatView {

    public FloatSideView(Activity activity, String account, String avatar) {
        super(activity, account, avatar);
    }
}
