/*
 * The content of the qkfx AlertDialog, built in code: a message above a close button whose id,
 * 10004, the dialog looks the button up by.
 */
package com.qk.plugin.qkfx;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialogLayout extends LinearLayout {

    public AlertDialogLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setText("健康游戏提示：当前无法继续游戏，请关闭游戏适当休息。");
        addView(message);

        Button close = new Button(context);
        close.setId(10004);
        close.setText("关闭");
        addView(close);
    }

    public ViewGroup.LayoutParams getMyLayoutParams() {
        int width = (int) (300 * getResources().getDisplayMetrics().density);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
