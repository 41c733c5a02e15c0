/*
 * Runs one SDK session for a single host Activity. init stores the activity and listener, opens
 * DBHelper and asks UserAction for remote configuration, which is saved to shared preferences and
 * moves status to Initialized unless the response carries an errorCode. login, logout and
 * getUserAge check status by the Status enum's declaration order, hand login to LoginController,
 * and tear down LoginController and the Floating windows on logout or exit. The two exit buttons
 * clear the singleton, so the next getInstance call builds a fresh instance that needs init again.
 */
package com.valvobex.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.valvobex.center.bean.RoleBean;
import com.valvobex.center.controller.DBHelper;
import com.valvobex.center.controller.Floating;
import com.valvobex.center.controller.LoginController;
import com.valvobex.center.controller.UserAction;
import com.valvobex.center.widget.ContactDialog;
import com.valvobex.center.widget.NormalDialog;
import com.valvobex.center.widget.RealNameDialog;
import com.valvobex.center.widget.SSToast;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：SDK核心控制类
 */
public class SSCenter {

    /**
     * Set back to null by the exit buttons in exit and emulatorTip, after which getInstance
     * creates a new, uninitialised instance.
     */
    private static volatile SSCenter mCenter;

    public static synchronized SSCenter getInstance() {
        if (mCenter == null) {
            mCenter = new SSCenter();
        }
        return mCenter;
    }

    private SDKListener mListener;
    private RoleBean roleBean;
    private Activity mActivity;
    private NormalDialog dialog;
    /**
     * Gates compare ordinal values, so the order Default < Initialized < Logined < Logouted
     * matters; reordering the enum constants changes which calls are allowed.
     */
    private Status status = Status.Default;

    /**
     * Time in seconds of the last login call that passed the checks; it starts at 0, so the first
     * call is never throttled.
     */
    private long interval;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public SDKListener getListener() {
        return mListener;
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * Must run before the other methods, which use mActivity and mListener; exit, for example,
     * dereferences mActivity directly.
     */
    public void init(Activity activity, SDKListener mListener) {
        mActivity = activity;
        this.mListener = mListener;
        DBHelper.getInstance().init(mActivity);
        UserAction.init(activity, new HttpListener() {
            @Override
            public void onResponse(JSONObject response) {
                Map<String, String> map = new ArrayMap<>();
                map.put("customerQQ", response.optString("customerQQ"));
                map.put("customerTEL", response.optString("customerTEL"));
                map.put("wxOfficeNo", response.optString("wxOfficeNo"));
                map.put("aliPhoneAuthKey", response.optString("aliPhoneAuthKey"));
                map.put("wxAppId", response.optString("wxAppId"));
                JSONArray jsonArray = response.optJSONArray("areaCode");
                // A missing areaCode array is stored as an empty string, so the key is always
                // written.
                map.put("areas", jsonArray == null ? "" : jsonArray.toString());
                map.put("activeTime", response.optString("activeTime"));
                // The configuration is saved before errorCode is checked, so it is stored on both
                // the success and the error path.
                SDKUtils.saveSP(mActivity, map);
                String msg = response.optString("errorCode");
                // A missing or empty errorCode counts as success; only that path moves status past
                // Default.
                if (TextUtils.isEmpty(msg)) {
                    status = Status.Initialized;
                    SSCenter.this.mListener.onInit(1000, "init success!");
                    UserAction.report(activity, 1, 1, "SDK初始化成功");
                } else {
                    // Status stays Default here, so login keeps answering 1001 "not init
                    // success!".
                    SSCenter.this.mListener.onInit(1001, msg);
                    UserAction.report(activity, 1, 0, "模拟器环境启动");
                    emulatorTip(msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                SSToast.showToast(mActivity, msg, false, true);
                // Network failure also leaves status at Default; calling init again retries the
                // request.
                SSCenter.this.mListener.onInit(1001, msg);
                UserAction.report(activity, 1, 0, msg);
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled. Its contact button opens ContactDialog and shows
     * this dialog again when that one is dismissed, so the only way out is the exit button, which
     * closes the database, drops the listener and singleton, and finishes the Activity.
     */
    private void emulatorTip(String msg) {
        msg = ResourceHelper.getStringById(mActivity, "ssc_emulator_tips") + msg;
        dialog = new NormalDialog(mActivity, msg, ResourceHelper.getStringById(mActivity, "ssc_contact_us_title"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContactDialog dialog = new ContactDialog(mActivity);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Uses SSCenter.this.dialog because the local ContactDialog
                                // variable shadows the field name.
                                SSCenter.this.dialog.show();
                            }
                        });
                        dialog.show();
                    }
                }, ResourceHelper.getStringById(mActivity, "ssc_exit_yes"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBHelper.getInstance().destroy();
                mListener = null;
                mCenter = null;
                mActivity.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public void gameInitReport(int code, String msg) {
        UserAction.report(mActivity, 2, code, msg);
    }

    /**
     * 登录相关
     */
    public void login() {
        // Only Default is rejected here; Logouted ranks above Initialized, so login is allowed
        // again after logout.
        if (status.ordinal() < Status.Initialized.ordinal()) {
            if (mListener != null) {
                mListener.onLogin(1001, "not init success!");
            }
            return;
        }
        // Throttles to one accepted call per 3 seconds. If the last accepted call was at 1000 s, a
        // call at 1002 gives 2 < 3 and is rejected; a call at 1003 passes. Rejected calls do not
        // move interval.
        if (System.currentTimeMillis() / 1000 - interval < 3) {
            if (mListener != null) {
                mListener.onLogin(1001, "frequently call login!");
            }
            return;
        }
        //再次调用登录先销毁悬浮查看状态
        if (status.ordinal() == Status.Logined.ordinal()) {
            Floating.getInstance().destroyFloat();
        }
        interval = System.currentTimeMillis() / 1000;
        // Clears the previous role so no stale role survives into the new session.
        roleBean = null;
        LoginController.getInstance().login(mActivity);
    }

    public int getUserAge() {
        // Gives 0 in every state except Logined, including after logout.
        if (status.ordinal() != Status.Logined.ordinal()) {
            return 0;
        }
        return LoginController.getInstance().getCurrUser().getAge();
    }

    //实名制
    public void realName() {
        NormalDialog dialog = new NormalDialog(mActivity,
                ResourceHelper.getStringById(mActivity, "ssc_pay_tip1"),
                ResourceHelper.getStringById(mActivity, "ssc_left_no"),
                null,
                ResourceHelper.getStringById(mActivity, "ssc_right_ok"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameDialog dialog = new RealNameDialog(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    public void onConfigurationChanged() {
        Floating.getInstance().onConfigurationChanged();
    }

    /**
     * 注销
     */
    public void logout() {
        // Default and Initialized return without any callback; Logouted passes this check, so a
        // repeated logout runs teardown and calls onLogout again.
        if (status.ordinal() < Status.Logined.ordinal()) {
            return;
        }
        //销毁登录校验状态数据
        LoginController.getInstance().destroy();
        Floating.getInstance().destroyFloat();
        status = Status.Logouted;
        if (mListener != null) {
            mListener.onLogout(1000, "logout success!");
        }
    }

    /**
     * 退出游戏
     */
    public void exit() {
        // Builds the dialog on the UI thread because Android views must be created there, while
        // exit may be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NormalDialog dialog = new NormalDialog(mActivity,
                        ResourceHelper.getStringById(mActivity, "ssc_exit_tips"),
                        ResourceHelper.getStringById(mActivity, "ssc_exit_no"),
                        null,
                        ResourceHelper.getStringById(mActivity, "ssc_exit_yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tears down in the same order as logout and then closes the database. The
                        // listener is notified before it is cleared, and the Activity is not
                        // finished here, so closing it is left to the host's onExit.
                        LoginController.getInstance().destroy();
                        Floating.getInstance().destroyFloat();
                        DBHelper.getInstance().destroy();
                        if (mListener != null) {
                            mListener.onExit();
                        }
                        mListener = null;
                        mCenter = null;
                    }
                });
                dialog.show();
            }
        });
    }

    public enum Status {
        Default,
        Initialized,
        Logined,
        Logouted
    }
}
