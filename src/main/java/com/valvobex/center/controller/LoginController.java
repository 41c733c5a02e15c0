/*
 * Chooses how a login starts (the stored token, the one-key gateway, or the login dialog) and
 * finishes every successful one: the current user, its database row, SSCenter's status, the
 * floating view and the game's onLogin.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.valvobex.center.SDKListener;
import com.valvobex.center.SSCenter;
import com.valvobex.center.bean.UserBean;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

    private static LoginController sInstance;

    public static synchronized LoginController getInstance() {
        if (sInstance == null) {
            sInstance = new LoginController();
        }
        return sInstance;
    }

    private UserBean mCurrUser;
    /**
     * Set by destroy (logout, exit): until the next successful login, login skips the stored token.
     */
    private boolean mDestroyed;

    public UserBean getCurrUser() {
        return mCurrUser;
    }

    public void login(final Activity activity) {
        String wxAppId = SDKUtils.getSP(activity, "wxAppId", "");
        if (!TextUtils.isEmpty(wxAppId)) {
            ThirdLoginController.initWeChat(activity, wxAppId);
        }
        UserBean last = DBHelper.getInstance().getLastLoginUser();
        if (!mDestroyed && last != null && !TextUtils.isEmpty(last.getToken())) {
            UserAction.token(activity, last.getToken(), new HttpListener() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {
                    loginSuccess(activity, response);
                }

                @Override
                public void onFailed(int code, String msg) {
                    new MainLoginDialog(activity, false, false).show();
                }
            });
        } else if (ThirdLoginController.initForAliAuth(activity)) {
            ThirdLoginController.loginByOneKey(activity);
        } else {
            new MainLoginDialog(activity, false, false).show();
        }
    }

    /**
     * response is the server's data object, whose "user" is the logged-in user.
     */
    public void loginSuccess(Activity activity, JSONObject response) throws JSONException {
        mCurrUser = new UserBean(response.getJSONObject("user"));
        mDestroyed = false;
        DBHelper.getInstance().saveUser(mCurrUser);
        SSCenter.getInstance().setStatus(SSCenter.Status.Logined);
        Floating.getInstance().createFloat(activity, mCurrUser.getAccount(), mCurrUser.getAvatar(), mCurrUser.getNickname());
        SDKListener listener = SSCenter.getInstance().getListener();
        if (listener != null) {
            listener.onLogin(1000, new JSONObject().put("uid", mCurrUser.getUid()).put("token", mCurrUser.getToken()).toString());
        }
    }

    public void destroy() {
        mCurrUser = null;
        mDestroyed = true;
    }
}
