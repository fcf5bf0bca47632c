/*
 * Keeps a local table of micro classes and returns a cursor over it. With a network connection it
 * downloads the list, replaces every row of the table with it and then queries the table; offline
 * it only queries. The cursor is stored in the inherited cursor field, which is also what a failed
 * or empty download returns.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.adapter.model.MicroClassModel;
import com.quavivik.hjclass.db.ClassPorvider;

import java.util.List;

import common.ApiUrls;
import common.ClassProviderUris;
import common.HttpUtils;
import common.UserHelper;

public class GetMicroClassesLoader extends BaseCursorLoader{
	private ClassPorvider classPorvider = new ClassPorvider();
	public GetMicroClassesLoader(Context context){
		super(context);
	}
	
	
	private String getRequestUrl(){
		String url = ApiUrls.API_URL+"anonymous/microclasslist" ;
		return url;
	}

	private Cursor getDataFromNet(){
		try {
			String microclassjson = HttpUtils.get(getRequestUrl());
			Log.d("z1", "microclass,,,result:"+microclassjson);
			Gson gson = new Gson();
			 MicroClassModel microClassModel = gson.fromJson(microclassjson, MicroClassModel.class);
			 List<MicroClassModel.MicroClassDetail> classes = microClassModel.getContent().getClass_list();
			 Log.d("z1", "status:"+microClassModel.getStatus()+"size:"+classes.size());
			 if(classes != null && classes.size() > 0 ){
				// All rows are converted before anything is deleted, so a conversion failure
				// leaves the old table intact.
				ContentValues[] valueses = new ContentValues[classes.size()];
				for(int i = 0; i < classes.size(); i++){
					MicroClassModel.MicroClassDetail microClassDetail = classes.get(i);
					ContentValues values = MicroClassModel.toContentValues(microClassDetail);
					valueses[i] = values;
				}
				
				// A delete with no selection clears the whole table, so after the insert it holds
				// only this response's classes.
				int delete = classPorvider.delete(ClassProviderUris.MICRO_CLASS_URI, null, null);
				Log.d("z1", "microclass,,,delete num:"+delete);
				int insert = classPorvider.bulkInsert(ClassProviderUris.MICRO_CLASS_URI, valueses);
				Log.d("z1", "microclass,,,insert num:"+insert);
				// The return value is not used here: the query stores its cursor in the field that
				// is returned below.
				getDataFromDB();
				Log.d("z1", "microclass,,,cursorsize:"+cursor.getCount());
			 }
		} catch(Exception e){
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public Cursor loadInBackground() {
		if(UserHelper.isNetworkAvailable(MainApplication.getContext())){
			return getDataFromNet();
		}else{
			return getDataFromDB();
		}
		
	}
	
	private Cursor getDataFromDB(){
		
		cursor = classPorvider.query(ClassProviderUris.MICRO_CLASS_URI, null, null, null, null);
		return cursor;
	}
}
