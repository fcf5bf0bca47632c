/*
 * Help page for payment problems, opened from the problem link on OrderStatusActivity. It loads a
 * fixed web page into a WebView and wires a back button, a right swipe that pops fragments or
 * closes the page, and a phone contact row that opens the dialer.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import o.ActivityAnimator;
import common.SwipeTouchListener;
import common.ToastUtils;

public class PaymentFailedActivity extends BaseSherlockFragmentActivity {
	private ImageButton back;
	private static final String URL="http://m.learning.example/classzt/paymatter";
	/**
	 * The phone constant is dialed by the contact row.
	 */
	private static final String CONTACT_PHONE="4000000000";
	private static final String CONTACT_QQ="4000000000";
	private LinearLayout contact_by_phone;
	private TextView txt_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_failed);
		
		back = (ImageButton)findViewById(R.id.header_left_back_ib);
		back.setOnClickListener(backOnclickListener);
		
		WebView webView=(WebView)findViewById(R.id.body);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URL);
		initContact();
	}
	
	View.OnClickListener backOnclickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PaymentFailedActivity.this.onBackPressed();
		}
	}; 
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			// With fragments on the back stack a right swipe pops one; with none it finishes and
			// plays the exit animation.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
				ActivityAnimator.playExitAnimation(PaymentFailedActivity.this);
			}
		}

	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches go to the swipe detector first and are always passed on to the normal dispatch
		// as well.
		onSwipeTouchListener.onTouch(event);
		return super.dispatchTouchEvent(event);
	}
	
	protected void initContact() {
		contact_by_phone = (LinearLayout)findViewById(R.id.contact_by_phone);
		txt_phone = (TextView)findViewById(R.id.txt_phone);
		txt_phone.setEnabled(true);
		contact_by_phone.setOnClickListener(contactByPhoneClickListener);
	}
	View.OnClickListener contactByPhoneClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View paramView) {
			final TelephonyManager tpManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Devices without a telephony radio get a toast; the others get ACTION_DIAL, which
			// opens the dialer with the number filled in and does not place the call itself.
			if (tpManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + CONTACT_PHONE));
				startActivity(intent);
			} else {
				ToastUtils.makeText(PaymentFailedActivity.this, R.string.phone_nosupport, Toast.LENGTH_SHORT).show();
			}
		}
	};

}
