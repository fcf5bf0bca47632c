/*
 * Task card response on top of BaseModel: the TaskCardBean payload plus a public url and title.
 */
package com.quavivik.hjclass.adapter.model;

/**
 * 任务卡数据对象
 */

public class TaskCardEntity extends BaseModel {

    /**
     * 实际的数据
     */
    private TaskCardBean data;

    public String url;
    public String title;

    public TaskCardBean getData() {
        return data;
    }

    public void setData(TaskCardBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data only, not url or title.
        return "TaskCardEntity{" +
                "data=" + data +
                '}';
    }
}
