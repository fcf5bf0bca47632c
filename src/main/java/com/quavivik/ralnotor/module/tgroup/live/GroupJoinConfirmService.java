package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;

import o.JoinGroupConfirmService;

/** The live room's join request for a group that reviews its members: the join-request screen for the group. */
public class GroupJoinConfirmService implements JoinGroupConfirmService {
    @Override
    public void startConfirmActivity(Activity activity, long groupId) {
        activity.startActivity(new Intent(activity, AddGroupConfirmActivity.class).putExtra("extra_group_id", groupId));
    }
}
