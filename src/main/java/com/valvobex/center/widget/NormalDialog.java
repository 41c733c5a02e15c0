/*
 * A message with two buttons; each button dismisses the dialog and then runs its listener, where
 * one is given.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NormalDialog extends BaseDialog {

    public NormalDialog(Activity activity, String message, String leftText, View.OnClickListener leftListener,
                        String rightText, View.OnClickListener rightListener) {
        // Cancelable, so the back key closes the dialog without running either listener.
        super(activity, true);
        setLayout("ssc_dialog_normal");
        ((TextView) view("tv_message")).setText(message);
        bind((Button) view("btn_left"), leftText, leftListener);
        bind((Button) view("btn_right"), rightText, rightListener);
    }

    /**
     * The dialog is dismissed before the listener runs, so it is closed even when the listener
     * throws. A button given a null listener only closes the dialog.
     */
    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
