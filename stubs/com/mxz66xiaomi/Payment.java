/*
 * Stand-in for the channel SDK's billing (not served): nothing is charged, so every order is
 * answered unpaid through the pay notifier.
 */
package com.mxz66xiaomi;

import android.app.Activity;

import com.mxz66xiaomi.entity.GameRoleInfo;
import com.mxz66xiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Platform.getInstance().getPayNotifier().onFailed("", "unpaid " + orderInfo, "");
    }
}
