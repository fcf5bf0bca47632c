/*
 * Loads the user profile in two requests, first building the query content and then sending it to
 * ApiUrls.BASE_URL, and parses the reply into UserInfo with Gson. A reply without content counts
 * as no user.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.adapter.model.UserInfo;

import java.lang.reflect.Type;

import common.ApiUrls;
import common.ClassRequestParams;
import common.HttpUtils;

public class GetUserInfoLoader extends AsyncTaskLoader<Object> {

	public GetUserInfoLoader(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.content.Loader#onStartLoading()
	 */
	@Override
	protected void onStartLoading() {
		
		// Every start reloads, without calling super.
		forceLoad();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
	 */
	@Override
	public Object loadInBackground() {
		
		// These requests sit outside the try, so only parsing failures are turned into null.
		String content_json = HttpUtils.request( ClassRequestParams.buildQuery(this.getContext()));		
		String json = HttpUtils.requestWithParams(ApiUrls.BASE_URL,content_json);
	
		Gson gson = new Gson();
		UserInfo user;
		try {
			Type type = new TypeToken<UserInfo>(){}.getType();
			user = gson.fromJson(json, type);
		if (null == user || null == user.content)
				return null;
	 	} catch (Exception e) {
			return null;
		}
		return user;
	}

}
