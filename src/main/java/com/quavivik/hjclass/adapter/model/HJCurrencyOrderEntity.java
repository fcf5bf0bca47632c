/*
 * Maps the study-coin order-list answer: BaseModel's status and message plus content, which holds
 * one page of order rows and the more flag. The nested beans keep their fields private and offer
 * getters only, with no setters, so nothing in this code fills them.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The study-coin (currency) order list answer: status, message and one page of orders in content. */
public class HJCurrencyOrderEntity extends BaseModel {
    public HJCurrencyOrderBean content;

    /**
     * Inner, not static, classes: each instance is tied to an enclosing HJCurrencyOrderEntity, and
     * creating one takes an outer instance.
     */
    public class HJCurrencyOrderBean implements Serializable {
        private List<HJCurrencyOrderDetailBean> order_list;
        /** "1" when a further page exists. */
        private String more;

        public List<HJCurrencyOrderDetailBean> getOrder_list() {
            return order_list;
        }

        /**
         * A text, not a boolean, so test it against the string "1".
         */
        public String getMore() {
            return more;
        }
    }

    /**
     * Amounts, the date and the phone stay as the server's texts; only the bill and cancel flags
     * are booleans.
     */
    public class HJCurrencyOrderDetailBean implements Serializable {
        private String order_orderid;
        private String order_orderdate;
        private String order_dealfee;
        private String order_discount;
        private String order_currency;
        private String order_totalfee;
        private String order_discountfee;
        private String order_cellphone;
        private boolean order_isbill;
        private boolean order_iscancel;

        public String getOrder_orderid() {
            return order_orderid;
        }

        public String getOrder_orderdate() {
            return order_orderdate;
        }

        public String getOrder_dealfee() {
            return order_dealfee;
        }

        public String getOrder_discount() {
            return order_discount;
        }

        public String getOrder_currency() {
            return order_currency;
        }

        public String getOrder_totalfee() {
            return order_totalfee;
        }

        public String getOrder_discountfee() {
            return order_discountfee;
        }

        public String getOrder_cellphone() {
            return order_cellphone;
        }

        public boolean getOrder_isbill() {
            return order_isbill;
        }

        public boolean getOrder_iscancel() {
            return order_iscancel;
        }
    }
}
