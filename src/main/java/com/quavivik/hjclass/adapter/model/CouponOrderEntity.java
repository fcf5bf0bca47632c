package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The coupon order list answer: status, message and one page of orders in content. */
public class CouponOrderEntity extends BaseModel {
    public CouponOrderBean content;

    public class CouponOrderBean implements Serializable {
        public List<CouponOrderDetailBean> order_list;
        /** "1" when a further page exists. */
        public String more;
    }

    public class CouponOrderDetailBean implements Serializable {
        public String order_orderid;
        public String order_orderdate;
        public String order_dealfee;
        public String coupon_name;
        public boolean order_isbill;
        public boolean order_iscancel;
    }
}
