/*
 * GETs class/outline keyed by classId and maps the JSON answer onto ClassOutlineModel. Each start
 * of the loader runs the request again, and no result is kept between starts.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.ClassOutlineModel;

import common.ApiUrls;
import o.HttpHelper;

/** A class's outline (units and lessons) from the API; null when the request or its answer fails. */
public class GetClassOutlineDetailLoader extends AsyncTaskLoader<ClassOutlineModel> {

    private final String classId;

    public GetClassOutlineDetailLoader(Context context, String classId) {
        super(context);
        this.classId = classId;
    }

    @Override
    public ClassOutlineModel loadInBackground() {
        // A null classId is sent as an empty value, so the request still goes out.
        String url = Uri.parse(ApiUrls.API_URL + "class/outline").buildUpon()
                .appendQueryParameter("classId", classId == null ? "" : classId).build().toString();
        String answer = HttpHelper.get(url);
        if (answer == null) {
            return null;
        }
        try {
            // A Gson parse error gives null, the same as a null answer.
            return new Gson().fromJson(answer, ClassOutlineModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
