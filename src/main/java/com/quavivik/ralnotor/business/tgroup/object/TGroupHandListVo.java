package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.util.List;

/** The users with a raised hand in a live room, in the order they raised it. */
public class TGroupHandListVo {
    private final List<TGroupUserVo> users;

    public TGroupHandListVo(List<TGroupUserVo> users) {
        this.users = users;
    }

    public List<TGroupUserVo> getUsers() {
        return users;
    }
}
