/*
 * Drives the buy bar of an experience class. initBuy reads whether the class is open, wires the
 * button and sets the shared isExperience flag. A tap then either enters the class or asks
 * OpenClassHelper to open it. On success, openClassListener flips the local opening state, so the
 * next tap enters the class. An OPER_KEY extra equal to OPER_VAL_BUY fires the tap at once, with
 * no delay.
 */
package com.quavivik.hjclass.activity.intro;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;

import common.ActivityStatsTracker;
import util.OpenClassHelper;
import common.ToastUtils;
import common.UserHelper;

/**
 * Intro screen for an experience class. Opening happens through OpenClassHelper instead
 * of an order, and the contact bar is hidden.
 */
public class ExperienceClassIntroActivity extends BaseIntroActivity {
	private TextView txt_bay;
	private LinearLayout lin_buy;
	public static String OPER_KEY = "oper_key";
	public static int OPER_VAL_BUY = 1;
	
	private boolean opening = false;
	
	/**
	 * Static and shared with ClassIntroActivity, which sets it to false in its own initBuy; it
	 * holds the value from the latest initBuy of either screen.
	 */
	public static boolean isExperience = false;
	
	@Override
	protected void initBuy() {
		opening = myClassModel.content.class_detail.opening;
		lin_buy = (LinearLayout) findViewById(R.id.lin_buy);
		txt_bay = (TextView) findViewById(R.id.txt_bay);
		if(opening){
			txt_bay.setText(getString(R.string.intro_direct_class));
		}
		
		lin_buy.setOnClickListener(buyOnclickListener);
		checkOperation(getIntent());
		isExperience = true;
	}
	
	View.OnClickListener buyOnclickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The network check comes before the open test here, so even entering an already open
			// class needs a connection.
			if (!UserHelper.isNetworkAvailable(context)) {
				ToastUtils.makeText(
						context,
						getResources().getString(
								R.string.networkIsUnavailable),
						1).show();
				return;
			}
			if(opening){
				ActivityStatsTracker.trackStartClass(MainApplication.getContext(), classId+"");
				// 已经开通则直接进入课程
				goToClass();
			}else{
				//开通课程
				openExperienceClass();			}
		}
	};

	private void openExperienceClass(){
		OpenClassHelper requester = new OpenClassHelper(ExperienceClassIntroActivity.this, openClassListener);
		requester.openClass(classId, className);
	}
	
	@Override
	protected void initContact() {
		contact_tool.setVisibility(View.GONE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkOperation(intent);
	}
	
	private void checkOperation(Intent intent){
		// A request that arrives before initBuy assigns lin_buy is ignored.
		if(intent == null || lin_buy == null){
			return;
		}
		int oper = intent.getIntExtra(OPER_KEY, -1);
		if(oper == OPER_VAL_BUY){
			buyOnclickListener.onClick(lin_buy);
		}
	}
	
	OpenClassHelper.Listener openClassListener = new OpenClassHelper.Listener() {
		
		@Override
		public void onOpenResult(int state, String tips) {
			// State 0 counts as success and switches the button to the enter-class text. Any other
			// state leaves the button as it was, and tips is shown as a toast in every case.
			if(state == 0){
				opening = true;
				txt_bay.setText(getString(R.string.intro_direct_class));
			}
			ToastUtils.makeText(ExperienceClassIntroActivity.this, tips, 0).show();
		}
	};
}
