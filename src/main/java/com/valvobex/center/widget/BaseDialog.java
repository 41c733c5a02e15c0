/*
 * The user center's dialog base, without a title. Shown as is it is the loading dialog that
 * HttpTask shows while a request runs; the other dialogs set their own layout, found by name.
 */
package com.valvobex.center.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvobex.utils.ResourceHelper;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setContentView(new ProgressBar(context));
    }

    protected void setLayout(String name) {
        setContentView(ResourceHelper.getIdByName(getContext(), "layout", name));
    }

    protected <T extends View> T view(String name) {
        return findViewById(ResourceHelper.getIdByName(getContext(), "id", name));
    }

    protected String text(String idName) {
        return ((TextView) view(idName)).getText().toString().trim();
    }
}
