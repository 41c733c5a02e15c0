/*
 * Stand-in for the TT channel SDK (sign-in and billing), kept plain: init, login, logout and uninit
 * succeed at once; a login makes a fresh user id and session; pay always answers unpaid. The game
 * id and channel name come from the system properties tt.gameId and tt.chnlName. Lifecycle,
 * float-view and role calls are accepted and logged.
 */
package com.wett.cooperation.container;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

import java.util.UUID;

public class TTSDKV2 {
    private static final String TAG = "TTSDKV2";
    /** Code pay answers with: this stand-in bills nothing. */
    public static final int CODE_UNPAID = -2;
    private static TTSDKV2 instance;

    private SdkCallback<String> logoutListener;
    private String uid = "";
    private String session = "";

    public static synchronized TTSDKV2 getInstance() {
        if (instance == null) {
            instance = new TTSDKV2();
        }
        return instance;
    }

    public void init(Context context, GameInfo gameInfo, boolean debug, int orientation, SdkCallback<String> callback) {
        Log.i(TAG, "init debug=" + debug + " orientation=" + orientation);
        callback.onResult(0, "init ok");
    }

    public void setLogoutListener(SdkCallback<String> listener) {
        logoutListener = listener;
    }

    public void login(Context context, String type, SdkCallback<String> callback) {
        // The stub shows no sign-in screen and ignores the type. The callback runs before login
        // returns, with an id made locally: the absolute value of a random UUID's high 64 bits
        // modulo 1000000000, so always below one billion.
        uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        session = UUID.randomUUID().toString();
        Log.i(TAG, "login " + type + " uid=" + uid);
        callback.onResult(0, uid);
    }

    public boolean isLogin() {
        return !uid.isEmpty();
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    public void logout(Context context) {
        uid = "";
        session = "";
        if (logoutListener != null) {
            logoutListener.onResult(0, "logout ok");
        }
    }

    public void pay(Context context, PayInfo payInfo, SdkCallback<String> callback) {
        Log.i(TAG, "pay " + payInfo + ": unpaid, the stand-in has no billing");
        // The stub opens no payment screen and charges nothing. It calls the callback before pay
        // returns and ignores every field of payInfo except those that toString logs.
        callback.onResult(CODE_UNPAID, "unpaid");
    }

    public void uninit(Context context, SdkCallback<String> callback) {
        callback.onResult(0, "uninit ok");
    }

    public String getGameId() {
        return System.getProperty("tt.gameId", "1001");
    }

    public String getChnlName() {
        return System.getProperty("tt.chnlName", "tt");
    }

    public void submitGameRoleInfo(Context context, String type, int serverId, String serverName, String roleId,
                                   String roleName, int roleLevel, int vipLevel, long power, String extraJson) {
        Log.i(TAG, "role " + type + " server=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName
                + " level=" + roleLevel + " vip=" + vipLevel + " power=" + power + " extra=" + extraJson);
    }

    public void showFloatView(Context context) {
        Log.i(TAG, "showFloatView");
    }

    public void hideFloatView(Context context) {
        Log.i(TAG, "hideFloatView");
    }

    public void onCreate(Context context) {
        Log.i(TAG, "onCreate");
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public void onStop(Context context) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Context context) {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart(Context context) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
