/*
 * Stand-in for the channel SDK's order (billing SDK, not served); amount is in yuan.
 */
package com.mxz66xiaomi.entity;

/**
 * There are no getters, so only toString reads the values. The amount is printed as a double, so
 * setAmount(6) shows as "6.0 yuan".
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    private int count;
    private double amount;
    private String extrasParams;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "order " + cpOrderID + ": " + count + " x " + goodsName + " (" + goodsID + "), "
                + amount + " yuan, extras " + extrasParams;
    }
}
