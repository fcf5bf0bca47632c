/*
 * Loads a trial class's introduction. RequestBuilder forms the request from the base URL and
 * classId, HttpHelper.send fetches it, and Gson parses the reply into a ClassModel, with any parse
 * failure giving null.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.adapter.model.ClassModel;

import common.ApiUrls;
import common.DebugLog;
import o.HttpHelper;
import o.RequestBuilder;

/**
 * 
 * 体验课Loader
 */
public class ClassExperienceLoader extends AsyncTaskLoader<ClassModel> {

	private String classId;

	public ClassExperienceLoader(Context context, String classId) {
		super(context);
		this.classId = classId;
	}

	@Override
	public ClassModel loadInBackground() {
		ClassModel  remoteData = requestDataFromServer();
		// Both branches return remoteData itself, so a null from the server path is passed through
		// as is.
		return remoteData == null ? null : remoteData;
	}

	// 从网络获取数据
	@SuppressWarnings("unchecked")
	public ClassModel requestDataFromServer() {
		String request = RequestBuilder.buildClassIntroRequest(ApiUrls.baseUrl, classId);
		DebugLog.log("experience intro request data :" + request);
		String requestResult = HttpHelper.send(request);
		DebugLog.log("experience intro request result :" + requestResult);

		ClassModel classModel = null;
		try {
			classModel = new Gson().fromJson(requestResult, new TypeToken<ClassModel>() {
			}.getType());
		} catch (Exception e) {
		}
		return classModel == null ? null : classModel;
	}

	@Override
	protected void onStartLoading() {
		// Each start forces a fresh request.
		forceLoad();
	}
}
