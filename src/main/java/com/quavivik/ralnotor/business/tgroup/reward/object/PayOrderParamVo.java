package com.quavivik.ralnotor.business.tgroup.reward.object;

/** An order placed for a prop: its order id, product, coupon (the live content) and amount in fen, handed to the cashier. */
public class PayOrderParamVo {
    private String orderId;
    private String productId;
    private String couponId;
    private int amount;

    public PayOrderParamVo(String orderId, String productId, String couponId, int amount) {
        this.orderId = orderId;
        this.productId = productId;
        this.couponId = couponId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getCouponId() {
        return couponId;
    }

    public int getAmount() {
        return amount;
    }
}
