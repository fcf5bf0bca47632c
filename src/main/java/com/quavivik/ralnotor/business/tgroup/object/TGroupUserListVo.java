/*
 * Wraps the list of users currently in a live room and guarantees the list is never null.
 */
package com.quavivik.ralnotor.business.tgroup.object;

import java.util.ArrayList;
import java.util.List;

/** The users in a live room now. */
public class TGroupUserListVo {
    private final List<TGroupUserListItemVo> groupUserListItemVoList;

    public TGroupUserListVo(List<TGroupUserListItemVo> items) {
        // A null argument becomes a new empty ArrayList. A non-null list is kept as given and is
        // not copied.
        this.groupUserListItemVoList = items == null ? new ArrayList<TGroupUserListItemVo>() : items;
    }

    public List<TGroupUserListItemVo> getGroupUserListItemVoList() { return groupUserListItemVoList; }
}
