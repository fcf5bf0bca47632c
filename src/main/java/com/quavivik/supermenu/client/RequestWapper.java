/*
 * Holds one BaseRequest, and setDefaultConfig sets its connect and read timeouts to 10000 and the
 * shared user agent, returning the same request; a null request yields null.
 */
package com.quavivik.supermenu.client;

import com.quavivik.restvolley.webapi.request.BaseRequest;
import common.EnvironmentProvider;

/**
 * 封装request类
 *
 */
public class RequestWapper<T extends BaseRequest> {
	
	private T mReq;
	
	public RequestWapper(T baseRequest){
		mReq = baseRequest;
	}
	
	/**
	 * 超时时间
	 */
	public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;
	
	/**
	 * 设置默认配置
	 */
	public T setDefaultConfig(){
		if(mReq == null){
			return null;
		}
		mReq.setConnectTimeout(CONNECT_TIMEOUT);
		mReq.setReadTimeout(READ_TIMEOUT);
		mReq.setUserAgent(EnvironmentProvider.getInstance().getUserAgent());
		return mReq;
	}

	public T getReq() {
		return mReq;
	}
	
}
