package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.business.logic.object.SalesInfo;

/** A live-sale push: its kind (1 sale started, 2 sale closed, 3 a user bought or scanned), the group and the sale. */
public class TGroupLiveSaleNotifyVo {
    private int liveSaleType;
    private int groupId;
    private SalesInfo salesInfo;

    public int getLiveSaleType() {
        return liveSaleType;
    }

    public int getGroupId() {
        return groupId;
    }

    public SalesInfo getSalesInfo() {
        return salesInfo;
    }
}
