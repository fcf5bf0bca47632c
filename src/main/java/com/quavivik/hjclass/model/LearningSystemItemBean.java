/*
 * Serializable record for one task node in the learning-system tree. It holds ids placing the task
 * in a unit, content, section, package and class; the task's own id, type, name, link, key and
 * summary; status flags, download state, complexity and reservation info. The base node keeps a
 * list of these and collects their taskItemId values through getTaskItemIds. Only isCCLiveTask
 * derives anything; every other member reads or writes a field.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.taskmodule.classmainpage.model.ReservationInfoBean;

import java.io.Serializable;

/**
 * 学习系统执行Node； 每一个执行Node
 * 
 * 
 */
public class LearningSystemItemBean implements Serializable {


    /**
     * Java serialization of this bean also writes this object, so a non-null ReservationInfoBean
     * that is not serializable makes writing fail with NotSerializableException.
     */
    private ReservationInfoBean reservationInfo;

    public ReservationInfoBean getReservationInfo() {
        return reservationInfo;
    }

    public void setReservationInfo(ReservationInfoBean reservationInfo) {
        this.reservationInfo = reservationInfo;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * 所属单元的单元id
     */
    private String unitId;
    /**
	 * 课程id
	 */
	private String contentId;

	/**
	 * 课程下所属section的id
	 */
	private String sectionId;

	/**
	 * 加班课id
	 */
	private String packageId;

	/**
	 * 加班课类型
	 */
	private String packageType;


	/**
	 * 课程任务id
	 */
	private String taskId;

	/**
	 * Has no doc line like its neighbors; it is set by both setTaskSummary and setTaskummary.
	 */
	private String taskSummary;

	/**
	 * 作业类型
	 */
	private String taskType;

	/**
	 * 任务id
	 */
	private String taskItemId;

	/**
	 * 任务名
	 */
	private String taskName;

	/**
	 * 是否为主任务
	 */
	private boolean isMainTask;

	/**
	 * 任务是否完成
	 */
	private boolean isTaskFinished;
	/*
	 * 作业内容url
	 */
	private String taskLink;

	/**
	 * 作业内容key
	 */
	private String taskKey;

	/**
	 * 班级id
	 */
	private String classId;

    /**
     * 下载status
     */
    private int downloadStatus;

    /**
     * 下载progress
     */
    private int downloadProgress;

    /**
     * Defaults to false, as do the other boolean flags; downloadStatus, downloadProgress and
     * complexity default to 0 until set.
     */
    private boolean isEnabled;

    private int complexity;
	public String getTaskId() {
		return taskId;
	}

	public void setTaskSummary(String taskSummary) {
		this.taskSummary = taskSummary;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskItemId() {
		return taskItemId;
	}

	public void setTaskItemId(String taskItemId) {
		this.taskItemId = taskItemId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean isMainTask() {
		return isMainTask;
	}

	public void setMainTask(boolean isMainTask) {
		this.isMainTask = isMainTask;
	}

	public boolean isTaskFinished() {
		return isTaskFinished;
	}

	public void setTaskFinished(boolean isTaskFinished) {
		this.isTaskFinished = isTaskFinished;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskLink() {
		return taskLink;
	}

	public void setTaskLink(String taskLink) {
		this.taskLink = taskLink;
	}

	public String getTaskSummary() {
		return taskSummary;
	}

	/**
	 * Writes the same taskSummary field as setTaskSummary, so either name gives the same result.
	 */
	public void setTaskummary(String taskSummary) {
		this.taskSummary = taskSummary;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getComplexity() {
        return complexity;
    }

    public void setComplexity(int complexity) {
        this.complexity = complexity;
    }


	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

    /**
     * True only when taskType is exactly "23"; calling equals on the literal returns false instead
     * of throwing when taskType is null.
     */
    public boolean isCCLiveTask(){
        return "23".equals(taskType);
    }
}
