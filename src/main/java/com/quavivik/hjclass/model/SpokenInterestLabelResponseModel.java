/*
 * Wraps a list of interest tags, each with an ID, a name and flags for marked and new.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/**
 * spoken label传输bean
 */
public class SpokenInterestLabelResponseModel extends BaseModel {
    public SpokenInterestLabelResponseData data;

    public static class SpokenInterestLabelResponseData {
        public List<SpokenInterestLabel> tagList;
    }

    public static class SpokenInterestLabel {
        public String tagId;
        public String tagName;
        public boolean isMark;
        public boolean isNew;
    }

}
