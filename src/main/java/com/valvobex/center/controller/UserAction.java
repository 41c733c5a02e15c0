/*
 * Builds a parameter map for each user-center endpoint and posts it through HttpTask, passing the
 * caller's listener along. Most calls add the stored activeTime. Calls that show progress pass a
 * new BaseDialog, while init, thirdLogin, sendVCode and report pass null. lastLoginedUser is read
 * from DBHelper once, when the class loads.
 */
package com.valvobex.center.controller;

import android.content.Context;
import android.util.ArrayMap;

import com.valvobex.center.SSCenter;
import com.valvobex.center.bean.UserBean;
import com.valvobex.center.widget.BaseDialog;
import com.valvobex.utils.CheckEmulatorUtil;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;
import com.valvobex.utils.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class UserAction {

    public static final String URL_CENTER_INIT = "/user/s/init";
    private static final String URL_CENTER_TOKEN = "/user/s/u/tokenLogin";
    private static final String URL_CENTER_ISREGISTERED = "/user/s/u/isRegistered";
    private static final String URL_CENTER_PLOGIN = "/user/s/u/vcodeLogin";
    private static final String URL_CENTER_LOGIN = "/user/s/u/login";
    private static final String URL_CENTER_TLOGIN = "/user/s/u/thirdTokenLogin";
    private static final String URL_CENTER_VCODE = "/user/s/u/sendVCode";
    private static final String URL_CENTER_BIND = "/user/s/u/bindPhone";
    private static final String URL_CENTER_IDCARD = "/user/s/u/idVerify";
    private static final String URL_CENTER_REPORT = "/user/report/behavior";

    /**
     * ThirdLoginController uses this as the first privacy link on the one-key auth page.
     */
    public static final String URL_USER_PROTOCOL = "http://user-agreement.example/userAgreement";

    /**
     * Read once when the class is first used and never refreshed here, so report keeps judging by
     * the value from that moment.
     */
    private static UserBean lastLoginedUser = DBHelper.getInstance().getLastLoginUser();

    /**
     * readSysProperty fills list as a side effect; its entries are sent as a String array next to
     * the check's result and value.
     */
    public static void init(Context context, HttpListener httpListener) {
        List<String> list = new ArrayList<>();
        CheckEmulatorUtil.CheckResult checkResult = CheckEmulatorUtil.readSysProperty(context, list);
        String[] hardwareHitSerialId = list.toArray(new String[list.size()]);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("emulator", checkResult.getResult());
        params.put("hardwareHitSerialId", hardwareHitSerialId);
        params.put("hardwareInfo", checkResult.getValue());
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        // Sent with no dialog, unlike the login calls below.
        new HttpTask(context).doPost(URL_CENTER_INIT, params, httpListener, 1, null);
    }

    public static void token(Context context, String token, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        new HttpTask(context).doPost(URL_CENTER_TOKEN, params, httpListener, 1, new BaseDialog(context,false));
    }

    /**
     * Unlike smsLogin, this sends no activeTime; areaCode goes as an int, not a string.
     */
    public static void query(Context context, int areaCode, String phone, String vcode, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        new HttpTask(context).doPost(URL_CENTER_ISREGISTERED, params, httpListener, 1, new BaseDialog(context,false));
    }

    public static void smsLogin(Context context, int areaCode, String phone, String vcode, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        new HttpTask(context).doPost(URL_CENTER_PLOGIN, params, httpListener, 1, new BaseDialog(context,false));
    }

    public static void login(Context context, String uname, String password, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("uname", uname);
        params.put("password", password);
        new HttpTask(context).doPost(URL_CENTER_LOGIN, params, httpListener, 1, new BaseDialog(context,false));
    }

    /**
     * Sent without a dialog; the one-key caller clears the gateway page's own spinner in both
     * listener callbacks.
     */
    public static void thirdLogin(Context context, int type, String token, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("type", type);
        params.put("token", token);
        new HttpTask(context).doPost(URL_CENTER_TLOGIN, params, httpListener, 1, null);
    }

    /**
     * type is passed through unchanged; its meaning is set by the callers.
     */
    public static void sendVCode(Context context, int type, int areaCode, String phone, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("type", type);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        new HttpTask(context).doPost(URL_CENTER_VCODE, params, httpListener, 1, null);
    }

    /**
     * Bind and idVerify carry the session token in place of activeTime.
     */
    public static void bind(Context context, String token, int areaCode, String phone, String vcode, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        new HttpTask(context).doPost(URL_CENTER_BIND, params, httpListener, 1, new BaseDialog(context,false));
    }

    public static void idVerify(Context context, String token, String realName, String idCard, HttpListener httpListener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("realName", realName);
        params.put("idCard", idCard);
        new HttpTask(context).doPost(URL_CENTER_IDCARD, params, httpListener, 1, new BaseDialog(context,false));
    }

    /**
     * Reports only before any login: the SDK status must come before Logined and no earlier user
     * may be stored. It passes no listener, so nothing here sees the response. For example,
     * ThirdLoginController sends dataType 3 with status 1 when the auth page opens and 0 on
     * failure or timeout.
     */
    public static void report(Context context, int dataType, int status, String errMsg) {
        if (SSCenter.getInstance().getStatus().ordinal() < SSCenter.Status.Logined.ordinal() && lastLoginedUser == null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
            params.put("dataType", dataType);
            params.put("status", status);
            params.put("message", errMsg);
            new HttpTask(context).doPost(URL_CENTER_REPORT, params, null, 1, null);
        }
    }

}
