/*
 * Wraps the group's video user list, set once at construction and returned as given, with no null
 * check.
 */
package com.quavivik.ralnotor.business.tgroup.object;

import java.util.List;

/** The group's video list. */
public class TGroupVideoListVo {
    private final List<TGroupMediaUserVo> users;

    public TGroupVideoListVo(List<TGroupMediaUserVo> users) {
        this.users = users;
    }

    public List<TGroupMediaUserVo> getUsers() {
        return users;
    }
}
