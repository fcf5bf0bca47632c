package com.quavivik.ralnotor.business.tgroup.object;

/** The JSON of a refused join request: the black-list entry that forbids it. */
public class TGroupJoinRefuseVo {
    private GroupBlackInfo groupBlackInfo;

    public GroupBlackInfo getGroupBlackInfo() {
        return groupBlackInfo;
    }

    /** Why the user is on the group's black list. */
    public static class GroupBlackInfo {
        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
