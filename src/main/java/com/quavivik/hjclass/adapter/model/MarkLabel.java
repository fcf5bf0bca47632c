/*
 * Keeps the chosen sub-label ids both as a list of integers and as one text, each set and read on
 * its own; nothing here keeps the two in step.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** The interest labels a user submits: the chosen sub-label ids. */
public class MarkLabel implements Serializable {
    private List<Integer> tagIds;
    private String labelIdStr;

    public List<Integer> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    public String getLabelIdStr() {
        return labelIdStr;
    }

    public void setLabelIdStr(String labelIdStr) {
        this.labelIdStr = labelIdStr;
    }
}
