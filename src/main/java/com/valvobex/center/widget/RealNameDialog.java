/*
 * Real-name verification: the real name and id-card number go to UserAction.idVerify with the
 * current user's token; on success the current user takes the age the server answers, the dialog
 * closes and the listener runs.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valvobex.center.bean.UserBean;
import com.valvobex.center.controller.LoginController;
import com.valvobex.center.controller.UserAction;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.http.HttpListener;

import org.json.JSONObject;

public class RealNameDialog extends BaseDialog {

    public RealNameDialog(final Activity activity, final View.OnClickListener listener) {
        super(activity, true);
        setLayout("ssc_dialog_realname");
        // Both fields are read trimmed. If either is blank, only a toast shows and nothing is
        // sent.
        view("btn_submit").setOnClickListener(v -> {
            String name = text("et_real_name");
            String idCard = text("et_id_card");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                SSToast.showToast(activity, ResourceHelper.getStringById(activity, "ssc_input_empty"), false, true);
                return;
            }
            // The user is read when submit is tapped. With no one logged in, an empty token is
            // sent and there is no user to take the age.
            final UserBean user = LoginController.getInstance().getCurrUser();
            UserAction.idVerify(activity, user == null ? "" : user.getToken(), name, idCard, new HttpListener() {
                @Override
                public void onResponse(JSONObject response) {
                    if (user != null) {
                        // optInt gives 0 when the answer has no "age" or a non-number there, and
                        // that 0 replaces the user's earlier age.
                        user.setAge(response.optInt("age"));
                    }
                    dismiss();
                    if (listener != null) {
                        // v is the submit button, handed to the listener as the clicked view once
                        // the server has answered.
                        listener.onClick(v);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    // On failure the dialog stays open, with its fields kept, for another try.
                    SSToast.showToast(activity, msg, false, true);
                }
            });
        });
    }
}
