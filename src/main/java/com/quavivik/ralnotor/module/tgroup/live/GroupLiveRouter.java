package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;

import java.util.Map;

import o.GroupRouter;

/**
 * Where a group that can't be entered as it is leads: a join goes to the group's join request, a group's content
 * page is the group screen. The tree has no charge page for a paid group: it leads nowhere.
 */
public class GroupLiveRouter implements GroupRouter {
    @Override
    public void showChargeDialog(Activity activity, long groupId, String chargeInfo) {
    }

    @Override
    public void showJoinDialog(Activity activity, long groupId, boolean fromLive, Map<String, String> extraMap) {
        new GroupJoinConfirmService().startConfirmActivity(activity, groupId);
    }

    @Override
    public void openContentPage(Activity activity, long groupId) {
        GroupComponentActivity.startMyself(activity, groupId);
    }
}
