/*
 * GETs class/extension with the class id and the signed-in user's id and maps the answer onto
 * ExtensionInfoEntity, anew on every start of the loader.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.ExtensionInfoEntity;

import common.ApiUrls;
import o.AccountManager2;
import o.HttpHelper;

/** A class's extension offer (ExtensionInfoEntity) for the signed-in user; null when the request fails. */
public class LessonExtensionLoader extends AsyncTaskLoader<Object> {
    private final String classId;

    public LessonExtensionLoader(Context context, String classId) {
        super(context);
        this.classId = classId;
    }

    @Override
    public Object loadInBackground() {
        // appendQueryParameter encodes both values, so ids with reserved characters stay intact in
        // the query.
        String answer = HttpHelper.get(Uri.parse(ApiUrls.API_URL + "class/extension").buildUpon()
                .appendQueryParameter("classId", classId)
                .appendQueryParameter("userId", AccountManager2.getUserId()).build().toString());
        try {
            // Only the parsing sits in the try; a parse error gives null, as does a null answer.
            return answer == null ? null : new Gson().fromJson(answer, ExtensionInfoEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
