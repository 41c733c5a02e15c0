/*
 * Stand-in for the channel SDK's switch-account notifier (sign-in SDK, not served).
 */
package com.mxz66xiaomi.notifier;

import com.mxz66xiaomi.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String msg, String trace);
}
