/*
 * Stand-in for the channel SDK's init result notifier (sign-in SDK, not served).
 */
package com.mxz66xiaomi.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
