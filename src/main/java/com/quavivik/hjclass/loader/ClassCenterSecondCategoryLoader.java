/*
 * Fetches the sub-category configuration for a parent category, optionally narrowed to one
 * sub-category, with a single GET, and parses the reply into a ClassCategoryEntity with Gson. Both
 * constructors call forceLoad themselves, so loading begins as soon as the loader is built rather
 * than in onStartLoading.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.hjclass.model.ClassCategoryEntity;

import common.ApiUrls;
import o.AppLogger;
import o.HttpHelper;

public class ClassCenterSecondCategoryLoader extends AsyncTaskLoader<ClassCategoryEntity> {
	private static final String TAG = "ClassCenterSecondCategoryLoader";
	private String parentCategoryId;
	private String subCategoryId;

	public ClassCenterSecondCategoryLoader(Context context, String parentCategoryId, String subCategoryId) {
		super(context);
		this.parentCategoryId = parentCategoryId;
		this.subCategoryId = subCategoryId;
		// The load is started here; the class has no onStartLoading override.
		forceLoad();
	}
	
	public ClassCenterSecondCategoryLoader(Context context, String parentCategoryId) {
		super(context);
		this.parentCategoryId = parentCategoryId;
		forceLoad();
	}

	@Override
	public ClassCategoryEntity loadInBackground() {
		return getDataFromNet();
	}

	private String getRequestUrl() {
		String url = "";
		// For example, parent "12" with an empty sub-category gives
		// "...GetSubCategoryConfig?parentCategoryid=12", and sub-category "5" appends
		// "&subCategoryid=5".
		if (TextUtils.isEmpty(subCategoryId)) {
			url = ApiUrls.baseUrl + String.format("classcenter/GetSubCategoryConfig?parentCategoryid=%s", parentCategoryId);
		} else {
			url = ApiUrls.baseUrl + String.format("classcenter/GetSubCategoryConfig?parentCategoryid=%s&subCategoryid=%s", parentCategoryId, subCategoryId);
		}
		return url;
	}

	private ClassCategoryEntity getDataFromNet() {
		try {
			AppLogger.log(TAG, "ClassCenterSecondCategoryLoader request url："+getRequestUrl());
			// The URL is built a second time here for the send, producing the same string that was
			// logged.
			String requestResult = HttpHelper.send(getRequestUrl());
			AppLogger.log(TAG, "ClassCenterSecondCategoryLoader request result："+requestResult);
			return new Gson().fromJson(requestResult, ClassCategoryEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
