/*
 * The user plug-in's calls; LoginCallBack takes the channel's login data for verification.
 */
package com.valvobex.psdk.plugin;

import com.valvobex.psdk.bean.RoleInfo;

public interface IUser {
    interface LoginCallBack {
        void doLoginVerify(String data);
    }

    void login(LoginCallBack callback);

    void logout();

    void switchLogin();

    void exit();

    void submitExtraData(RoleInfo info);

    void queryAntiAddiction();

    boolean isSupportMethod(String methodName);
}
