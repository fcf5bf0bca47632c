/*
 * Request body for syncing class tasks: a class id plus a list of items. Each item names one task
 * by its lesson id, content id, package type, task id, task key and task type. Both classes are
 * plain holders with no checks, so any field left unset stays null when the body is built.
 */
package com.quavivik.hjclass.model;

import java.util.List;

/**
 * 作业同步提交的数据结构
 * 
 */
public class LearningSystemClassTaskSyncPostDataModel {

	private String classId;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public List<LearningSystemClassTaskSyncItem> getTaskInfos() {
		return taskInfos;
	}

	public void setTaskInfos(List<LearningSystemClassTaskSyncItem> taskInfos) {
		this.taskInfos = taskInfos;
	}

	private List<LearningSystemClassTaskSyncItem> taskInfos;

	/**
	 * Several field names match ones in the class task model, but nothing here fills them from it;
	 * whoever builds the request sets each one.
	 */
	public static class LearningSystemClassTaskSyncItem {

		private String lessonId;

		private String contentId;

		private String packageType;

		private String taskId;

		private String taskKey;

		private String taskType;

		public String getLessonId() {
			return lessonId;
		}

		public void setLessonId(String lessonId) {
			this.lessonId = lessonId;
		}

		public String getContentId() {
			return contentId;
		}

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		public String getPackageType() {
			return packageType;
		}

		public void setPackageType(String packageType) {
			this.packageType = packageType;
		}

		public String getTaskId() {
			return taskId;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public String getTaskKey() {
			return taskKey;
		}

		public void setTaskKey(String taskKey) {
			this.taskKey = taskKey;
		}

		public String getTaskType() {
			return taskType;
		}

		public void setTaskType(String taskType) {
			this.taskType = taskType;
		}
	}

}
