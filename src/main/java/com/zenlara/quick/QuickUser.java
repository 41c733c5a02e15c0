/*
 * Adapts the SSP user adapter to the mxz66xiaomi SDK for init, login, logout, role reporting and
 * exit. The constructor registers activity lifecycle hooks that forward each callback to Sdk.
 * onCreate installs the notifiers first and then runs init, and only the init success notifier
 * sets inited. login depends on that flag: before init succeeds it only retries init. Login and
 * switch-account notifiers share userInfo and customCid, which feed the JSON sent to
 * loginCallBack.doLoginVerify.
 */
package com.zenlara.quick;

import android.content.Intent;
import android.text.TextUtils;

import com.mxz66xiaomi.Extend;
import com.mxz66xiaomi.Platform;
import com.mxz66xiaomi.Sdk;
import com.mxz66xiaomi.User;
import com.mxz66xiaomi.entity.GameRoleInfo;
import com.mxz66xiaomi.entity.UserInfo;
import com.mxz66xiaomi.notifier.ExitNotifier;
import com.mxz66xiaomi.notifier.InitNotifier;
import com.mxz66xiaomi.notifier.LoginNotifier;
import com.mxz66xiaomi.notifier.LogoutNotifier;
import com.mxz66xiaomi.notifier.SwitchAccountNotifier;
import com.valvobex.psdk.SSPSDK;
import com.valvobex.psdk.adapter.ActivityAdapter;
import com.valvobex.psdk.adapter.UserAdapter;
import com.valvobex.psdk.bean.RoleInfo;
import com.valvobex.psdk.plugin.IUser;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.SDKLogger;

import java.util.Arrays;
import java.util.Objects;

public class QuickUser extends UserAdapter {
    /**
     * This is the only method advertised besides the adapter defaults, and isSupportMethod further
     * gates it.
     */
    private static final String[] supportedMethods = {"exit"};

    /**
     * This becomes true only in the init notifier's onSuccess. A failed init leaves it false.
     */
    private boolean inited = false;
    /**
     * Holds the account from a switch-account success so that the next login can verify it without
     * showing the login UI. Logout success clears it.
     */
    private UserInfo userInfo = null;
    /**
     * The channel value placed unquoted in the login JSON. It is empty until set from the extras
     * config in onCreate or from the channel type in login.
     */
    private String customCid = "";

    public QuickUser() {
        SSPSDK.getInstance().setActivity(new ActivityAdapter() {
            @Override
            public void onCreate() {
                SDKLogger.d("quick", "act onCreate");
                // The notifiers must be set before init runs so that the init result is not
                // missed.
                setQuickSDKListener();
                Sdk.getInstance().onCreate(SSPSDK.getInstance().getContext());
                Sdk.getInstance().init(SSPSDK.getInstance().getContext(), (String) PluginFactory.getInstance().getDevInfo().get("QuickCode"), (String) PluginFactory.getInstance().getDevInfo().get("QuickKey"));

                String custom = (String) PluginFactory.getInstance().getDevInfo().get("customParam");
                // The config value is compared with the literal text "null". A real null also
                // differs from it, and then it is passed to getExtrasConfig.
                if (!Objects.equals(custom, "null")) {
                    customCid = Extend.getInstance().getExtrasConfig(custom);
                }
            }

            @Override
            public void onStart() {
                SDKLogger.d("quick", "act onStart");
                Sdk.getInstance().onStart(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                SDKLogger.d("quick", "act onPause");
                Sdk.getInstance().onPause(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                SDKLogger.d("quick", "act onRestart");
                Sdk.getInstance().onRestart(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                SDKLogger.d("quick", "act onResume");
                Sdk.getInstance().onResume(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                SDKLogger.d("quick", "act onStop");
                Sdk.getInstance().onStop(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                SDKLogger.d("quick", "act onDestroy");
                Sdk.getInstance().onDestroy(SSPSDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                SDKLogger.d("quick", "act onNewIntent");
                Sdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SDKLogger.d("quick", "act onActivityResult");
                Sdk.getInstance().onActivityResult(SSPSDK.getInstance().getContext(), requestCode, resultCode, data);
            }
        });
    }

    private void setQuickSDKListener() {
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                inited = true;
                SSPSDK.getInstance().getListener().onInit(1000);
            }

            @Override
            public void onFailed(String msg, String trace) {
                SDKLogger.d("quick", "init failed: " + msg);
                SSPSDK.getInstance().getListener().onInit(1001);
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The JSON is built by concatenation, so uid and token are not escaped. The
                // channel value is inserted without quotes, so it must be a JSON literal such as a
                // number. If customCid is empty, the result is "channel":} and is not valid JSON.
                loginCallBack.doLoginVerify("{\"uid\":\"" + userInfo.getUID() + "\", \"token\":\"" + userInfo.getToken() + "\", \"channel\":" + customCid + "}");
            }

            @Override
            public void onCancel() {
                SSPSDK.getInstance().getListener().onLogin(1001, "login cancel");
            }

            @Override
            public void onFailed(String msg, String trace) {
                SDKLogger.d("quick", "login failed: " + msg);
                SSPSDK.getInstance().getListener().onLogin(1001, "login failed: " + msg);
            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                userInfo = null;
                SSPSDK.getInstance().getListener().onLogout(1000);
            }

            @Override
            public void onFailed(String msg, String trace) {
                SSPSDK.getInstance().getListener().onLogout(1001);
            }
        });

        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // This stores the new account and reports a logout, so the game logs in again.
                // That later login then verifies this stored account directly.
                QuickUser.this.userInfo = userInfo;
                SSPSDK.getInstance().getListener().onLogout(1000);
            }

            @Override
            public void onCancel() {
                SSPSDK.getInstance().getListener().onLogout(1001);
            }

            @Override
            public void onFailed(String msg, String trace) {
                SSPSDK.getInstance().getListener().onLogout(1001);
            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                SSPSDK.getInstance().getListener().onExit(1000);
            }

            @Override
            public void onFailed(String msg, String trace) {
                SSPSDK.getInstance().getListener().onExit(1001);
            }
        });
    }

    @Override
    public void login(IUser.LoginCallBack callback) {
        // Before init has succeeded, this only re-runs init, and no login result is produced. The
        // caller has to call login again after onInit reports 1000.
        if (!inited) {
            Sdk.getInstance().init(SSPSDK.getInstance().getContext(), (String) PluginFactory.getInstance().getDevInfo().get("QuickCode"), (String) PluginFactory.getInstance().getDevInfo().get("QuickKey"));
        } else {
            // The callback goes to the superclass before loginCallBack, inherited from
            // UserAdapter, is used below.
            super.login(callback);
            // If the extras config left customCid empty, the numeric channel type is used instead,
            // which keeps the JSON value unquoted and valid.
            if (TextUtils.isEmpty(customCid)) {
                customCid = String.valueOf(Extend.getInstance().getChannelType());
            }
            if (userInfo != null) {
                loginCallBack.doLoginVerify("{\"uid\":\"" + userInfo.getUID() + "\", \"token\":\"" + userInfo.getToken() + "\", \"channel\":" + customCid + "}");
            } else {
                User.getInstance().login(SSPSDK.getInstance().getContext());
            }
        }
    }

    @Override
    public void submitExtraData(RoleInfo info) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(info.getServerId());
        roleInfo.setServerName(info.getServerName());
        roleInfo.setGameRoleName(info.getRoleName());
        roleInfo.setGameRoleID(info.getRoleId());
        roleInfo.setGameBalance(info.getBalance());
        roleInfo.setVipLevel(info.getVipLevel() + "");
        roleInfo.setGameUserLevel(info.getRoleLevel() + "");
        roleInfo.setPartyName(info.getPartyName());
        roleInfo.setRoleCreateTime(info.getRoleCTime() + "");
        // The SDK fields that RoleInfo has no source for are filled with the fixed placeholders
        // "0" and "无".
        roleInfo.setPartyId("0");
        roleInfo.setGameRoleGender("无");
        roleInfo.setGameRolePower("0");
        roleInfo.setPartyRoleId("0");
        roleInfo.setPartyRoleName("无");
        roleInfo.setProfessionId("0");
        roleInfo.setProfession("无");
        roleInfo.setFriendlist("无");
        // Data type 1 passes true and types 2 and 3 pass false. Any other type is not reported to
        // the SDK.
        if (info.getDataType() == 1) {
            User.getInstance().setGameRoleInfo(SSPSDK.getInstance().getContext(), roleInfo, true);
        }
        if (info.getDataType() == 2 || info.getDataType() == 3) {
            User.getInstance().setGameRoleInfo(SSPSDK.getInstance().getContext(), roleInfo, false);
        }
    }

    @Override
    public void logout() {
        User.getInstance().logout(SSPSDK.getInstance().getContext());
    }

    @Override
    public void switchLogin() {
        // Switching accounts is just a logout. The logout notifier then reports onLogout and the
        // game starts a new login.
        logout();
    }

    @Override
    public void exit() {
        Sdk.getInstance().exit(SSPSDK.getInstance().getContext());
    }

    @Override
    public void queryAntiAddiction() {
        // Always reports the fixed value 25 without asking the SDK.
        SSPSDK.getInstance().getListener().onAntiAddiction(25);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        if ("exit".equals(methodName)) {
            // exit counts as supported only when the platform shows its own exit dialog. Otherwise
            // this returns false and the caller handles exit itself.
            if (!Platform.getInstance().isShowExitDialog()) {
                return false;
            }
        }
        return Arrays.asList(supportedMethods).contains(methodName);
    }
}
