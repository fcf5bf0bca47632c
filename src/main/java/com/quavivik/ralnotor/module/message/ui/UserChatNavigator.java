package com.quavivik.ralnotor.module.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.model.business.MessageVo;

import o.ChatNavigator;

/** Opens the one-to-one chat screen (UserChatActivity) with a user: the chat category, the user domain, his id. */
public class UserChatNavigator implements ChatNavigator {
    @Override
    public void openChat(Context context, long userId, int from, boolean newTask) {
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
