/*
 * Stand-in for the phone-number gateway SDK's helper (one-key login). The environment is available
 * once an auth key is set. getLoginToken shows the auth page as a dialog holding the registered
 * layout and a login button, on the backgrounds the style names: code 600001 when it shows, then
 * 600000 with a fresh token when the button is pressed (600002 at once when no key is set).
 * quitLoginPage closes the page.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    private final TokenResultListener mListener;
    private String mAuthKey;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIConfig mUIConfig = new AuthUIConfig();
    private Dialog mPage;
    private Button mLoginBtn;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String authKey) {
        mAuthKey = authKey;
    }

    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(mAuthKey);
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    /**
     * The timeout is not needed here: the page answers at once.
     */
    public void getLoginToken(Context context, int timeout) {
        if (!checkEnvAvailable()) {
            mListener.onTokenFailed(ret("600002", "no auth key", null));
            return;
        }
        quitLoginPage();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        setBackground(context, page, mUIConfig.pageBackground);
        mLoginBtn = new Button(context);
        setBackground(context, mLoginBtn, mUIConfig.logBtnBackground);
        mLoginBtn.setText(mUIConfig.logBtnText);
        mLoginBtn.setTextColor(mUIConfig.logBtnTextColor);
        mLoginBtn.setOnClickListener(v -> {
            v.setEnabled(false);
            mListener.onTokenSuccess(ret("600000", "get token success", UUID.randomUUID().toString()));
        });
        page.addView(mLoginBtn);
        TextView privacy = new TextView(context);
        privacy.setText(mUIConfig.privacyName);
        page.addView(privacy);
        if (mXmlConfig != null) {
            View custom = LayoutInflater.from(context).inflate(mXmlConfig.layoutId, page, false);
            page.addView(custom);
            mXmlConfig.delegate.attach(custom);
        }
        mPage = new Dialog(context);
        mPage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPage.setContentView(page, new LinearLayout.LayoutParams(dp(context, mUIConfig.dialogWidth), dp(context, mUIConfig.dialogHeight)));
        mPage.show();
        mListener.onTokenSuccess(ret("600001", "auth page shown", null));
    }

    public void hideLoginLoading() {
        if (mLoginBtn != null) {
            mLoginBtn.setEnabled(true);
        }
    }

    public void quitLoginPage() {
        if (mPage != null) {
            mPage.dismiss();
            mPage = null;
        }
    }

    /** Looks the drawable up by name in the app's package; an unknown name leaves the view as it is. */
    private static void setBackground(Context context, View view, String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    private static int dp(Context context, int dp) {
        return dp <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static String ret(String code, String msg, String token) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("msg", msg).putOpt("token", token);
        } catch (Exception ignored) {
        }
        return o.toString();
    }
}
