package com.quavivik.hjclass.loader;

import android.content.Context;
import android.os.Bundle;

import com.quavivik.hjclass.model.ClassFilter;

import common.ApiUrls;

/** The experience centre's class list: the class-list loader on the experience classes' address. */
public class ExperienceCenterListLoader extends ClassListLoader {

    public ExperienceCenterListLoader(Context context, ClassFilter filter, Bundle args) {
        super(context, filter, args);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.BASE_URL + "classcenter/experienceclasslist";
    }
}
