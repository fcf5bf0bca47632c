package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.util.List;

/** Push: the users a video invite is still open for. */
public class TGroupInviteVideoListNotifyVo {
    private final List<TGroupUserVo> users;

    public TGroupInviteVideoListNotifyVo(List<TGroupUserVo> users) {
        this.users = users;
    }

    public List<TGroupUserVo> getUsers() {
        return users;
    }
}
