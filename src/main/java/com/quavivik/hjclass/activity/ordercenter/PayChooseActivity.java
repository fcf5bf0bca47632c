/*
 * Holds the payment flow's result constants and the extra keys shared with OrderStatusActivity. It
 * reads the order model, the optional class model and the origin from its intent, and
 * gotoPayResultActivity forwards the class model, origin and a status to OrderStatusActivity and
 * then finishes. A back key press reports a failure through that same path. showNotPay offers a
 * dialog that leads to the order tab of MainActivity.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.HJOrderModel;
import com.quavivik.hjclass.adapter.model.OrderInfoModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

import o.ActivityAnimator;
import o.MessageDialog;
import common.ToastUtils;

/**
 * 支付宝支付的对话框Activity
 */
@Deprecated
public class PayChooseActivity extends BaseSherlockFragmentActivity {
	/**
	 * These values are the statuses OrderStatusActivity switches on: 1 success, 2 failure, 3
	 * pending.
	 */
	public static final int RESULT_WAIT = 3;
	public static final int RESULT_FAIL = 2;
	public static final int RESULT_SUCCESS = 1;
	/**
	 * KEY_ORDER_INFO is read only here; the class-info, status and origin keys match the extras
	 * OrderStatusActivity reads.
	 */
	public static final String KEY_ORDER_INFO ="orderInfo";
	public static final String KEY_CLASS_INFO ="classInfo";
	public static final String KEY_PAY_STATUS ="payStatus";
	public static final String KEY_WHERE_FROM ="whereFrom";
	
	private OrderInfoModel mOrderInfoModel;
	private HJOrderModel mHJOrderModel;
	private String whereFrom;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A missing or wrongly typed serializable extra lands in the catch, which shows a toast
		// and finishes the activity.
		try {
		// 接收数据
		Intent intent = getIntent();
		whereFrom = intent.getStringExtra(KEY_WHERE_FROM);
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			mHJOrderModel = (HJOrderModel) bundle
					.getSerializable(KEY_ORDER_INFO);// 订单对象
			if (bundle.getSerializable(KEY_CLASS_INFO) != null) {
				mOrderInfoModel = (OrderInfoModel) bundle.getSerializable(KEY_CLASS_INFO);
			}
		}
		} catch (Exception e) {
			ToastUtils.show("订单数据有误!");
			finish();
		}
		
		gotoPay();
		setContentView(R.layout.activity_pay_methods);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void gotoPay() {
	}

	/**
	 * 根据不同的错误码,进入不同的支付结果Activity
	 */
	private void gotoPayResultActivity(int status) {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		Bundle bundle = new Bundle();
		// The class model is added only when present; without it OrderStatusActivity hides the
		// class card.
		if (mOrderInfoModel != null) {
			bundle.putSerializable(PayChooseActivity.KEY_CLASS_INFO, mOrderInfoModel);
		}
		bundle.putInt(PayChooseActivity.KEY_PAY_STATUS, status);
		bundle.putString(KEY_WHERE_FROM,whereFrom);

		intent.putExtras(bundle);

		startActivity(intent);
		
		// Success and pending both broadcast a refresh request so that listeners reload user data;
		// a failure sends nothing.
		if (status == RESULT_WAIT || status == RESULT_SUCCESS) {
			sendBroadcast(new Intent("com.quavivik.action.need_refresh_user_data"));
		}

		finish();
	}
	
	private void showNotPay(String msg) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(msg);
		dialog.setButton(getString(com.quavivik.hjclass.R.string.btn_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gotoOrderCenter();
			}
		
		});
		dialog.show();
	}

	// 跳转到订单中心
	private void gotoOrderCenter() {
		Intent intent = new Intent(this, MainActivity.class);
		// Unlike OrderStatusActivity, the order center is reached through MainActivity, which
		// picks its tab from ACTION_SWITCHING.
		intent.putExtra(MainActivity.ACTION_SWITCHING, 7);
		startActivity(intent);
		ActivityAnimator.playEnterAnimation(this);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key's repeats fall through to the
		// default handling; leaving this way is reported as a failed payment.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			gotoPayResultActivity(2); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
