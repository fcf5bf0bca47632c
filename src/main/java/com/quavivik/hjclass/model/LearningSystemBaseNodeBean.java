/*
 * Base node of the learning-system tree, holding a node type, a section type, an owning class id
 * and the task items under the node. It can flatten those items into their task item ids.
 * Subclasses read and write the protected fields directly.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习系统基础Node；提供把所有ID取出来的方法
 * 
 */
public class LearningSystemBaseNodeBean implements Serializable{

    private String sectionType;

	protected List<LearningSystemItemBean> taskItems;
	protected String nodeType;
	protected String classId="";
	
	/**
	 * Returns null, not an empty list, when there are no items, so callers must null-check.
	 * Otherwise the ids keep item order and may include nulls.
	 */
	public List<String> getTaskItemIds(){
		if(taskItems==null||taskItems.size()==0)
			return null;

		List<String>list=new ArrayList<String>();

		for (LearningSystemItemBean itemBean:taskItems){

			list.add(itemBean.getTaskItemId());
		}
		return list;
	}
	
	public String getNodeType() {
		return nodeType;
	}
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	public List<LearningSystemItemBean> getTaskItems() {
		return taskItems;
	}
	public void setTaskItems(List<LearningSystemItemBean> taskItems) {
		this.taskItems = taskItems;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}

    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }
}
