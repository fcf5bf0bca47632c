package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.content.Intent;

import o.ProgramListPopHelper;

/** The board's "whole list": opens the group's programme list AllProgramListActivity. */
public class AllProgramListPopHelper implements ProgramListPopHelper {
    @Override
    public void show(Activity activity, int groupId) {
        activity.startActivity(new Intent(activity, AllProgramListActivity.class).putExtra("extra_subject_id", (long) groupId));
    }
}
