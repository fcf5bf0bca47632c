/*
 * Defines sort-type constants for study-percent direction and for class list order, plus a bundle
 * key, and holds two private fields initialised to the ascending direction and the default order.
 */
package com.quavivik.hjclass.activity.main;

import com.quavivik.hjclass.framework.BaseSherlockFragment;

@Deprecated
public class MyClassCenterFragment extends BaseSherlockFragment {
	/**
	 * 正向
	 */
	public static final int MY_CURRENT_SORT_BY_STUDY_PERCENT_ASC_TYPE = 0;
	/**
	 * 逆向
	 */
	public static final int MY_CURRENT_SORT_BY_STUDY_PERCENT_DESC_TYPE = 1;
	
	/**
	 * These order values, 0 to 3, form a separate range from the direction values 0 and 1; both
	 * start at 0, so a value from one set cannot be told apart from the other.
	 */
	public static final int MY_CLASS_SORT_BY_DEFAULT_VALUES = 0; // 默认
	public static final int MY_CLASS_SORT_BY_STUDY_PERCENT_ASC_VALUES = 1; // 正正序
	public static final int MY_CLASS_SORT_BY_STUDY_PERCENT_DES_VALUES = 2; // 正逆序
	public static final int MY_CLASS_SORT_BY_GRADUATION_TIME_VALUES = 3; // 毕业时间排序
	public static final String BUNDLE_OF_MY_CLASS_SORT_TYPE_STRING = "MY_CLASS_SORT_TYPE_STRING";
	
	private int mCurrentStudyPercentSortType = MY_CURRENT_SORT_BY_STUDY_PERCENT_ASC_TYPE;
	
	private int mCurrentClassSortType = MY_CLASS_SORT_BY_DEFAULT_VALUES;


}
