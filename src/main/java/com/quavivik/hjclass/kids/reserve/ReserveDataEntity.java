/*
 * Serializable holder for a reservation call's success flag, error code and error reason.
 */
package com.quavivik.hjclass.kids.reserve;

import java.io.Serializable;

/**
 * 预定接口相关
 * 
 */
public class ReserveDataEntity implements Serializable{

	boolean result;

	int errorCode;

	String errorReason;

}
