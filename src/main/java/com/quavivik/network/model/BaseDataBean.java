/*
 * Holds one network response: a generic payload with its type code, status, message and headers.
 * isSuccess reports success only when status is exactly 0.
 */
package com.quavivik.network.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求响应数据对象的基类
 */
public class BaseDataBean<T> implements Serializable
{

    /**
     * 网络请求响应数据
     */
    public T data;

    /**
     * 网络请求响应数据类型
     */
    public int dataType;

    /**
     * 响应参数，请求成功，值为0
     */
    public int status;

    /**
     * 响应消息体
     */
    public String message;
    
    /**
     * 响应头
     */
    public Map<String,String> headers;

    /**
     * 返回请求是否成功
     */
    public boolean isSuccess()
    {
        return status == 0;
    }
}
