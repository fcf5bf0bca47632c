/*
 * Carries a single boolean result parsed from a check response.
 */
package com.quavivik.hjclass.network;

import java.io.Serializable;

/**
 * 统一对作业中accesstoken是否失效的结果解析Bean
 */
public class BooleanResultBean implements Serializable {
    public boolean result;
}
