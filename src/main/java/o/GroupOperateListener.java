package o;

/** Told the IM changes of the chat's group: its activity state, its members, my powers in it. */
public interface GroupOperateListener {
    void onStateChanged(int state);

    void onMemberChanged(long groupId);

    void onGroupChanged(long groupId);
}
