/*
 * Holds one page of programmes, the group's total programme count and whether a further page
 * exists. The fields are set only through constructors. The one-argument and no-argument
 * constructors leave videoCount 0 and nextPage false, and the no-argument one also leaves items
 * null.
 */
package com.quavivik.ralnotor.business.content.vo;

import java.util.List;

/** One page of a group's programme list. */
public class GroupProgramListVo {
    private List<GroupProgramListItemVo> items;

    public GroupProgramListVo() {
    }

    public GroupProgramListVo(List<GroupProgramListItemVo> items) {
        this.items = items;
    }

    public List<GroupProgramListItemVo> getItems() {
        return items;
    }

    private int videoCount;
    private boolean nextPage;

    public GroupProgramListVo(List<GroupProgramListItemVo> items, int videoCount, boolean nextPage) {
        this.items = items;
        this.videoCount = videoCount;
        this.nextPage = nextPage;
    }

    /** All the group's programmes, not only this page's. */
    public int getVideoCount() { return videoCount; }
    public boolean isNextPage() { return nextPage; }
}
