/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** A group's info: its id, type (4: a class group), open type (1 private, 2 paid) and modality (2: a chat group). */
public class GroupInfo {
    private long groupId;
    private int type;
    private int openType;
    private int modality;

    public GroupInfo(long groupId, int type, int openType, int modality) {
        this.groupId = groupId;
        this.type = type;
        this.openType = openType;
        this.modality = modality;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public int getOpenType() {
        return openType;
    }

    public int getModality() {
        return modality;
    }
}
