/*
 * Shows the intro screen for a paid class and runs its buy and contact actions, using the class
 * model, discount code, coupon and class id that it inherits. initBuy and initContact set up the
 * bottom bar from the loaded model. A buy tap either enters an already opened class or leads to
 * OrderConfirmActivity, sometimes by way of DiscountOpenDialog. An intent whose OPER_KEY equals
 * OPER_VAL_BUY replays that tap one second later through buyHandler, both at init and in
 * onNewIntent.
 */
package com.quavivik.hjclass.activity.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ordercenter.OrderConfirmActivity;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import o.CacheManager;
import o.ChatWebConfig;
import common.ToastUtils;
import common.UserHelper;

public class ClassIntroActivity extends  BaseIntroActivity{
	
	private TextView txt_bay,txt_phone,txt_365;
	private LinearLayout lin_buy,contact_by_365,contact_by_phone;
	/**
	 * Extra key read by checkOperation; startAndBuy sets it to OPER_VAL_BUY so the buy tap fires
	 * without user input.
	 */
	public static String OPER_KEY = "oper_key";
	public static int OPER_VAL_BUY = 1;
	
	private boolean opening = false;                   // whether the class is already open
	private final int CONSULT_PAGE_POSITION = 2;
	private View consult_guide;
	
	private String contact_phone,huanxin;
	
	@Override
	public void onPageSelected(int index) {
		super.onPageSelected(index);
		if (index == CONSULT_PAGE_POSITION) {
			initShowConsultGuide();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkOperation(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending delayed buy tap so the handler cannot call buyOnclickListener after
		// the activity is destroyed.
		buyHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public static void start(Activity context,String classId) {
		Intent intent = new Intent(context,ClassIntroActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("class_id", classId);
		intent.putExtras(bundle);
		context.startActivity(intent);
		ActivityAnimator.applyActivityAnimation(context);
	}
	
	public static void startAndBuy(Activity context,String classId) {
		Intent intent = new Intent(context,ClassIntroActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("class_id", classId);
		bundle.putInt(OPER_KEY, OPER_VAL_BUY);
		intent.putExtras(bundle);
		context.startActivity(intent);
		ActivityAnimator.applyActivityAnimation(context);
	}

	@Override
	protected void initBuy() {
		// Reads myClassModel.content.class_detail with no null checks, unlike initContact, so the
		// model must be loaded before this runs.
		opening = myClassModel.content.class_detail.opening;
		lin_buy = (LinearLayout) findViewById(R.id.lin_buy);
		txt_bay = (TextView) findViewById(R.id.txt_bay);
		if(opening){
			txt_bay.setText(getString(R.string.intro_direct_class));
		}
		// The discount label replaces the default only for a class that is not open; an open class
		// keeps the enter-class text even when it has a code.
		if(null != mDiscountCode && !opening){
			txt_bay.setText(getString(R.string.card_purchase_volume));
		}
		lin_buy.setOnClickListener(buyOnclickListener);
		checkOperation(getIntent());
		// Clears the static flag that ExperienceClassIntroActivity sets, so the value comes from
		// whichever intro screen ran initBuy last.
		ExperienceClassIntroActivity.isExperience = false;
	}
	
	View.OnClickListener buyOnclickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// An open class returns here, skipping the network check and the onclick_intro_pay
			// event at the end.
			if(opening){
				goToClass();
				return;
			}else{
			if (!UserHelper.isNetworkAvailable(context)) {
				ToastUtils.makeText(
						context,
						getResources().getString(
								R.string.networkIsUnavailable),
						1).show();
				return;
			}
			if(null != mDiscountCode){
				// With a discount code, a current price at or above the discount price goes
				// straight to order confirmation. For example, now 100 and discount 80 skips the
				// dialog, while now 50 and discount 80 shows DiscountOpenDialog.
				if(myClassModel.content.class_detail.class_now_price >= myClassModel.content.class_detail.class_discount_price){
					gotoOrderConfirmActivity(classId, mDiscountCode);
				}else{
					showBuyingTips();
				}
			}else{
				// Without a code, a logged-out user is sent to login, and the buy is tracked only
				// when logged in.
				if(!UserHelper.isLogin(context)){
					UserHelper.goToLogin(ClassIntroActivity.this);
				}else{
					ActivityStatsTracker.trackBuy(ClassIntroActivity.this, classId);
					gotoOrderConfirmActivity(classId, mDiscountCode);
				}
			} 
			}
			
			// Reached only when the class is not open and the network is available, whichever
			// branch ran above.
			ActivityStatsTracker.trackEvent(ClassIntroActivity.this, "onclick_intro_pay");
		}
	};
	
	/**
	 * cardStatus receives the discount code. When it is non-empty, the order screen gets
	 * coupon_code from coupon, or "" if coupon is null, not the code string itself.
	 */
	private void gotoOrderConfirmActivity(String classId, String cardStatus){
		Intent intent = new Intent();
		intent.setClass(ClassIntroActivity.this,OrderConfirmActivity.class);
		intent.putExtra("class_id", classId);
		if(cardStatus != null && cardStatus.length() > 0){
			intent.putExtra("coupon_code", coupon != null ? coupon.code : "");
		}
		startActivity(intent);
		ActivityAnimator.applyActivityAnimation(ClassIntroActivity.this);
	}
	
	private void showBuyingTips() {
		DiscountOpenDialog mDiscountOpenDialog = new DiscountOpenDialog();
		Bundle args = new Bundle();
		args.putSerializable("data", myClassModel);
		mDiscountOpenDialog.setArguments(args);
		mDiscountOpenDialog.setmOpenActionListener(new DiscountOpenDialog.OpenActionListener() {
			
			@Override
			public void onActionSelected(int key) {
				// Both dialog choices make the same order-screen call with mDiscountCode; the key
				// only tells which button was pressed.
				if(DiscountOpenDialog.KEY_DISCOUNT_OPEN == key){
					gotoOrderConfirmActivity(classId, mDiscountCode);
				}else if(DiscountOpenDialog.KEY_EVENT_OPEN == key){
					gotoOrderConfirmActivity(classId, mDiscountCode);
				}
			}
		});
		mDiscountOpenDialog.show(getSupportFragmentManager(), "mDiscountOpenDialog");
	}

	@Override
	protected void initContact() {
		contact_by_365 = (LinearLayout) findViewById(R.id.contact_by_365);
		contact_by_phone = (LinearLayout) findViewById(R.id.contact_by_phone);
		
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_365 = (TextView) findViewById(R.id.txt_365);
		
		// The views are looked up before this guard, so with no class detail both contact rows
		// keep their layout state and get no listeners.
		if(myClassModel == null || myClassModel.content == null || myClassModel.content.class_detail == null){
			return;
		}
		huanxin = myClassModel.content.class_detail.huanxin;
		contact_phone = (myClassModel.content.class_detail.contact_phone);
		

		// The chat row is shown only for an http or https address; any other value hides it.
		if(isNetworkAddress(huanxin)){
			contact_by_365.setVisibility(View.VISIBLE);
			contact_by_365.setOnClickListener(contactBy365ClickListener);
		}else{
			contact_by_365.setVisibility(View.GONE);
		}
		
		// A null, blank or literal "null" phone disables the row and gives it no click listener.
		if(contact_phone == null || "null".equalsIgnoreCase(contact_phone) || contact_phone.trim().length() <= 0){
			txt_phone.setEnabled(false);
			contact_by_phone.setEnabled(false);
		}else {
			txt_phone.setEnabled(true);
			contact_by_phone.setOnClickListener(contactByPhoneClickListener);
		}
		

	}
	
	View.OnClickListener contactBy365ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			JSWebViewActivity.start(ClassIntroActivity.this, huanxin, new ChatWebConfig(), true, false, false);
			ActivityAnimator.applyActivityAnimation(ClassIntroActivity.this);
			ActivityStatsTracker.trackConsult(ClassIntroActivity.this, classId);
		}
	};
	
	View.OnClickListener contactByPhoneClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// A device with no telephony radio gets a toast instead. Otherwise ACTION_DIAL opens
			// the dialer with the number filled in, and the event is logged either way.
			if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE){
				Intent intent=new Intent(); 
		        intent.setAction("android.intent.action.DIAL"); 
		        intent.setData(Uri.parse("tel:"+contact_phone)); 
		        startActivity(intent); 
		        ActivityStatsTracker.trackPhoneCall(ClassIntroActivity.this, contact_phone);
			}else{
				ToastUtils.makeText(ClassIntroActivity.this, R.string.phone_nosupport, 0).show();
			}
			ActivityStatsTracker.trackEvent(ClassIntroActivity.this, "onclick_intro_telephone");
		}
	};
	
	
	private boolean isNetworkAddress(String url){
		try{
			if(TextUtils.isEmpty(url)){
				return false;
			}
			if(url.trim().toLowerCase().indexOf("http://") == 0){
				return true;
			}
			if(url.trim().toLowerCase().indexOf("https://") == 0){
				return true;
			}
		}catch(Exception ex){
			
		}
		return false;
	}
	
	private void checkOperation(Intent intent){
		// There is no button to click until initBuy assigns lin_buy, so a buy request that arrives
		// earlier is dropped.
		if(intent == null || lin_buy == null){
			return;
		}
		int oper = intent.getIntExtra(OPER_KEY, -1);
		if(oper == OPER_VAL_BUY){
			// Posts message 0 with a one-second delay. handleMessage ignores the code and runs the
			// full buy tap, including its network and login checks.
			buyHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	Handler buyHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			buyOnclickListener.onClick(lin_buy);
		}
		
	};
	
	private void initShowConsultGuide() {
		consult_guide = findViewById(R.id.consult_guide);
		if (consult_guide == null) {
			return;
		}
		// The flag is stored as soon as the guide appears, so later selections of the consult page
		// hide it even if it was never tapped.
		boolean isConsultGuideShown = CacheManager.getInstance().isConsultGuideShown();
		if(isConsultGuideShown){
			consult_guide.setVisibility(View.GONE);
		}else{
			consult_guide.setVisibility(View.VISIBLE);
			CacheManager.getInstance().setConsultGuideShown(true);
			consult_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					consult_guide.setVisibility(View.GONE);
				}
			});
		}
	}
}
