/*
 * Bundles class base info with task display beans and flags recording whether the task request
 * succeeded and whether a normal task exists.
 */
package com.quavivik.hjclass.model;

import java.util.List;

public class SpokenClassBaseInfoAndTaskBean {
    public SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo baseInfo;
    public String fetchNextTipsText; // 点击「learn」Tab查看
    public boolean hasNormalTask;
    public List<SpokenClassTaskUIBean> taskUIBeanList;
    public boolean taskRequestSucc;
}
