package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * 总览 Bean 数据结构
 */
public class StudyInfoBaseBean implements Serializable {
    public String cardType; // 卡片类别
    public String userType; // 口语用户类别
    /**
     * Java serialization of this bean fails unless the object held here is Serializable.
     */
    public Object data; // 数据。Java类型根据cardType动态匹配类型
    public boolean isInit;
}
