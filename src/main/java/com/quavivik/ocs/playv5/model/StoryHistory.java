package com.quavivik.ocs.playv5.model;

/** A story the learner went into: where (page index) and when (lesson time, ms). */
public class StoryHistory {
    public String storyId;
    public int pageIndex;
    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }
}
