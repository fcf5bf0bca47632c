package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;

import common.PayBalanceResultData;

/**
 * 获取余额返回结果
 */
public class PayBalanceResult extends BaseResult<PayBalanceResultData> {
}
