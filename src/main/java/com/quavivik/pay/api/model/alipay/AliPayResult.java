/*
 * Serializable PayResult carrying the memo, status and result strings of a payment response.
 */
package com.quavivik.pay.api.model.alipay;

import java.io.Serializable;

import common.PayResult;

/**
 * 支付宝支付返回结果实体
 */
public class AliPayResult implements PayResult, Serializable {

    private String memo;
    private String resultSttus;
    private String result;

}
