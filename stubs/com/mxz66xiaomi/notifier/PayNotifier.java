/*
 * Stand-in for the channel SDK's payment result notifier (billing SDK, not served).
 */
package com.mxz66xiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String ext);

    void onCancel(String cpOrderId);

    void onFailed(String cpOrderId, String msg, String trace);
}
