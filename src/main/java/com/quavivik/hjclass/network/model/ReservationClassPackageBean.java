/*
 * Serializable package holder: a name, an int status and a list of content items.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReservationClassPackageBean implements Serializable {

    /**
     * 套餐列表
     */
    public ArrayList<ReservationClassPackageItemBean> items;

    /**
     * 套餐名称
     */
    public String packageName;

    /**
     * 套餐状态
     */
    public int packageStatus;

}
