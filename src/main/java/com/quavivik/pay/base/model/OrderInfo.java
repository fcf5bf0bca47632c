/*
 * Holds a pay number, an amount and a phone number, set once through newBuilder and build. The
 * Builder constructor is package-private, so code outside this package starts from newBuilder.
 * build returns the same instance on each call.
 */
package com.quavivik.pay.base.model;

import java.io.Serializable;
import java.math.BigDecimal;

/** An order paid from the balance: its pay number, amount and the customer's phone. */
public class OrderInfo implements Serializable {
    private String payNum;
    private BigDecimal amount;
    private String cellphone;

    public static Builder newBuilder(String payNum, BigDecimal amount, String cellphone) {
        return new Builder(payNum, amount, cellphone);
    }

    public static class Builder {
        private final OrderInfo info = new OrderInfo();

        Builder(String payNum, BigDecimal amount, String cellphone) {
            info.payNum = payNum;
            info.amount = amount;
            info.cellphone = cellphone;
        }

        public OrderInfo build() {
            return info;
        }
    }
}
