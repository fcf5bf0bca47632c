package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import o.InteractionManager;
import o.ProgramBoardService;

/** Puts a programme on the group's board or takes it off in the IM's programme repository; the callback hears whether it worked. */
public class GroupProgramBoardService implements ProgramBoardService {
    @Override
    public void addToBoard(Context context, int type, int groupId, String videoId, String videoName, Function1<Boolean, Unit> callback) {
        callback.invoke(setInBoard(groupId, videoId, true));
    }

    @Override
    public void removeFromBoard(Context context, int type, int groupId, String videoId, String videoName, Function1<Boolean, Unit> callback) {
        callback.invoke(setInBoard(groupId, videoId, false));
    }

    private static boolean setInBoard(int groupId, String videoId, boolean inBoard) {
        try {
            return InteractionManager.getInstance().getProgramRepository().setInBoard(groupId, Long.parseLong(videoId), inBoard);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
