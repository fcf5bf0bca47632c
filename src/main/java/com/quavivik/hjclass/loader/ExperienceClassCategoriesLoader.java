package com.quavivik.hjclass.loader;

import android.content.Context;

import common.ApiUrls;

/**
 * The categories of the experience (trial) classes. They come from the server each time and are
 * not kept in the class centre's category cache, which holds the formal classes' categories.
 */
public class ExperienceClassCategoriesLoader extends ClassCategoriesLoader {

    public ExperienceClassCategoriesLoader(Context context) {
        super(context);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.baseUrl + "classcenter/experiencecategorylist";
    }

    @Override
    protected boolean needRefresh() {
        return true;
    }

    @Override
    protected void storeCache() {
    }
}
