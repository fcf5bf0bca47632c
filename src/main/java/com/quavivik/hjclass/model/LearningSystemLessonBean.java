package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单个课程的数据结构         
 *                       
 */
public class LearningSystemLessonBean implements Serializable {

	/*
	 * 课程所属分组位置
	 */
	public int groupPosition;

	/*
	 * 加班课程所属子项位置
	 */
	public int childPosition;

	/**
	 * 新的加班课id
	 */
	public String newIntensivePackageId;

	/**
	 * 是否存在前测
	 */
	public boolean hasPreExam;

	/**
	 * 那个单元的具体的信息都在这里；
	 */
	public List<LearningSystemUnitBean> unitBeanList;

}
