/*
 * The regular login: account and password (UserAction.login), or phone and SMS code
 * (UserAction.sendVCode, then smsLogin with the first stored area code, 86 where none). A success
 * goes to LoginController.loginSuccess; an empty field only shows a toast.
 */
package com.valvobex.center.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valvobex.center.controller.LoginController;
import com.valvobex.center.controller.UserAction;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLoginDialog extends BaseDialog {

    /**
     * Kept so that the request calls, the toasts and loginSuccess get the activity itself rather
     * than the dialog's context.
     */
    private final Activity mActivity;

    /**
     * cancelable lets the back key close the dialog; showClose shows its close button.
     */
    public MainLoginDialog(Activity activity, boolean cancelable, boolean showClose) {
        super(activity, cancelable);
        mActivity = activity;
        setLayout("ssc_dialog_login");
        // The close button exists in the layout either way, and only its visibility follows
        // showClose.
        view("btn_close").setVisibility(showClose ? View.VISIBLE : View.GONE);
        view("btn_close").setOnClickListener(v -> dismiss());
        view("btn_login").setOnClickListener(v -> {
            // filled checks account, then password, and stops at the first empty field, so one tap
            // shows at most one toast.
            if (filled("et_account", "et_password")) {
                UserAction.login(mActivity, text("et_account"), text("et_password"), loginListener());
            }
        });
        view("btn_send_code").setOnClickListener(v -> {
            if (filled("et_phone")) {
                // The code goes out with the same areaCode() that smsLogin later uses, so both
                // calls agree unless the stored "areas" changes in between.
                UserAction.sendVCode(mActivity, 1, areaCode(), text("et_phone"), new HttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        toast(ResourceHelper.getStringById(mActivity, "ssc_vcode_sent"));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        toast(msg);
                    }
                });
            }
        });
        view("btn_phone_login").setOnClickListener(v -> {
            if (filled("et_phone", "et_vcode")) {
                UserAction.smsLogin(mActivity, areaCode(), text("et_phone"), text("et_vcode"), loginListener());
            }
        });
    }

    /**
     * Fields are read through text, which trims, so a field of only spaces counts as empty and no
     * request is sent.
     */
    private boolean filled(String... fields) {
        for (String field : fields) {
            if (TextUtils.isEmpty(text(field))) {
                toast(ResourceHelper.getStringById(mActivity, "ssc_input_empty"));
                return false;
            }
        }
        return true;
    }

    /**
     * "areas" is read as a JSON array and its first entry is used. For example, "[852,86]" gives
     * 852. An empty array or a non-number first entry gives 86 through optInt, and a value that is
     * not an array falls to the catch and gives 86 too.
     */
    private int areaCode() {
        try {
            return new JSONArray(SDKUtils.getSP(mActivity, "areas", "")).optInt(0, 86);
        } catch (JSONException e) {
            return 86;
        }
    }

    private void toast(String msg) {
        SSToast.showToast(mActivity, msg, false, true);
    }

    /**
     * A fresh listener is made for each request. On success the dialog closes before loginSuccess
     * runs, so the floating view and the game's onLogin come after it is gone. If loginSuccess
     * throws because the answer lacks "user", HttpTask catches and logs it, and the dialog stays
     * dismissed. On failure the dialog stays open and shows the server's message.
     */
    private HttpListener loginListener() {
        return new HttpListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                dismiss();
                LoginController.getInstance().loginSuccess(mActivity, response);
            }

            @Override
            public void onFailed(int code, String msg) {
                toast(msg);
            }
        };
    }
}
