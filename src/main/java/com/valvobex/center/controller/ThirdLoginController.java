/*
 * Wraps phone-number one-key login, WeChat login and WeChat sharing behind static methods, with
 * all state kept in static fields shared across calls. One-key login needs initForAliAuth to build
 * the gateway helper and its listener first. loginByOneKey then shows a loading dialog with a
 * 5-second timer, styles the auth page and asks for a token. The listener's callbacks close the
 * dialog, report the outcome through UserAction and, on a token, log in against the server and
 * hand the result to LoginController. WeChat calls need initWeChat first; sharing downloads a
 * thumbnail on a worker thread and sends the request from a Handler callback.
 */
package com.valvobex.center.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.valvobex.center.widget.BaseDialog;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.center.widget.SSToast;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKLogger;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginController {

    private static final String TAG = ThirdLoginController.class.getSimpleName();

    /**
     * Login type sent to UserAction.thirdLogin for a token obtained from the phone-number gateway.
     */
    private static final int TYPE_THIRD_ALI = 1;

    private static IWXAPI api;
    /**
     * Created once by initForAliAuth and then reused; every later one-key call and callback goes
     * through this instance.
     */
    private static PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Cached environment-check result, returned on repeat calls to initForAliAuth so the helper is
     * not built again.
     */
    private static boolean checkRet;
    private static BaseDialog loadingDialog;
    private static CountDownTimer timer;
    /**
     * Set when the auth page opens and cleared when a one-key login starts and after a successful
     * server login; onTokenFailed uses it to choose between an error toast and falling back to
     * MainLoginDialog.
     */
    private static boolean isShowedAuthPage;
    /**
     * The activity of the latest one-key login, which the helper's callbacks work in.
     */
    private static Activity mActivity;

    /**
     * Returns false, building nothing, when no auth key is stored; otherwise builds the helper at
     * most once and returns whether the environment check passed. A second call returns the first
     * call's checkRet even if the stored key has changed since.
     */
    public static boolean initForAliAuth(Activity activity) {
        String authKey = SDKUtils.getSP(activity, "aliPhoneAuthKey", "");
        if (TextUtils.isEmpty(authKey)) {
            return false;
        }

        if (mAlicomAuthHelper != null) {
            return checkRet;
        }

        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                final Activity activity = mActivity;

                // Callbacks may arrive off the main thread, so all dialog and UI work is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKLogger.d(TAG, "onTokenSuccess:" + ret);

                        TokenRet tokenRet = TokenRet.fromJson(ret);
                        if ("600001".equals(tokenRet.getCode())) {//唤起授权页成功
                            isShowedAuthPage = true;
                            hideLoadingDialog();
                            // Status 1 marks the page as opened; the failure and timeout paths
                            // report status 0 with the same dataType 3.
                            UserAction.report(activity, 3, 1, tokenRet.getMsg());
                        } else if ("600000".equals(tokenRet.getCode())) {//获取token成功
                            //请求服务器 用token登录
                            UserAction.thirdLogin(activity, TYPE_THIRD_ALI, tokenRet.getToken(), new HttpListener() {
                                @Override
                                public void onResponse(JSONObject result) throws JSONException {
                                    // On server success the spinner and the auth page are closed
                                    // and the flag reset before the response goes to
                                    // LoginController.
                                    mAlicomAuthHelper.hideLoginLoading();//隐藏加载圈
                                    mAlicomAuthHelper.quitLoginPage();
                                    isShowedAuthPage = false;

                                    LoginController.getInstance().loginSuccess(activity, result);
                                }

                                @Override
                                public void onFailed(int errCode, String errMsg) {
                                    // On server failure the auth page stays open so the user can
                                    // try again; only the spinner is hidden and the error shown.
                                    mAlicomAuthHelper.hideLoginLoading();//隐藏加载圈
                                    SSToast.showToast(activity, errMsg, false, true);
                                }
                            });
                        } else {
                            // Any other code also ends the wait; hideLoadingDialog cancels the
                            // timeout timer as well.
                            hideLoadingDialog();
                            UserAction.report(activity, 3, 0, tokenRet.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                final Activity activity = mActivity;
                SDKLogger.d(TAG, "onTokenFailed:" + ret);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        mAlicomAuthHelper.hideLoginLoading();
                        TokenRet tokenRet = TokenRet.fromJson(ret);
                        UserAction.report(activity, 3, 0, tokenRet.getMsg());
                        // For this code the failure is only reported, with no toast and no
                        // fallback dialog.
                        if ("700000".equals(tokenRet.getCode())) {
                            return;
                        }

                        // If the page was already shown the user stays on it with an error toast;
                        // otherwise one-key login never opened and the regular login dialog
                        // replaces it.
                        if (isShowedAuthPage) {
                            SSToast.showToast(activity, ResourceHelper.getStringById(activity, "ssc_onekey_err2"), true, true);
                        } else {
                            new MainLoginDialog(activity, false, false).show();
                        }
                    }
                });
            }
        });

        // The key must be set before checkEnvAvailable, whose result decides whether one-key login
        // is offered at all.
        mAlicomAuthHelper.setAuthSDKInfo(authKey);

        checkRet = mAlicomAuthHelper.checkEnvAvailable();

        return checkRet;
    }

    /**
     * Must run before loginByWeChat or shareByWeChat, both of which call methods on api.
     */
    public static void initWeChat(Activity activity, String wxAppId) {
        api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
    }

    /**
     * Returns false, sending nothing, when no WeChat app id is stored or WeChat is not installed;
     * true only means the auth request was handed to WeChat.
     */
    public static boolean loginByWeChat(Activity activity) {
        String wxAppId = SDKUtils.getSP(activity, "wxAppId", "");
        if (TextUtils.isEmpty(wxAppId)) {
            return false;
        }

        if (!api.isWXAppInstalled()) {
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with its auth response, so the response can be matched to this
        // request.
        req.state = "ss_sdk";
        api.sendReq(req);
        return true;
    }

    /**
     * Shows a toast and returns on the same two conditions loginByWeChat checks. Page URL, title
     * and summary are read with optString, so missing keys do not throw. The actual send waits
     * until LoadThumbImgTask delivers the thumbnail bytes.
     */
    public static void shareByWeChat(Activity activity, JSONObject shareObj) {
        String wxAppId = SDKUtils.getSP(activity, "wxAppId", "");
        if (TextUtils.isEmpty(wxAppId)) {
            SSToast.showToast(activity, ResourceHelper.getStringById(activity, "ssc_no_wx_appId"), false, true);
            return;
        }

        if (!api.isWXAppInstalled()) {
            SSToast.showToast(activity, ResourceHelper.getStringById(activity, "ssc_start_wx_error"), false, true);
            return;
        }

        final WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareObj.optString("pageUrl");
        msg.mediaObject = webpage;

        msg.title = shareObj.optString("title");
        msg.description = shareObj.optString("summary");

        // The Handler binds to the calling thread's looper, so handleMessage runs there after the
        // worker finishes; msg is completed inside it because the thumbnail arrives
        // asynchronously.
        new LoadThumbImgTask(activity, shareObj.optString("thumbImgUrl"), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                msg.thumbData = (byte[]) message.obj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp keeps each share's transaction id distinct.
                req.transaction = "ssc_web_share_" + System.currentTimeMillis();
                req.message = msg;
                // Type defaults to 1 (chat session) when absent; any value other than 1 or 2
                // leaves scene as the request already has it.
                int type = shareObj.optInt("type", 1);
                if (type == 1) {//分享到会话
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (type == 2) {//分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
                return false;
            }
        })).start();
    }

    /**
     * Requires initForAliAuth to have created the helper. The dialog and its 5000 ms timer come
     * first, the page styling next, and the token request uses the same 5000 ms limit; whichever
     * callback comes first dismisses the dialog and cancels the timer.
     */
    public static void loginByOneKey(Activity activity) {
        mActivity = activity;
        isShowedAuthPage = false;
        showLoadingDialog(activity);

        configLoginTokenLandDialog(activity);
        mAlicomAuthHelper.getLoginToken(activity, 5000);
    }

    /**
     * Clears any earlier custom layout first, so calling this on every one-key login leaves only
     * one registered.
     */
    private static void configLoginTokenLandDialog(final Activity context) {
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();

        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceHelper.getIdByName(context, "layout", "ssc_other_login"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // The layout's own other-login button closes the gateway page and opens
                        // the regular login dialog; the SDK's switch-account button is hidden
                        // further down.
                        View tv_other_login = findViewById(ResourceHelper.getIdByName(context, "id", "tv_other_login"));
                        tv_other_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlicomAuthHelper.quitLoginPage();
                                new MainLoginDialog(context, false, false).show();
                            }
                        });

                        // Pushes the icon container 145 dp down; the cast assumes its parent is a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(ResourceHelper.getIdByName(context, "id", "container_icon")).getLayoutParams();
                        params.topMargin = SDKUtils.dip2px(getContext(), 145.0F);
                    }
                })
                .build());

        // Shows the auth page as a 326 by 250 dialog not anchored to the bottom, with nav bar,
        // checkbox, logo and slogan hidden, then places the number, login button and privacy line
        // by vertical offsets.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //弹窗效果
                .setPageBackgroundPath("ssc_bg_dialog").setDialogWidth(326).setDialogHeight(250).setDialogBottom(false)
                .setAuthPageActIn("ssc_in_activity", "ssc_out_activity")
                .setAuthPageActOut("ssc_in_activity", "ssc_out_activity")
                .setNavHidden(true)
                .setCheckboxHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                //切换账号（其他登录方式）按钮 隐藏
                .setSwitchAccHidden(true)
                //本机手机号码 垂直居中
                .setNumberLayoutGravity(Gravity.CENTER_VERTICAL)
                .setNumFieldOffsetY(10)
                //本机手机号码 字体大小
                .setNumberSize(20)
                //登录按钮 背景
                .setLogBtnBackgroundPath("ssc_sel_pos_btn")
                //登录按钮 垂直居中
                .setLogBtnLayoutGravity(Gravity.CENTER_VERTICAL)
                .setLogBtnOffsetY(60)
                //登录按钮 宽度
                .setLogBtnWidth(280)
                //登录按钮 高度
                .setLogBtnHeight(36)
                //登录按钮 文字
                .setLogBtnText("本机号码一键登录")
                //登录按钮 文字颜色
                .setLogBtnTextColor(Color.parseColor("#282828"))
                //隐私协议栏 垂直居中
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setPrivacyOffsetY_B(20)
                //协议1
                .setAppPrivacyOne("《" + ResourceHelper.getStringById(context, "ssc_protocol_title") + "》", UserAction.URL_USER_PROTOCOL)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#282828"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .create()
        );
    }

    /**
     * The dialog is made anew only for another activity; each call cancels the earlier timer and
     * starts a new one, which, if no callback arrives within 5 seconds, dismisses the dialog and
     * reports a timeout with status 0.
     */
    private static void showLoadingDialog(Activity context) {
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != context) {
            loadingDialog = new BaseDialog(context, false);
            loadingDialog.setOwnerActivity(context);
        }

        loadingDialog.show();

        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
                UserAction.report(context, 3, 0, "一键登录唤起超时");
            }
        };
        timer.start();
    }

    /**
     * Can run more than once: it only dismisses a showing dialog, and cancelling the timer keeps
     * the timeout report from firing after a callback has already answered.
     */
    private static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Worker thread that downloads a share thumbnail, falls back to the bundled image on any
     * failure, and posts PNG bytes to the given Handler.
     */
    static class LoadThumbImgTask extends Thread {

        private Handler mHandler;
        private String mUrl;
        private Context mContext;

        public LoadThumbImgTask(Context context, String url, Handler mHandler) {
            this.mContext = context;
            this.mHandler = mHandler;
            this.mUrl = url;
        }

        @Override
        public void run() {
            Bitmap bmp;
            try {
                // URLs that are empty or do not end in .png or .jpg are rejected by throwing,
                // which routes them to the same fallback as a network error.
                if (TextUtils.isEmpty(mUrl) || !(mUrl.endsWith(".png") || mUrl.endsWith(".jpg"))) {
                    throw new IllegalArgumentException();
                }
                URL url = new URL(mUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                InputStream is = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            } catch (Exception e) {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getIdByName(mContext, "drawable", "ssc_ic_float_img"));
            }

            // 下载内容无法解码为图片时使用默认图
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(mContext.getResources(), ResourceHelper.getIdByName(mContext, "drawable", "ssc_ic_float_img"));
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Either image is re-encoded as PNG; PNG is lossless, so the quality value of 100 has
            // no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] byteArray = baos.toByteArray();

            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // obtainMessage ties the message to this Handler, so sendMessage delivers it on the
            // Handler's thread rather than on this worker.
            Message msg = mHandler.obtainMessage();
            msg.obj = byteArray;
            mHandler.sendMessage(msg);
        }
    }

}
