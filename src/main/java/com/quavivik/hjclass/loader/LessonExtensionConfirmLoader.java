/*
 * Posts an extension confirmation as a JSON body of classId, days, reason and the signed-in user's
 * id, and parses the answer into a BaseModel.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/** Extends the class by the chosen days, paid in study coins, for the given reason; null when the request fails. */
public class LessonExtensionConfirmLoader extends AsyncTaskLoader<Object> {
    private final String classId;
    private final String days;
    private final String reason;

    public LessonExtensionConfirmLoader(Context context, String classId, String days, String reason) {
        super(context);
        this.classId = classId;
        this.days = days;
        this.reason = reason;
    }

    @Override
    public Object loadInBackground() {
        try {
            JSONObject body = new JSONObject();
            body.put("classId", classId);
            // days goes as a string, exactly as the caller passed it.
            body.put("days", days);
            body.put("reason", reason);
            body.put("userId", AccountManager2.getUserId());
            String answer = HttpHelper.post(ApiUrls.API_URL + "class/extension/confirm", body);
            // A JSONException, or a RuntimeException from the request or from Gson, returns null.
            return answer == null ? null : new Gson().fromJson(answer, BaseModel.class);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        // Unlike GenerateOrderLoader, nothing is cached here, so every start of the loader posts
        // the confirmation again.
        forceLoad();
    }
}
