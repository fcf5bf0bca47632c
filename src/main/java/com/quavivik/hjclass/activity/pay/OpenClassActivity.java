/*
 * Loads one class row and the current user's row from local providers, packs their display fields
 * into a string map and hands it to an OpenClassWithFullCoinsFragment in the content frame. The
 * class id comes from the launching intent, and the activity finishes early when no class row
 * matches. The map is passed through init before the add transaction is committed, so the fragment
 * already has it when its onActivityCreated runs.
 */
package com.quavivik.hjclass.activity.pay;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import java.util.Hashtable;

import common.ClassProviderUris;
import common.ClassTableModel;
import common.ColumnHelper;
import common.UserHelper;

public class OpenClassActivity extends BaseSherlockFragmentActivity {

	// 带过来的课程id
	String classID = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Above API level 9 the thread policy is set to permit everything, so the provider and
		// resolver queries below can run on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.activity_open_class);
		
		Intent intent = getIntent();
		// Null when the extra is absent; the selection argument then becomes the text "null"
		// through the string concatenation in the query.
		classID = intent.getStringExtra("class_id");
		
		// 需要查询的数据
		String clsPrice = null;
		String userCoins = null;
				
		// 查询本地课程列表数据
		ClassPorvider cp = new ClassPorvider();

		Cursor cursor = cp.query(ClassProviderUris.CLASS_URI,
				ColumnHelper.getProjection(ClassTableModel.class), 
				"class_id=?", 
				new String[]{classID+""}, 
				null);
		
		// Only the first matching row is used, and the cursor stays on it so the title, lesson
		// count and valid date are read from the same row further down.
		if (cursor.moveToFirst()){
			clsPrice = cursor.getString(cursor.getColumnIndex("class_now_price"));
			try {
				// 获取课程的钱数值
				float fDollar = Float.parseFloat(clsPrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// No such class here, so there is nothing to open.
			finish();
			return;
		}
		
		String userId = UserHelper.getUserId(OpenClassActivity.this);

		Cursor uCursor = getContentResolver().query(ClassProviderUris.USER_URI, null,"user_id=?",new String[]{userId}, null);
		if(uCursor.moveToFirst()){
			
			String currency = uCursor.getString(uCursor.getColumnIndex("hj_currency"));
			userCoins = currency;
			try {
				// 获取用户的货币数值
				float fCurrency = Integer.parseInt(currency);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// 准备参数
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("class_title", cursor.getString(cursor.getColumnIndex("class_short_name")));
		params.put("class_price", clsPrice);
		// Without a local user row there is no balance; the fragment shows a missing key as empty.
		if (userCoins != null) {
			params.put("user_coins", userCoins);
		}
		params.put("total_lesson_num", cursor.getString(cursor.getColumnIndex("total_lesson_num")));
		params.put("class_valid_date", cursor.getString(cursor.getColumnIndex("class_valid_date")));
				
		OpenClassWithFullCoinsFragment currentFragment = new OpenClassWithFullCoinsFragment();
		currentFragment.init(params);
		// The fragment is added only when the frame holds none; on recreation the retained
		// fragment already sits there and the newly built one is never added.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, currentFragment, "").commit();
		}
	}
	
	
}
