package com.quavivik.hjclass.adapter.model;

/**
 *
 * 直播课程
 */
public class StudyMyLiveCoursesEntity extends BaseModel{

	/**
	 *
	 * 0 没有直播课程
	 1有是有未直播的课程
	 -1 有在直播中的课程
	 */
	public int data;
}
