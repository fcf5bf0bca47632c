package com.quavivik.hjclass.model;

/**
 * 目前主要与 一级任务 升级任务 周末挑战 连接
 */
public class SpokenClassTaskUIBean {
    /**
     * data 和type 联用作提供具体的数据源
     */
    public Object data;

    /**
     * data is an untyped Object, so readers cast it according to type. Set the two together.
     */
    @TaskType
    public int type;
}
