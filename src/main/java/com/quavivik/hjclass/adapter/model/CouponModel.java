/*
 * Maps the coupon-list answer: BaseModel's status and message plus content, whose coupon_list
 * holds the coupons, each keeping the server's fields mostly as texts.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The user's coupons (content). */
public class CouponModel extends BaseModel {

    public Content content;

    public static class Content implements Serializable {
        public List<Coupon> coupon_list;
    }

    public CouponModel() {
    }

    public CouponModel(int status, String message) {
        super(status, message);
    }

    public static class Coupon implements Serializable {
        public String code;
        public String encrypt_code;
        public String title;
        public int coupon_type;
        public String discount_type;
        public String discount;
        public String discount_fee;
        public String begindate;
        public String expireddate;
        public String isbinduser;
        public String isclassall;
        public String isused;
        public String status;
        public String class_coverurl;

        /** One coupon per code. */
        @Override
        public boolean equals(Object o) {
            // Equality rests on code alone, so two coupons with one code but differing other
            // fields count as equal; with a null code this returns false for every argument.
            return o instanceof Coupon && code != null && code.equals(((Coupon) o).code);
        }

        @Override
        public int hashCode() {
            return code == null ? 0 : code.hashCode();
        }
    }
}
