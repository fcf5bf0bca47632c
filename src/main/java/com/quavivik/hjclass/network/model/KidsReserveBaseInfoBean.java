/*
 * Serializable holder for a reservation's limits: whether it is a period class, the most sessions
 * per booking, the most days ahead, and tickets left. All fields are primitives, so unset values
 * read as false or 0.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class KidsReserveBaseInfoBean implements Serializable{

    /**
     * 是否为期数课
     */
    public boolean isPeriodClass;

    /**
     * 一次性最多可以预约几节
     */
    public int maxOnceChoseNum;

    /**
     * 最多可以预约几天
     */
    public int maxDays;

    /**
     * 剩余有效的预约次数
     */
    public int restTickets;
}
