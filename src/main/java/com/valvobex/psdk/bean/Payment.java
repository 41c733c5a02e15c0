/*
 * One purchase as the pay plug-in reads it; productPrice is in fen, ratio is game currency per
 * yuan.
 */
package com.valvobex.psdk.bean;

/**
 * Immutable: every field is set once in the constructor. For example, a 6-yuan product has
 * productPrice 600 fen, and with ratio 10 it is worth 6 × 10 = 60 units of game currency.
 */
public class Payment {
    private final String orderId;
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final int productPrice;
    private final int ratio;

    /**
     * Nothing is checked, so a null id or a zero or negative price reaches the pay plug-in as
     * given.
     */
    public Payment(String orderId, String productId, String productName, String productDesc,
                   int productPrice, int ratio) {
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productPrice = productPrice;
        this.ratio = ratio;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getRatio() {
        return ratio;
    }
}
