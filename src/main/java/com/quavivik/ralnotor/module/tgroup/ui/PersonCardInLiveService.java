package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;

import core.LiveUserCardService;
import core.LiveUserInfoService;
import o.AccountConfig;

/**
 * A user's card in the live room, {@link PersonCardInLiveActivity}, opened by me: with his mic state and invites
 * for the lecturer, without a mic state (no mic action) from the user's info.
 */
public class PersonCardInLiveService implements LiveUserCardService, LiveUserInfoService {
    @Override
    public void showLectureUserCard(Activity activity, long groupId, int userId, int videoState, int userStatus,
                                    boolean invitedVideo, boolean inInvitedMicList) {
        PersonCardInLiveActivity.startActivity(activity, groupId, userId, AccountConfig.getInstance().getUserId(),
                userStatus, invitedVideo, inInvitedMicList);
    }

    @Override
    public void showUserInfo(Activity activity, int userId, int groupId, boolean fromChat, int source, boolean notLecturer) {
        PersonCardInLiveActivity.startActivity(activity, groupId, userId, AccountConfig.getInstance().getUserId(), -1, false, false);
    }
}
