/*
 * Loads the class category list. It prefers the list saved by WechatGroupManager and goes to the
 * server when that list is empty or CacheTimeStore says a refresh is due. A non-empty server list
 * is saved together with its refresh time. The first category with code "0" is dropped before the
 * list is returned. mStatus records 3, 1 or 2 from the server callback and is read through
 * getResultStatus.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.model.ClassCategoryModel;
import com.quavivik.hjclass.model.result.ClassCategoryListResult;
import com.quavivik.hjclass.utils.network.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

import common.ApiUrls;
import o.CacheTimeStore;
import common.DebugLog;
import o.HttpClient;
import o.HttpHelper;
import common.ResultCallback;
import o.WechatGroupManager;

public class ClassCategoriesLoader extends AsyncTaskLoader<ArrayList<ClassCategoryModel>> {

	protected ArrayList<ClassCategoryModel> mCatList;
	protected Context mContext;
	private int mStatus;

	public ClassCategoriesLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public ArrayList<ClassCategoryModel> loadInBackground() {
		DebugLog.log("loadInBackground");
		ArrayList<ClassCategoryModel> localList = requestDataFromLocal();
		// requestDataFromServer returns whatever mCatList holds once get returns, so the server
		// list is seen here only if the callback has already run.
		if (localList == null || localList.size() == 0 || needRefresh()) {
			localList = requestDataFromServer();
		}
		// 将code为"0"的类目过滤掉
		localList = removeNoNeedItem(localList);
		return localList;
	}

	protected boolean needRefresh() {
		// The key, 1 and "all" must match the values in storeCache, or the refresh check and the
		// saved time would refer to different entries.
		boolean needRefresh = CacheTimeStore.checkRefresh(mContext, "class_center_classification", 1, "all");
		return needRefresh;
	}

	private ArrayList<ClassCategoryModel> removeNoNeedItem(ArrayList<ClassCategoryModel> localList) {
		if (localList == null || localList.isEmpty()) {
			return localList;
		}
		int index = -1;
		for (int i = 0; i < localList.size(); ++i) {
			if ("0".equals(localList.get(i).code)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			localList.remove(index);
		}
		return localList;
	}

	protected String getRequestUrl() {
		return ApiUrls.baseUrl + "classcenter/categorylist";
	}

	private HashMap<String, String> getHeader() {
		HashMap<String, String> headerMap = HttpHelper.getHeaders();
		return headerMap;
	}

	private ArrayList<ClassCategoryModel> requestDataFromServer() {
		DebugLog.log("requestDataFromServer");
		HttpClient.getInstance().get(getRequestUrl(), null,
				new TypeToken<ClassCategoryListResult>() {
				}.getType(), new ResultCallback<ClassCategoryListResult>() {

					@Override
					public void onSuccess(ResponseResult<ClassCategoryListResult> response) {
						// A null response or null data leaves both mCatList and mStatus unchanged.
						if (response != null && response.getData() != null) {
							ClassCategoryListResult classListResult = response.getData();
							mCatList = classListResult.classification_list;
							if (mCatList != null && mCatList.size() != 0) {
								mStatus = 3;
								// Only a non-empty list is cached, so an empty server reply never
								// overwrites the saved categories.
								storeCache();
							} else {
								mStatus = 1;
							}
						}
					}

					@Override
					public void onFailure(ResponseResult<ClassCategoryListResult> response) {
						// On failure the list is cleared, so the server path returns null.
						mCatList = null;
						mStatus = 2;
					}
				});

		return mCatList;
	}

	protected void storeCache() {
		WechatGroupManager.getInstance().saveCategories(mCatList);
		CacheTimeStore.saveRefreshTime(mContext, "class_center_classification", 1, "all");
	}

	private ArrayList<ClassCategoryModel> requestDataFromLocal() {
		DebugLog.log("requestDataFromLocal");
		return WechatGroupManager.getInstance().loadCategories();
	}

	public int getResultStatus() {
		// Stays 0 until a server callback sets it, and a cache hit with no refresh leaves it
		// unchanged.
		return mStatus;
	}

}
