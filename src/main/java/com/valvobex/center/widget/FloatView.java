/*
 * The logged-in user's small floating icon over the activity, on the left edge of its decor view;
 * it can be dragged up and down, and goes back to the middle of the edge when the configuration
 * changes. The avatar is not fetched: the placeholder icon stands for it.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;

public class FloatView {

    private final ImageView mView;
    private float mDownY;

    public FloatView(Activity activity, String account, String avatar) {
        mView = new ImageView(activity);
        mView.setImageResource(ResourceHelper.getIdByName(activity, "drawable", "ssc_ic_float_img"));
        mView.setContentDescription(account);
        mView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownY = event.getRawY() - v.getTranslationY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setTranslationY(event.getRawY() - mDownY);
            }
            return true;
        });
        int size = SDKUtils.dip2px(activity, 40);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mView,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showFloat() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        mView.setVisibility(View.GONE);
    }

    public void onConfigurationChanged() {
        mView.setTranslationY(0);
    }

    public void removeAllWindow() {
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }
}
