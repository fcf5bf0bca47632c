/*
 * Models a material order list response: a content bean with a list of orders and a show_more
 * flag.
 */
package com.quavivik.hjclass.adapter.model;

import java.util.List;

public class MaterialOrderEntity extends BaseModel {
    public MaterialOrderBean content;

    public class MaterialOrderBean {
        public List<MaterialOrderDetailBean> order_list;
        /**
         * Plain boolean, so false unless set.
         */
        public boolean show_more;
    }

    public class MaterialOrderDetailBean {
        // 拼接好的订单状态，和信息
        public String order_description;
        // 需要唯一标识订单号
        public String order_id;
        // 订单状态：0：待发货；1：已发出；2：已收到；-1：已取消
        public String order_status;
    }
}
