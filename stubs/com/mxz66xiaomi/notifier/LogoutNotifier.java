/*
 * Stand-in for the channel SDK's logout result notifier (sign-in SDK, not served).
 */
package com.mxz66xiaomi.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
