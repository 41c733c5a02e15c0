/*
 * The aggregator the game talks to. init keeps the activity and the game's listener and creates
 * the user and pay plug-ins that the dev config names; the game's calls and the activity's
 * lifecycle are then handed on to those plug-ins and to the ActivityAdapter the user plug-in sets.
 */
package com.valvobex.psdk;

import android.app.Activity;
import android.content.Intent;

import com.valvobex.psdk.adapter.ActivityAdapter;
import com.valvobex.psdk.adapter.PayAdapter;
import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;
import com.valvobex.psdk.plugin.IUser;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.SDKLogger;

public class SSPSDK {
    private static final SSPSDK instance = new SSPSDK();

    private Activity context;
    private SSPSDKListener listener;
    private ActivityAdapter activityAdapter;
    private IUser user;
    private PayAdapter pay;

    public static SSPSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, SSPSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        user = (IUser) PluginFactory.getInstance().initPlugin("UserPlugin");
        pay = (PayAdapter) PluginFactory.getInstance().initPlugin("PayPlugin");
    }

    public SSPSDKListener getListener() {
        return listener;
    }

    public Activity getContext() {
        return context;
    }

    public int getChannelID() {
        return Integer.parseInt((String) PluginFactory.getInstance().getDevInfo().get("ChannelID"));
    }

    public void setActivity(ActivityAdapter adapter) {
        this.activityAdapter = adapter;
    }

    public void login() {
        user.login(new IUser.LoginCallBack() {
            @Override
            public void doLoginVerify(String data) {
                SDKLogger.d("psdk", "login verify: " + data);
                listener.onLogin(1000, data);
            }
        });
    }

    public void logout() {
        user.logout();
    }

    public void switchLogin() {
        user.switchLogin();
    }

    public void exit() {
        user.exit();
    }

    public void submitExtraData(RoleInfo info) {
        user.submitExtraData(info);
    }

    public void queryAntiAddiction() {
        user.queryAntiAddiction();
    }

    public void pay(RoleInfo info, Payment payment) {
        pay.pay(info, payment);
    }

    /**
     * Every user adapter has login, logout, switchLogin and submitExtraData; "pay" is the pay
     * plug-in's answer, and any other name the user plug-in's.
     */
    public boolean isSupportMethod(String methodName) {
        switch (methodName) {
            case "login":
            case "logout":
            case "switchLogin":
            case "submitExtraData":
                return true;
            case "pay":
                return pay.isSupportMethod(methodName);
            default:
                return user.isSupportMethod(methodName);
        }
    }

    public void onCreate() {
        activityAdapter.onCreate();
    }

    public void onStart() {
        activityAdapter.onStart();
    }

    public void onPause() {
        activityAdapter.onPause();
    }

    public void onRestart() {
        activityAdapter.onRestart();
    }

    public void onResume() {
        activityAdapter.onResume();
    }

    public void onStop() {
        activityAdapter.onStop();
    }

    public void onDestroy() {
        activityAdapter.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        activityAdapter.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
