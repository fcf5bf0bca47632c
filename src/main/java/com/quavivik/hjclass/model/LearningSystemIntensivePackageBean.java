/*
 * Tree node for one intensive package. On top of the base node's task items, node type and class
 * id, it stores the package id and name, the section id, and flags for current, open and new. It
 * has no logic of its own, and getTaskItemIds from the base class still flattens its task items.
 */
package com.quavivik.hjclass.model;

/**
 * 学习系统的加班课模块         
 *                                   
 */
public class LearningSystemIntensivePackageBean extends LearningSystemBaseNodeBean {

	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getSectionId() {
		return sectionId;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public boolean isCurrentTask() {
		return isCurrentTask;
	}

	public void setCurrentTask(boolean isCurrentTask) {
		this.isCurrentTask = isCurrentTask;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	private boolean isCurrentTask;

	private boolean isOpen;

	private boolean isNew;

	private String packageId;
	private String packageName;
	private String sectionId;
}
