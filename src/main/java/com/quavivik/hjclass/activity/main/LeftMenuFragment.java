/*
 * Holds seven integer action codes, 1 through 7, as public constants; the fragment itself adds no
 * behaviour to Fragment.
 */
package com.quavivik.hjclass.activity.main;

import android.support.v4.app.Fragment;

public class LeftMenuFragment extends Fragment {
	/**
	 * Each code is a distinct value from 1 to 7, so any new action needs a value not yet taken.
	 */
	public static final int ACTION_NOT_LOGIN_MY_CLASS_PAGE = 1;
	/**
	 * 程序首页的index页
	 */
	public static final int ACTION_INDEX = 2;
	
	public static final int ACTION_MY_CLASS_PAGE = 3;
	/**
	 * 精品课程展示主界面跳转到二级精品课程
	 */
	public static final int ACTION_SELECTED_CLASS_PAGE = 4;
	/**
	 * 跳转到我的选课界面的支付界面
	 */
	public static final int ACTION_PAY_PAGE = 5;
	/**
	 * 用户才取了折扣优惠，跳到折扣主页
	 */
	public static final int ACTION_DISCOUNT_PAGE = 6;
	/**
	 * 订单中心
	 */
	public static final int ACTION_ORDER_CENTER = 7;
}
