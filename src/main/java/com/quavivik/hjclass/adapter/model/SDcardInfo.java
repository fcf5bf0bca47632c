/*
 * Serializable description of one storage card: name, total and free capacity, free percentage and
 * path.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

public class SDcardInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;// 卡名
    public long capacity;// 卡容量
    public long availableCapacity;// 卡可用空间
    public int percentage;// 卡可用空间比例：0-100
    public String path;// 卡的路径
}
