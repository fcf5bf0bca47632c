/*
 * Fetches the anonymous category list over HTTP on a background thread and parses the JSON into an
 * AnonymousCategoryEntity with Gson. The constructor calls forceLoad, so loading starts as soon as
 * the loader is built, and any failure yields null.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.quavivik.hjclass.adapter.model.AnonymousCategoryEntity;

import common.ApiUrls;
import common.HttpUtils;

public class AnonymousCategoriesLoader extends AsyncTaskLoader{

	@Override
	public Object loadInBackground() {
		return getCategories();
	}

	

	public AnonymousCategoriesLoader(Context context) {
		super(context);
		forceLoad();
	}
	
	public AnonymousCategoryEntity getCategories(){
		return fetchCategories();
	}
	
	private String getRequestUrl(){
		String url = ApiUrls.API_URL + "anonymous/categorylist" ;
		return url;
	}
	
	private AnonymousCategoryEntity fetchCategories(){

    	try {
			// The URL is ApiUrls.API_URL followed by anonymous/categorylist. A network or parse
			// exception falls through to the null return below.
			String result = HttpUtils.get(getRequestUrl());
			
			Log.d("z1", "anonymous category request result：" + result);
			
			Gson gson = new Gson();
			AnonymousCategoryEntity entity = gson.fromJson(result, AnonymousCategoryEntity.class);

			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
