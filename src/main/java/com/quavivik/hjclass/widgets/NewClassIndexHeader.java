package com.quavivik.hjclass.widgets;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.hjclass.adapter.model.Teacher;

/** The class home header's data helpers. */
public final class NewClassIndexHeader {

    private NewClassIndexHeader() {
    }

    /** The head teacher stored as JSON with the class; null when missing or unreadable. */
    public static Teacher parseHeadTeacher(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Teacher.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The tutors' avatar URLs stored as a JSON array with the class; null when missing or unreadable. */
    public static String[] parseTutors(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, String[].class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
