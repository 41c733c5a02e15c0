/*
 * Stand-in for the channel SDK's login result notifier (sign-in SDK, not served).
 */
package com.mxz66xiaomi.notifier;

import com.mxz66xiaomi.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String msg, String trace);
}
