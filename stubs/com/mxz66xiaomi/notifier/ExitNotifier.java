/*
 * Stand-in for the channel SDK's exit notifier (sign-in SDK, not served).
 */
package com.mxz66xiaomi.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
