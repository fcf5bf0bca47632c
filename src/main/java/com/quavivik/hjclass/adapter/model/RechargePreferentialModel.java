/*
 * Recharge-offer response: BaseModel supplies status and message, and content holds a phone
 * string, the xbfee value and a discount description.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

public class RechargePreferentialModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public RechargePreferentialModel(int resultCode, String message) {
        super(resultCode, message);
    }

    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        public String phone;
        public float xbfee;
        public String discount_info;
    }
}
