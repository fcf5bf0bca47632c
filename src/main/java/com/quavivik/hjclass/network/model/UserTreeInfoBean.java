/*
 * Serializable tree-progress state: task counts, stage level and two icons, all carried as
 * strings.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

/**
 * Counts are strings, so taskCount must be parsed before it is compared with minTaskCount or
 * maxTaskCount.
 */
public class UserTreeInfoBean implements Serializable {

    /**
     * 已收集任务数
     */
    public String taskCount;

    /**
     * 本阶段达到此数量就可以进阶
     */
    public String maxTaskCount;

    /**
     * 当前阶段初始数量
     */
    public String minTaskCount;

    /**
     * 阶段
     */
    public String level;

    /**
     * 已完成等级
     */
    public String treeLevelupTaskCount;

    /**
     * 待完成等级
     */
    public String treeLearnedTaskCount;

    /**
     * 上方的图标
     */
    public String largeTreeIcon;

    /**
     * 下方图标
     */
    public String smallTreeIcon;
}
