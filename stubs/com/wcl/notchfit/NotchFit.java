/*
 * Stand-in for the NotchFit library (not served): lets the activity's window draw into the display
 * cutout and, once the decor view is attached, reports the cutout's size through the callback.
 */
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (type == NotchScreenType.FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        final View decor = window.getDecorView();
        if (decor.isAttachedToWindow()) {
            callBack.onNotchReady(read(decor));
            return;
        }
        decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                decor.removeOnAttachStateChangeListener(this);
                callBack.onNotchReady(read(decor));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The union of the cutout's bounding rectangles; not enabled where the window has no cutout.
     */
    private static NotchProperty read(View decor) {
        NotchProperty property = new NotchProperty();
        // This stub reads only the platform's DisplayCutout, so below API 28, or when the window
        // has no cutout, it reports no notch. The NotchFit library also looks for notches on older
        // devices through their makers' own interfaces.
        WindowInsets insets = Build.VERSION.SDK_INT >= 28 ? decor.getRootWindowInsets() : null;
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
            Rect bounds = new Rect();
            for (Rect r : cutout.getBoundingRects()) {
                bounds.union(r);
            }
            property.setNotchEnable(true);
            property.setNotchWidth(bounds.width());
            property.setNotchHeight(bounds.height());
        }
        return property;
    }
}
