/*
 * Holds the task card list plus a map of class reminder settings, and looks up one class's setting
 * by id.
 */
package com.quavivik.hjclass.adapter.model;

import com.quavivik.hjclass.model.ClassListReserveModel;

import java.util.HashMap;
import java.util.List;

public class TaskCardBean {
    /**
     * 任务卡列表
     */
    private List<TaskBean> items;

    /**
     * 班级提醒设置信息
     */
    private HashMap<String, ClassListReserveModel.ClassListReserveContentItem> classListReserveMap;

    @Override
    public String toString() {
        // Only items appear in the output; the reminder map is left out.
        return "TaskCardBean{" +
                "items=" + items +
                '}';
    }

    public List<TaskBean> getItems() {
        return items;
    }

    public void setItems(List<TaskBean> items) {
        this.items = items;
    }

    public HashMap<String, ClassListReserveModel.ClassListReserveContentItem> getClassListReserveMap() {
        return classListReserveMap;
    }

    public void setClassListReserveMap(HashMap<String, ClassListReserveModel.ClassListReserveContentItem> classListReserveMap) {
        this.classListReserveMap = classListReserveMap;
    }

    /**
     * Returns null when the map is null, empty or has no entry for classId; with a map holding
     * only "12", asking for "13" gives null. A null classId reaches HashMap.get, which allows null
     * keys.
     */
    public ClassListReserveModel.ClassListReserveContentItem getReserveContentItem(String classId) {
        if (classListReserveMap != null && classListReserveMap.size() > 0) {
            return classListReserveMap.get(classId);
        }

        return null;
    }
}
