/*
 * Stand-in for the channel SDK's notifier registry (sign-in and billing SDK, not served). It shows
 * no exit dialog of its own.
 */
package com.mxz66xiaomi;

import com.mxz66xiaomi.notifier.ExitNotifier;
import com.mxz66xiaomi.notifier.InitNotifier;
import com.mxz66xiaomi.notifier.LoginNotifier;
import com.mxz66xiaomi.notifier.LogoutNotifier;
import com.mxz66xiaomi.notifier.PayNotifier;
import com.mxz66xiaomi.notifier.SwitchAccountNotifier;

/**
 * One shared instance holds one notifier of each kind, and a later setter replaces the earlier
 * one. A getter returns null until its setter has run. The switch-account notifier has no getter,
 * so this stub never calls it back.
 */
public class Platform {
    private static final Platform instance = new Platform();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;

    public static Platform getInstance() {
        return instance;
    }

    public boolean isShowExitDialog() {
        return false;
    }

    public void setInitNotifier(InitNotifier n) {
        initNotifier = n;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier n) {
        logoutNotifier = n;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier n) {
        switchAccountNotifier = n;
    }

    public void setExitNotifier(ExitNotifier n) {
        exitNotifier = n;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setPayNotifier(PayNotifier n) {
        payNotifier = n;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }
}
