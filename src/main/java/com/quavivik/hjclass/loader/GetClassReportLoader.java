/*
 * Reads the class id from the caller's Bundle once. Then, on each start, it GETs study/report for
 * that id and maps the JSON onto ClassReportModel.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.model.ClassReportModel;

import common.ApiUrls;
import o.HttpHelper;

/** The signed-in user's study report for the class in args ("classid"); null when the request fails. */
public class GetClassReportLoader extends AsyncTaskLoader<ClassReportModel> {

    private final String classId;

    public GetClassReportLoader(Context context, Bundle args) {
        super(context);
        // The Bundle key is lowercase "classid" while the query parameter is "classId". A null
        // Bundle, a missing key or a null value each give "0".
        classId = args == null ? "0" : args.getString("classid", "0");
    }

    @Override
    public ClassReportModel loadInBackground() {
        String url = Uri.parse(ApiUrls.API_URL + "study/report").buildUpon()
                .appendQueryParameter("classId", classId).build().toString();
        String answer = HttpHelper.get(url);
        if (answer == null) {
            return null;
        }
        try {
            // A parse error is caught here and gives null, just as a null answer does.
            return new Gson().fromJson(answer, ClassReportModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
