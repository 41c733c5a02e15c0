/*
 * Shows the customer-service contacts from the stored configuration: QQ, telephone and the
 * WeChat official account.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.widget.TextView;

import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;

public class ContactDialog extends BaseDialog {

    public ContactDialog(Activity activity) {
        super(activity, true);
        setLayout("ssc_dialog_contact");
        // Each row pairs a TextView id, a format string resource and a stored config key. The
        // config value fills the format, and a key that was never stored puts an empty string in
        // its place.
        String[][] rows = {{"tv_qq", "ssc_contact_qq", "customerQQ"}, {"tv_tel", "ssc_contact_tel", "customerTEL"},
                {"tv_wx", "ssc_contact_wx", "wxOfficeNo"}};
        for (String[] row : rows) {
            ((TextView) view(row[0])).setText(String.format(ResourceHelper.getStringById(activity, row[1]),
                    SDKUtils.getSP(activity, row[2], "")));
        }
        // The dialog is built cancelable, so the back key closes it as well as this button.
        view("btn_close").setOnClickListener(v -> dismiss());
    }
}
