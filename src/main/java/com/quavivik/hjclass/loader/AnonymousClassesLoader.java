/*
 * Loads the class list for one category, from the server when the network is up and from a copy in
 * the default SharedPreferences otherwise. Each successful server parse overwrites that single
 * copy, so the offline path returns the last list fetched, whichever category it was for. Loading
 * starts in the constructor through forceLoad, and a failure on either path returns null.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.adapter.model.AnonymousClassesEntity;

import common.ApiUrls;
import common.HttpUtils;
import common.UserHelper;

public class AnonymousClassesLoader extends AsyncTaskLoader<AnonymousClassesEntity>{

	@Override
	public AnonymousClassesEntity loadInBackground() {
		if(UserHelper.isNetworkAvailable(MainApplication.getContext())){
			return getDataFromNet();
		}else{
			return getDataFromLocal();
		}
		
	}

	

	public AnonymousClassesLoader(Context context,String params) {
		super(context);
		this.params = params;
		this.ctx = context;
		
		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		forceLoad();
	}
	
	private String getRequestUrl(){
		String url = ApiUrls.API_URL + "anonymous/classlist?categoryId=" ;
		return url;
	}
	
	private AnonymousClassesEntity getDataFromLocal(){
		try {
			// With no stored copy getString returns null, and Gson turns null input into a null
			// entity rather than an exception.
			String result = sp.getString("anonymousClasses", null);
			Gson gson = new Gson();
			AnonymousClassesEntity entity = gson.fromJson(result, AnonymousClassesEntity.class);

			return entity;
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("z1", "anonymous classes get localdata error :::" + e.toString());
			
			
		}
		return null;
	}
	
	private AnonymousClassesEntity getDataFromNet(){

    	try {
    		String requestUrl = getRequestUrl();
    		Log.d("z1", "anonymous classes request result：" + requestUrl + params);
    		
    		
			// params is appended raw after categoryId=, so a params of 7 requests API_URL +
			// anonymous/classlist?categoryId=7.
			String result = HttpUtils.get(requestUrl + params);
			
			Log.d("z1", "anonymous classes request result：" + result);
			
			Gson gson = new Gson();
			AnonymousClassesEntity entity = gson.fromJson(result, AnonymousClassesEntity.class);
			if(entity != null){
				sp.edit().putString("anonymousClasses", result).commit();
			}
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("z1", "anonymous classes request error :::" + e.toString());
		}
		return null;
	}
	private String params;
	private Context ctx;
	private SharedPreferences sp;

}
