package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import o.AtUserService;

/** Opens the group's @-member picker {@link GroupAtActivity}; the picked member comes back to the asking fragment. */
public class GroupAtUserService implements AtUserService {
    @Override
    public void startSelectAtUser(Activity activity, int groupId, int requestCode, Fragment fragment) {
        Intent intent = new Intent(activity, GroupAtActivity.class).putExtra("extra_group_id", groupId);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
