/*
 * Loads the promoted classes for a visitor in the background and returns them as a MatrixCursor
 * with the class-list columns. The delivered cursor is cached, so a restarted loader hands back
 * that result instead of fetching again.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.ApiUrls;
import o.AppLogger;
import o.HttpText;

/**
 * The classes shown to a visitor who is not signed in (args "lessonNo": how many), as a cursor of
 * the class-list columns.
 */
public class ClassCenterNoLoginLoader extends AsyncTaskLoader<Cursor> {

    private static final String[] COLUMNS = {"_id", "class_id", "class_name", "class_short_name",
            "class_midle_icon_url", "class_now_price", "class_origin_price", "class_key"};

    private final int lessonNo;
    private Cursor result;

    public ClassCenterNoLoginLoader(Context context, Bundle args) {
        super(context);
        // Without arguments or a lessonNo entry, the request asks for 2 classes.
        lessonNo = args != null ? args.getInt("lessonNo", 2) : 2;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once; only a loader that has delivered nothing yet
        // forces a fetch.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    public Cursor loadInBackground() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        try {
            JsonObject root = new JsonParser().parse(HttpText.get(ApiUrls.API_URL + "anonymous/promptclasses?limit=" + lessonNo)).getAsJsonObject();
            // A non-zero status gives an empty cursor rather than an error.
            if (root.get("status").getAsInt() != 0) {
                return cursor;
            }
            int id = 0;
            for (JsonElement e : root.getAsJsonArray("data")) {
                JsonObject c = e.getAsJsonObject();
                Object[] row = new Object[COLUMNS.length];
                // _id counts up from 0 in reply order, so two classes get 0 and 1. The other
                // columns are read by their own names as strings, and are null when the field is
                // absent.
                row[0] = id++;
                for (int i = 1; i < COLUMNS.length; i++) {
                    row[i] = c.has(COLUMNS[i]) ? c.get(COLUMNS[i]).getAsString() : null;
                }
                cursor.addRow(row);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the rows added before it are still returned.
            AppLogger.w("ClassCenterNoLoginLoader", "prompt classes failed: " + e);
        }
        return cursor;
    }
}
