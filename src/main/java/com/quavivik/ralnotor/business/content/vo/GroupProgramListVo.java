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
}
