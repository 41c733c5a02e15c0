/*
 * Base of a channel's pay plug-in: pay hands the role and the payment on to the channel.
 */
package com.valvobex.psdk.adapter;

import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;

public abstract class PayAdapter {
    public void pay(RoleInfo info, Payment payment) {
        payByChannel(info, payment);
    }

    protected abstract void payByChannel(RoleInfo info, Payment payment);

    public abstract boolean isSupportMethod(String methodName);
}
