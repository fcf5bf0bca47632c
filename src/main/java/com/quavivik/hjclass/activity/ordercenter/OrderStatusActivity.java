/*
 * Shows the outcome of a payment using the status, origin and optional class model passed in the
 * extras. The status is 1 for success, 2 for failure or 3 for pending, matching the result
 * constants of PayChooseActivity. The matching show method sets the headline and the entry button
 * label from the status and from whether the order came from LessonExtensionActivity or
 * CouponOrderDetailActivity, then fills the class card. The entry button's click handler uses the
 * same status and origin to decide where to go next, so labels and destinations must be changed
 * together.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.extension.LessonExtensionActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.OrderInfoModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ApiUrls;
import o.AppPackageUtil;
import o.ErrorHandler;
import o.MessageDialog;
import common.SwipeTouchListener;
import common.ToastUtils;
import common.UserHelper;

public class OrderStatusActivity extends BaseSherlockFragmentActivity {
	private View rl_rmb_orderdetail_detailbar,lin_class_info;
	
	private TextView class_name,source,description;
	private ImageView image;

	private ImageView iv_order_status_icon;
	private ImageView iv_order_status_back;
	
	private TextView tv_order_status_days2start;
	private TextView tv_order_status_status;
	private TextView tv_order_status_title;
	private TextView tv_order_status_problem;
	private TextView tv_order_status_entry;
	private TextView tv_order_status_check_later;
	
	private OrderInfoModel mOrderInfoModel;

	//上页来的数据
	private int status;
	private String whereFrom;
	
	private DisplayImageOptions imageLoadOptions = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_status);

		// Views and listeners are set up before the extras are read, so the show methods below can
		// write into already bound views.
		initData();
		initView();
		addListeners();

		Bundle mBundle = getIntent().getExtras();
		// Without extras there is no status to show, and returning right after finish keeps the
		// rest of the method from reading a null bundle.
		if (mBundle == null) {
			finish();
			return;
		}
		// The default of -1 matches no case below, so the layout stays as inflated and the entry
		// button does nothing when tapped.
		status = mBundle.getInt("payStatus", -1); // -1表示未获取到数据
		whereFrom = mBundle.getString("whereFrom");
		mOrderInfoModel = (OrderInfoModel) mBundle
				.getSerializable("classInfo");
		if(mOrderInfoModel==null){
			// Without a class model the whole class card is hidden, and the show methods use the
			// null model to tell a top-up from a class purchase.
			lin_class_info.setVisibility(View.GONE);
		}
		// 这里要根据pay的status做
		switch (status) {

		case 1:
			showSusscessUI();
			break;
		case 3:
			showWaitUI();
			break;
		case 2:
			showErrorUI();
			break;
		default:
			break;
		}

	}
	
	private void initView() {
		rl_rmb_orderdetail_detailbar = findViewById(R.id.rl_rmb_orderdetail_detailbar);
		lin_class_info = findViewById(R.id.lin_class_info);
		source = (TextView) findViewById(R.id.source);
		description = (TextView) findViewById(R.id.description);
		class_name = (TextView) findViewById(R.id.class_name);
		
		tv_order_status_title = (TextView) findViewById(R.id.tv_order_status_title);
		tv_order_status_entry = (TextView) findViewById(R.id.tv_order_status_entry);
		tv_order_status_problem = (TextView) findViewById(R.id.tv_order_status_problem);
		tv_order_status_status = (TextView) findViewById(R.id.tv_order_status_status);
		tv_order_status_days2start = (TextView) findViewById(R.id.tv_order_status_days2start);
		iv_order_status_back = (ImageView) findViewById(R.id.iv_order_status_back);
		iv_order_status_icon = (ImageView) findViewById(R.id.iv_order_status_icon);
		tv_order_status_check_later = (TextView) findViewById(R.id.tv_order_status_check_later);
		// The "check later" hint starts hidden and only the class-purchase success branch reveals
		// it.
		tv_order_status_check_later.setVisibility(View.GONE);
		
		image = (ImageView) findViewById(R.id.image);
	}
	
	private void initData() {
		// Images are cached in memory and on disc, and a blank placeholder is shown for an empty
		// or failing URL; RGB_565 uses two bytes per pixel instead of four.
		imageLoadOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.home_blank_s)
		.showImageOnFail(R.drawable.home_blank_s)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void addListeners() {
		super.addListeners();
		iv_order_status_back.setOnClickListener(myOnClickListener);
		tv_order_status_entry.setOnClickListener(myOnClickListener);
		tv_order_status_problem.setOnClickListener(myOnClickListener);
	}

	private void gotoCoupon() {
		// A user who is not logged in is handed to ErrorHandler and never reaches the coupon page.
		if (!UserHelper.isLoggedIn(this)) {
			ErrorHandler.handleError(OrderStatusActivity.this);
			ActivityAnimator.playEnterAnimation(this);
			return;
		}
		
		String couponUrl = ApiUrls.COUPON_URL;
		try {
			// The coupon URL is URL-encoded and placed with the user id into the format string; if
			// encoding throws, the plain coupon URL is used.
			couponUrl = String.format(ApiUrls.COUPON_URL_FORMAT, UserHelper.getUserId(MainApplication.getContext()),
					URLEncoder.encode(ApiUrls.COUPON_URL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			couponUrl = ApiUrls.COUPON_URL;
		}
		Intent intent = new Intent();
		intent.putExtra("http_url", couponUrl);
		String packageName = AppPackageUtil.getPackageName(OrderStatusActivity.this);
		// The web page activity is addressed by class name in this app's own package, and it reads
		// the page address from "http_url" and its title from "web_title".
		ComponentName componentName = new ComponentName(packageName, "com.quavivik.bulbs.SmallBulbsActivity");
		intent.setComponent(componentName);
		intent.putExtra("web_title", getResources().getString(R.string.my_coupon));
		startActivity(intent);
		ActivityAnimator.playEnterAnimation(OrderStatusActivity.this);
	}
	
	/**
	 * 跳转到订单中心
	 */
	private void gotoOrderCenter() {
		startActivity(new Intent(this, OrderListActivtiy.class));
		finish();
	}

	private void showSusscessUI() {
		// The branches are checked in order, so a coupon order shows "查看我的卡券" even with no class
		// model. For example, a null model with whereFrom equal to LessonExtensionActivity's class
		// name gives "充值成功!" with a "返回" button, while a null model from anywhere else gives
		// "返回首页".
		if (mOrderInfoModel == null && LessonExtensionActivity.class.getName().equals(whereFrom)) {
			tv_order_status_status.setText("充值成功!");
			tv_order_status_entry.setText("返回");
		} else if(CouponOrderDetailActivity.class.getName().equals(whereFrom)) {
			tv_order_status_status.setText("支付成功!");
			tv_order_status_entry.setText("查看我的卡券");
		} else if (mOrderInfoModel == null && !LessonExtensionActivity.class.getName().equals(whereFrom)) {
			tv_order_status_status.setText("充值成功!");
			tv_order_status_entry.setText("返回首页");
		}else{
			tv_order_status_status.setText("支付成功!");
			tv_order_status_check_later.setVisibility(View.VISIBLE);
			final MessageDialog dialog =new MessageDialog(this);
			dialog.setMessage(getString(R.string.order_state_dialog_msg));
			dialog.setButton(getString(R.string.order_state_dialog_btn), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// The problem link is only useful after a failed or pending payment, so a success hides
		// it.
		tv_order_status_problem.setVisibility(View.GONE);
		
		bindClassData(mOrderInfoModel);

	}

	private void bindClassData(OrderInfoModel item) {
		// Any exception while reading the nested order fields is swallowed, which leaves the
		// remaining card views as laid out.
		try {
			String imageurl = item.content.order_info.class_icon_url;
			if(imageurl!=null&&imageurl.length()>0){
				ImageLoader.getInstance().displayImage(imageurl, image, imageLoadOptions);
			}
			if(mOrderInfoModel==null){
				rl_rmb_orderdetail_detailbar.setVisibility(View.GONE);
				return;
			}
			class_name.setText(item.content.order_info.class_name);
			source.setText(item.content.order_info.class_teacher);
			// Open-ended classes show the lesson count with a validity date, and the others show
			// the lesson count with their open and end times.
			if(item.content.order_info.class_long_time_class){
				description.setText(item.content.order_info.class_total_lesson_num + " 课时  | 随到随学 有效期:" + item.content.order_info.class_valid_date);
			}else{
				description.setText(item.content.order_info.class_total_lesson_num + "课时  | " + item.content.order_info.class_open_time + " - " + item.content.order_info.class_end_time);
			}
		} catch (Exception e) {
	
		}
		

	}

	private void showErrorUI() {
		// Whether a class model is present picks between two failure wordings, and a
		// LessonExtensionActivity origin gets "返回" instead of the order-center link.
		if (mOrderInfoModel == null) {
			tv_order_status_status.setText("支付失败");
		}else{
			tv_order_status_status.setText("支付未成功");
		}
		if (LessonExtensionActivity.class.getName().equals(whereFrom)) {
			tv_order_status_entry.setText("返回");
		}else{
			tv_order_status_entry.setText("进入订单中心");
		}
		bindClassData(mOrderInfoModel);
		
	}

	private void showWaitUI() {
		if (LessonExtensionActivity.class.getName().equals(whereFrom)) {
			tv_order_status_entry.setText("返回");
		}else{
			tv_order_status_entry.setText("进入订单中心");
		}
		tv_order_status_status.setText("订单处理中");
		bindClassData(mOrderInfoModel);
	}

	private void gotoMain() {
		Intent intent = new Intent(OrderStatusActivity.this, MainActivity.class);
		// MainActivity reads the tab to switch to from ACTION_SWITCHING, and
		// "need_refresh_user_class" asks it to reload the user's classes after the purchase.
		intent.putExtra(MainActivity.ACTION_SWITCHING, 3);
		intent.putExtra("need_refresh_user_class", true);
		startActivity(intent);
		ActivityAnimator.playEnterAnimation(this);
		finish();
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			switch (paramView.getId()) {
			case R.id.iv_order_status_back:
				OrderStatusActivity.this.onBackPressed();
				break;
			case R.id.tv_order_status_entry://确认 返回 或者跳转到订单中心
				// The cases mirror the labels set by the show methods. On success the button
				// closes the page for a lesson extension, opens the coupon page for a coupon
				// order, or returns to MainActivity otherwise; failure and pending close the page
				// or open the order list, and only failure is tracked.
				switch (status) {
				case 1:
					if (LessonExtensionActivity.class.getName().equals(whereFrom)) {
						finish();
					}else if (CouponOrderDetailActivity.class.getName().equals(whereFrom)) {
						ToastUtils.show("卡券中心");
						gotoCoupon();
					} else{
						gotoMain();
						ActivityStatsTracker.trackEntryMain(MainApplication.getContext());
					}
					break;
				case 2:
					if (LessonExtensionActivity.class.getName().equals(whereFrom)) {
						finish();
					}else{
						gotoOrderCenter();
						ActivityStatsTracker.trackEntryOrderCenter(MainApplication.getContext());
					}
					break;
				case 3:
					if (LessonExtensionActivity.class.getName().equals(whereFrom)) {
						finish();
					}else{
						gotoOrderCenter();
					}
					break;
				}
				break;
			case R.id.tv_order_status_problem:// 跳转到 问题页面
				showProblemUI();
				ActivityStatsTracker.trackProblem(MainApplication.getContext());
				break;
			}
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
			// A right swipe first pops a fragment off the back stack if there is one, and closes
			// the activity only when the stack is empty.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
			}
		}

	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is fed to the swipe detector before normal dispatch, and its result is
		// ignored, so child views still receive the event.
		onSwipeTouchListener.onTouch(event);
		return super.dispatchTouchEvent(event);
	}

	private void showProblemUI() {
		Intent intent = new Intent(this, PaymentFailedActivity.class);
		startActivity(intent);
	}

}
