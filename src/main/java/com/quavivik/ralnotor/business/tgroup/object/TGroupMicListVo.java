/*
 * Holds one mic-list push: an event type, the user id it concerns and the mic list after the
 * change. These three are final and set in the constructor, and the caller's list is kept as
 * given. A separate users list with names is mutable and can be attached later through setUsers.
 */
package com.quavivik.ralnotor.business.tgroup.object;

import java.util.List;

/** A mic push: what changed (for which user) and the mic list after it. */
public class TGroupMicListVo {
    public enum Type {
        micUp, micDown, otherUp, otherDown, move, clear, timeout, change, unknown
    }

    private final Type type;
    private final int userId;
    private final List<TGroupMicUpVo> mics;

    public TGroupMicListVo(Type type, int userId, List<TGroupMicUpVo> mics) {
        this.type = type;
        this.userId = userId;
        this.mics = mics;
    }

    public Type getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public List<TGroupMicUpVo> getMics() {
        return mics;
    }

    /**
     * Unlike the final fields, this is null until setUsers is called.
     */
    private List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> users;

    /** The users on the mic, with their names. */
    public List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Prints only the size of the mic list, and 0 when the list is null, so no mic entries end
        // up in logs.
        return "TGroupMicListVo{type=" + type + ", userId=" + userId + ", mics=" + (mics == null ? 0 : mics.size()) + "}";
    }
}
