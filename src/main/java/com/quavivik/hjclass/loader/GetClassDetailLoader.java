/*
 * Fetches one class's detail with a GET built from the class id and, when one is given, a discount
 * code, and parses the JSON answer into a ClassModel. No result is cached, so each start of the
 * loader runs a fresh request.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.ClassModel;

import common.ApiUrls;
import o.HttpHelper;

/**
 * A class's detail (ClassModel, content.class_detail) from the API, for the intro screens; with a
 * discount code the prices come back with that discount.
 */
public class GetClassDetailLoader extends AsyncTaskLoader<ClassModel> {

    private final String classId;
    private final String discountCode;

    public GetClassDetailLoader(Context context, String classId, String discountCode) {
        super(context);
        this.classId = classId;
        this.discountCode = discountCode;
    }

    @Override
    public ClassModel loadInBackground() {
        Uri.Builder url = Uri.parse(ApiUrls.API_URL + "class/detail").buildUpon().appendQueryParameter("classId", classId);
        // A null or empty code is left off the query, so the request then carries only classId.
        if (!TextUtils.isEmpty(discountCode)) {
            url.appendQueryParameter("discountCode", discountCode);
        }
        String answer = HttpHelper.get(url.build().toString());
        if (answer == null) {
            return null;
        }
        // Malformed JSON makes Gson throw, and that is turned into the same null as a failed
        // request.
        try {
            return new Gson().fromJson(answer, ClassModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
