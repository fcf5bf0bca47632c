package o;

/**
 * The group screen's service as the live room and the chat panel call it: they tell it what changed in the group
 * (info, rest, live state, the live's title and count) so that its header and tabs follow.
 */
public interface LiveGroupService extends GroupServiceKey {
    void refresh(long groupId);

    void refreshGroup(long groupId);

    void refreshGroupRest(long groupId);

    void requestGroupInfo(long groupId);

    void onOpened(long groupId);

    void notifyLiveState(long groupId, boolean live);

    void updateLiveInfo(long groupId, String groupName, String liveTopicName, int memberCount);

    void updateGroupInfo(long groupId, String groupName, String liveTopicName, int memberCount);
}
