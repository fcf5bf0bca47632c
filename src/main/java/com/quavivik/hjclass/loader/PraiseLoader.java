/*
 * Sends a praise as a GET on classtask/praise with the URL-encoded class and user ids, and parses
 * the answer into a PraiseModel.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.model.PraiseModel;

import common.ApiUrls;
import o.HttpText;

/** Praises a classmate who finished the day's tasks; the answer says whether it was taken. Null when the request fails. */
public class PraiseLoader extends AsyncTaskLoader<PraiseModel> {

    private final String classId;
    private final String userId;

    public PraiseLoader(Context context, String classId, String userId) {
        super(context);
        this.classId = classId;
        this.userId = userId;
    }

    @Override
    public PraiseModel loadInBackground() {
        try {
            String url = ApiUrls.API_URL + "classtask/praise?classId=" + Uri.encode(classId) + "&userId=" + Uri.encode(userId);
            // Gson returns null for a null answer. Any exception is printed and also ends in null.
            return new Gson().fromJson(HttpText.get(url), PraiseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // No result is kept, so every start of the loader sends the praise again.
        forceLoad();
    }
}
