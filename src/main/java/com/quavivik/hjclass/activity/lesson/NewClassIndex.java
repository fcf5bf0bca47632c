package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The entry to a class's home page (ClassIndex) by class id, used by the class lists, cards, orders
 * and intro screens.
 */
public final class NewClassIndex {
    private NewClassIndex() {
    }

    public static void startClassIndex(Context context, String classId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.quavivik.hjclass.activity.lesson.ClassIndex");
        intent.putExtra("class_id", classId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
