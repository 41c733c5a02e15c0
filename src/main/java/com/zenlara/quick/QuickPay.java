/*
 * Bridges the SSP payment adapter to the mxz66xiaomi payment SDK. The constructor installs a pay
 * notifier that turns SDK results into SSPSDK listener codes: 1000 on success, 1001 on cancel or
 * failure. payByChannel copies the role and payment beans into GameRoleInfo and OrderInfo and then
 * starts the payment on the SSPSDK context.
 */
package com.zenlara.quick;

import android.text.TextUtils;

import com.mxz66xiaomi.Platform;
import com.mxz66xiaomi.entity.GameRoleInfo;
import com.mxz66xiaomi.entity.OrderInfo;
import com.mxz66xiaomi.notifier.PayNotifier;
import com.valvobex.psdk.SSPSDK;
import com.valvobex.psdk.adapter.PayAdapter;
import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;
import com.valvobex.psdk.plugin.PluginFactory;
import com.valvobex.utils.SDKLogger;

public class QuickPay extends PayAdapter {

    public QuickPay() {
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String selfOrderId, String ext) {
                // Success reports selfOrderId, the order id passed as cpOrderID, rather than the
                // SDK's own order id.
                SSPSDK.getInstance().getListener().onPay(1000, selfOrderId);
            }

            @Override
            public void onCancel(String s) {
                SSPSDK.getInstance().getListener().onPay(1001, "pay cancel");
            }

            @Override
            public void onFailed(String sdkOrderId, String msg, String trace) {
                SDKLogger.d("quick", "pay failed: " + msg);
                SSPSDK.getInstance().getListener().onPay(1001, "pay failed: " + msg);
            }
        });
    }

    @Override
    protected void payByChannel(RoleInfo info, Payment payment) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(info.getServerId());
        roleInfo.setServerName(info.getServerName());
        roleInfo.setGameRoleName(info.getRoleName());
        roleInfo.setGameRoleID(info.getRoleId());
        // Numeric role fields become strings by concatenation with an empty string.
        roleInfo.setGameUserLevel(info.getRoleLevel() + "");
        roleInfo.setRoleCreateTime(info.getRoleCTime() + "");
        roleInfo.setVipLevel(info.getVipLevel() + "");
        roleInfo.setGameBalance(info.getBalance());
        if (!TextUtils.isEmpty(info.getPartyName())) {
            roleInfo.setPartyName(info.getPartyName());
        } else {
            // An empty or null party name is sent as the placeholder "无".
            roleInfo.setPartyName("无");
        }

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(payment.getOrderId());
        if (!TextUtils.isEmpty(payment.getProductDesc())) {
            orderInfo.setGoodsDesc(payment.getProductDesc());
        } else {
            orderInfo.setGoodsDesc(payment.getProductName());
        }

        String productName = (String) PluginFactory.getInstance().getDevInfo().get("ProductName");
        int buyNum = 1;
        // When the product name contains the configured ProductName, the count uses integer yuan
        // times the ratio. For example, price 650 and ratio 10 give 650/100 = 6, then 6*10 = 60.
        // Otherwise the count stays 1 and the payment's own name is used.
        if(payment.getProductName().contains(productName)){
            buyNum = payment.getProductPrice() / 100 * payment.getRatio();
        } else {
            productName = payment.getProductName();
        }
        orderInfo.setGoodsName(productName);
        orderInfo.setCount(buyNum);
        // Integer division drops any remainder, so a price of 650 is charged as 6.
        orderInfo.setAmount(payment.getProductPrice() / 100); // 设置商品价格，单位：元
        orderInfo.setGoodsID(payment.getProductId());
        // The SSPSDK channel id travels in the extras field as a string.
        orderInfo.setExtrasParams(SSPSDK.getInstance().getChannelID()+"");

        com.mxz66xiaomi.Payment.getInstance().pay(SSPSDK.getInstance().getContext(), orderInfo, roleInfo);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
