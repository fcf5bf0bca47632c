/*
 * Stand-in for the IM SDK's floating-window controller, which can't be had: a refresh tells the live of the flow
 * shown (o.FlowManager) a Refresh notice on its group-live channel, so that its notifier re-publishes the flow.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;

public final class LiveFlowController {
    public void refreshFlow() {
        long groupId = FlowManager.instance.getCurrentGroupId();
        if (groupId == 0) {
            return;
        }
        GroupNotifyInfo info = new GroupNotifyInfo();
        info.setGroupId(groupId);
        info.setNotifyType(GroupNotifyInfo.NotifyType.Refresh);
        InteractionManager.getInstance().getUiNotifyProxyForTGroup().push("groupLive", groupId, info);
    }
}
