package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;

import o.LiveInviteNavigator;

/** Takes the user who accepted an invite to the group screen of that group (singleTask: it reloads for a new group). */
public class GroupLiveInviteNavigator implements LiveInviteNavigator {
    @Override
    public void joinMic(Activity activity, long groupId) {
        GroupComponentActivity.startMyself(activity, groupId);
    }

    @Override
    public void joinMicForced(Activity activity, long groupId, boolean forced) {
        GroupComponentActivity.startMyself(activity, groupId);
    }
}
