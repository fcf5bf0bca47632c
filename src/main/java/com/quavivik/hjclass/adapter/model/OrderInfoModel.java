/*
 * Order-detail response that takes its status and message from BaseModel. content carries a fee, a
 * phone string and an OrderInfo, which describes the class being bought, its prices and any
 * CouponModel.Coupon attached. Each nested type is Serializable, so the whole tree can be
 * serialized together.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

public class OrderInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public OrderInfoModel(int resultCode, String message) {
        super(resultCode, message);
    }

    /**
     * The constructors only set status and message, so this stays null until the model is filled,
     * for example by a JSON parser.
     */
    public Content content;

    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public int class_id;
        public String class_name;
        public String class_icon_url;
        public boolean class_long_time_class;
        public String class_valid_date;
        public String class_open_time;
        public String class_end_time;
        public String class_total_lesson_num;
        public String class_teacher;
        public String class_coupon_code;
        public float class_origin_price;
        public float class_balance_price;
        public float class_coupon_fee;
        public boolean isuse_activity_price;
        public String class_discount_price;
        public float total_fee;

        public CouponModel.Coupon coupon_info;
    }

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        public float xb_fee;
        public String phone;
        public OrderInfo order_info;
    }

}
