/*
 * Holds one lesson's study-progress record as public mutable fields, from user, class and lesson
 * IDs to page counts, play position, status and duration.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class OCSStudyRecordModel implements Serializable {

	public String userId;

	public int totalPageNum;

	public int playPageNum;

	public String classId;
	
	public String lessonId;

	/** 学习平台: 1 PC ，2 iPad端，3 Android */
	public int learnPlatform;

	/** 学习状态 1：未完成，2：已完成，-1：删除,3：退款,4：冻结 */
	public int status;

	public int playPosition;

	public String ocsVersion;

	/** 学习时长 秒 */
	public int studyDuration;
	
	public int totalTime;
	
}
