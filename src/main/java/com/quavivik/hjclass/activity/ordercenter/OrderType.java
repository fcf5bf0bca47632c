package com.quavivik.hjclass.activity.ordercenter;

import java.io.Serializable;

/**
 * 订单类型
 * 
 */
public enum OrderType implements Serializable {
    /* 待付款 */
    TOBEPAID,

    /* 已付款 */
    HASPAID,

    /* 已取消 */
    HASCANCELED
}
