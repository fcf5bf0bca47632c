/*
 * Serializable model for a class-choosing section. It holds section-level values (learning count,
 * show-all value, topic and area ids, maximum pick count, position, guide-tip and hidden flags)
 * and a list of selectable class entries. Each entry's picked flag overrides its state number when
 * that number is read. Every field is private, and its setter stores the value as given.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;
import java.util.List;

public class ClassSelectCenterHeartChooseClassModel implements Serializable {

    private int learningCount;
    private String showAll;
    private int topicId;
    private int areaId;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * Only stored here; nothing in this model checks picked entries against it.
     */
    private int maxPickCount;
    private int position;
    private boolean isShowGuideTips;
    private boolean hidden;

    /**
     * Null until it is set, and the getter returns the stored list itself.
     */
    private List<SelectionClassInfoBean> selectionClassInfo;

    public int getMaxPickCount() {
        return maxPickCount;
    }

    public void setMaxPickCount(int maxPickCount) {
        this.maxPickCount = maxPickCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowGuideTips() {
        return isShowGuideTips;
    }

    public void setShowGuideTips(boolean showGuideTips) {
        isShowGuideTips = showGuideTips;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public String getShowAll() {
        return showAll;
    }

    public void setShowAll(String showAll) {
        this.showAll = showAll;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public List<SelectionClassInfoBean> getSelectionClassInfo() {
        return selectionClassInfo;
    }

    public void setSelectionClassInfo(List<SelectionClassInfoBean> selectionClassInfo) {
        this.selectionClassInfo = selectionClassInfo;
    }

    /**
     * One selectable class. picked and states are stored separately and are combined only in
     * getStates.
     */
    public static class SelectionClassInfoBean implements Serializable {
        private int classId;
        private String className;
        private String classImg;
        private boolean picked;
        private int states;

        // 已选中时状态固定为2
        public int getStates() {
            // For example, picked true with states 0 returns 2, and picked false with states 1
            // returns 1. Because the raw states value is kept, unpicking restores it.
            return picked?2:states;
        }

        public void setStates(int states) {
            this.states = states;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassImg() {
            return classImg;
        }

        public void setClassImg(String classImg) {
            this.classImg = classImg;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public boolean isPicked() {
            return picked;
        }

        /**
         * Changes what getStates reports without touching the stored states value.
         */
        public void setPicked(boolean picked) {
            this.picked = picked;
        }
    }
}
