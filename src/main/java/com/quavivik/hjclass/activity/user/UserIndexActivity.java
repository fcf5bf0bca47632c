/*
 * Does no work beyond the base class's onCreate; neither view field is assigned here.
 */
package com.quavivik.hjclass.activity.user;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

@Deprecated
public class UserIndexActivity extends BaseSherlockFragmentActivity {

	private TextView title;
	private ImageButton back;
	

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

}
