/*
 * Deserialized task submit response whose data carries tree info: the current level, its icon, and
 * the learned and level-up task counts.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

public class SpokenTaskSubmitResponseModel extends BaseModel {
    public SpokenTaskSubmitResponseData data;

    public static class SpokenTaskSubmitResponseData {
        public SpokenTreeInfo treeInfo;
    }

    public static class SpokenTreeInfo {
        public int treeLevelupTaskCount;
        public String treeIcon;
        public int treeLevel;
        public int treeLearnedTaskCount;
    }
    
}
