/*
 * Holds a list of oral-practice items. Each item has a completion flag, id, name, picture, type,
 * score and serial number, reachable both as public fields and through plain accessors.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class OralListBean implements Serializable {

    /**
     * The field is public and also has accessors; both read and write the same reference.
     */
    public List<OralListItemBean> items;

    /**
     * Returns the live list, not a copy, and returns null if it was never set.
     */
    public List<OralListItemBean> getItems() {
        return items;
    }

    /**
     * Stores the given reference as is, without a defensive copy.
     */
    public void setItems(List<OralListItemBean> items) {
        this.items = items;
    }

    /**
     * Item entry; its ints and the boolean read as 0 or false when unset.
     */
    public static class OralListItemBean implements Serializable {
        /**
         * isFinished
         */
        public boolean isFinished; // 是否完成

        /**
         * itemId
         */
        public int itemId;

        /**
         * 课程名字
         */
        public String itemName;

        /**
         * 课程图标
         */
        public String scenePicUrl;

        /**
         * 课程类型
         */
        public int itemType;

        /**
         * 课程分数
         */
        public int score;

        /**
         * 课程编号
         */
        public int serialNumber;

        /**
         * Accessor pair for the isFinished field; the extra prefix comes from the field name
         * itself beginning with "is".
         */
        public boolean isIsFinished() {
            return isFinished;
        }

        /**
         * Writes the same field that isIsFinished reads.
         */
        public void setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getScenePicUrl() {
            return scenePicUrl;
        }

        public void setScenePicUrl(String scenePicUrl) {
            this.scenePicUrl = scenePicUrl;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
        }
    }
}
