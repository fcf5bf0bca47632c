/*
 * Shows the test page layout and, when the starting intent carries a ContentNode under xml, as
 * MainActivity's XmlLoadTask sends, dumps it; the ViewPager is only looked up here.
 */
package com.zenrevan.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.zenrevan.R;

import core.ContentNode;

public class TestPageActivity extends Activity {
	ViewPager pager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_page);
		Intent intent = getIntent();
		if(intent!= null){
			// A missing extra yields null, so dump is skipped.
			ContentNode doc = (ContentNode)intent.getSerializableExtra("xml");
			if(doc != null) {
				doc.dump();
			}
		}
		pager = (ViewPager)findViewById(R.id.viewpager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_page, menu);
		return true;
	}
}
