/*
 * Serializable result wrapper whose payload type is PayRecordResultData; toString wraps the base
 * class text as PayRecordResult{ ...}.
 */
package com.quavivik.pay.api.model.sdk.result;

import com.quavivik.pay.api.model.sdk.BaseResult;
import com.quavivik.pay.api.model.sdk.result.data.PayRecordResultData;

import java.io.Serializable;

/**
 * 获取支付流水返回结果
 */
public class PayRecordResult extends BaseResult<PayRecordResultData> implements Serializable {

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PayRecordResult{ ");
        builder.append(super.toString());
        builder.append("}");
        return builder.toString();
    }
}
