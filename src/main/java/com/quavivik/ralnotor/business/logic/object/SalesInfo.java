package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;

/** A live sale: its id, the operator who put it up, the latest buyer and what is on sale. */
public class SalesInfo {
    private long liveSaleId;
    private int operatorId;
    private SalesUserInfo salesUserInfo;
    private SalesDetailVo salesDetailVo;

    public long getLiveSaleId() {
        return liveSaleId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public SalesUserInfo getSalesUserInfo() {
        return salesUserInfo;
    }

    public SalesDetailVo getSalesDetailVo() {
        return salesDetailVo;
    }
}
