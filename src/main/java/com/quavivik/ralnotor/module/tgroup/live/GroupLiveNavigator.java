package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hjclass.activity.main.MainActivity;

import o.LiveNavigator;

/** Opens a group's live room in the group screen, or a page of the app's home (MainActivity). */
public class GroupLiveNavigator implements LiveNavigator {
    @Override
    public void openLive(Activity activity, int groupId) {
        GroupComponentActivity.startMyself(activity, groupId);
    }

    @Override
    public void navigate(Activity activity, int page, boolean clearTop) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (page >= 0) {
            intent.putExtra(MainActivity.ACTION_SWITCHING, page);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }
}
