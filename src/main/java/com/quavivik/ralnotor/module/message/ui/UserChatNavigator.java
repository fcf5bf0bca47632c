package com.quavivik.ralnotor.module.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

import o.ChatNavigator;

/**
 * Opens the one-to-one chat screen (UserChatActivity) with a user: the chat category, the user domain, his id;
 * asked from the chat's menu (from 7, "个人主页"), the user's card (PersonCardInLiveActivity, of no group) instead.
 */
public class UserChatNavigator implements ChatNavigator {
    @Override
    public void openChat(Context context, long userId, int from, boolean newTask) {
        if (from == 7 && context instanceof Activity) {
            PersonCardInLiveActivity.startActivity((Activity) context, -1, (int) userId, -1, -1, false, false);
            return;
        }
        Intent intent = new Intent(context, UserChatActivity.class);
        intent.putExtra("extra_category", MessageVo.CATEGORY.Chat.getValue());
        intent.putExtra("extra_subject_id", userId);
        intent.putExtra("extra_subject_domain", MessageVo.DOMAIN.User.getValue());
        if (newTask && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openChat(Context context, int userId, int from, boolean newTask, int source) {
        openChat(context, (long) userId, from, newTask);
    }
}
