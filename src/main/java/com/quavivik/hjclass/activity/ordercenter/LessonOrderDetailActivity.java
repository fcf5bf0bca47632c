/*
 * Shows one lesson order passed in through the launching intent and lets the user act on it
 * according to its state. onCreate reads the order and its state, finds the shared views, builds
 * the state-specific part (canceled, to be paid or paid), wires listeners and then binds the order
 * data. That order of calls matters: addCommonListeners and initData rely on the bottom generator
 * and inflated views that initCustomView creates. For an unpaid order, pay opens a web payment
 * page. Cancel runs a loader whose Boolean result either turns the page into the canceled layout
 * and broadcasts the change, or shows a failure toast. A right swipe anywhere on screen backs out.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.WebClassIntroActivity;
import com.quavivik.hjclass.activity.lesson.NewClassIndex;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.LessonOrderEntity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.loader.CancelOrderLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonOrderDetailBottomViewGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import common.AccountHelper;
import common.ActivityTransitionUtils;
import common.ApiConfig;
import common.ClassUris;
import o.ImageLoaderHelper;
import common.PayWebLauncher;
import common.SwipeTouchListener;

/**
 * Also serves as the click listener for every clickable view here and as the callback for the
 * single cancel-order loader, id 0.
 */
public class LessonOrderDetailActivity extends BaseActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Boolean> {

	/** 取消订单失败 */
	protected static final int CANCELORDER_FAILED = 0xC;
	/** 取消订单成功 */
	protected static final int CANCELORDER_SUCCESS = 0xB;

	/**
	 * Order read from the intent extras under the bean class's simple name; every binding,
	 * tracking and navigation step reads from it.
	 */
	private LessonOrderEntity.LessonOrderDetailBean bean;

	private View rl_rmb_orderdetail_detailbar;
	private View ll_rmb_orderdetail_dealprice;
	private TextView tv_rmb_orderdetail_donedescription;
	private TextView tv_rmb_orderdetail_title;
	private TextView tv_rmb_orderdetail_info_title;
	private ImageView iv_rmb_orderdetail_introimage;
	private TextView tv_rmb_orderdetail_lessoninfo;
	private TextView tv_rmb_orderdetail_lessonteachers;
	private TextView tv_rmb_orderdetail_rmb_value;
	private TextView tv_rmb_orderdetail_orderid;
	private TextView tv_rmb_orderdetail_time;
	private View iv_rmb_orderdetail_back;
	private LinearLayout ll_rmb_orderdetail_container;
	private TextView tv_rmb_orderdetail_dealprice;

	private ViewStub vs_orderdetail_hasbeencanceled;
	private ViewStub vs_orderdetail_haspaid;

	private RelativeLayout rl_hjcurrency_orderdetail_bottom;
	/**
	 * Created only for a to-be-paid order, so a null value means the page has no pay or cancel
	 * buttons.
	 */
	private CommonOrderDetailBottomViewGenerator commonOrderDetailBottomViewGenerator;
	private TextView tv_rmb_orderdetail_bottom_rmbvalue;

	/**
	 * Guards the discount rows so they are added once: initData runs again after a cancel, and
	 * without this flag every row would be appended a second time.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Swipe handler fed from dispatchTouchEvent; only a right swipe does anything here.
	 */
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			// A right swipe pops a fragment if the back stack has one; only with an empty stack
			// does it close the activity with the exit transition.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				LessonOrderDetailActivity.this.finish();
				ActivityTransitionUtils.applyExitTransition(LessonOrderDetailActivity.this);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Reads the order before the state check, so bean is set even when the method returns
		// early below.
		bean = (LessonOrderEntity.LessonOrderDetailBean) intent.getExtras().getSerializable(
				LessonOrderEntity.LessonOrderDetailBean.class.getSimpleName());
		// Without an order-type extra the method stops here: no layout is set and nothing else
		// below runs.
		if (intent.getSerializableExtra(OrderType.class.getSimpleName()) == null) {
			return;
		}
		setContentView(R.layout.activity_orderdetail_lesson);
		initCommonView();
		// 决定显示 已付款 跟 已取消 的
		switch ((OrderType) intent.getSerializableExtra(OrderType.class.getSimpleName())) {
		case HASCANCELED:
			initCustomView(OrderType.HASCANCELED);
			break;
		case TOBEPAID:
			initCustomView(OrderType.TOBEPAID);
			break;
		case HASPAID:
			initCustomView(OrderType.HASPAID);
			break;
		}
		addCommonListeners();
		initData();
	}

	private void addCommonListeners() {
		iv_rmb_orderdetail_back.setOnClickListener(this);
		rl_rmb_orderdetail_detailbar.setOnClickListener(this);
		// Pay and cancel listeners exist only when initCustomView built the bottom bar, which
		// happens for TOBEPAID alone.
		if (commonOrderDetailBottomViewGenerator != null)
			commonOrderDetailBottomViewGenerator.setmOrderDetailOnClickListener(
					new CommonOrderDetailBottomViewGenerator.OnOrderDetailClickListener() {

				@Override
				public void onPayClick() {
					// Both buttons check the network first and stop with a toast when it is
					// unavailable, so no tracking event or request is sent offline.
					if (!AccountHelper.isNetworkAvailable(LessonOrderDetailActivity.this)) {
						HJToast.showText(getString(R.string.networkIsUnavailable));
						return;
					}
					biCount("PAYNOW");
					gotoPayActivity();
				}

				@Override
				public void onCancelClick() {
					if (!AccountHelper.isNetworkAvailable(LessonOrderDetailActivity.this)) {
						HJToast.showText(getString(R.string.networkIsUnavailable));
						return;
					}
					if (bean != null) {
						biCount("CANCEL");
						// restartLoader drops any earlier loader with id 0, so each tap sends a
						// fresh cancel request built by onCreateLoader.
						getSupportLoaderManager().restartLoader(0, null, LessonOrderDetailActivity.this);
					} else {
						HJToast.makeText(LessonOrderDetailActivity.this, "取消订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	/**
	 * Sends one tracking event for the given action; a type other than CANCEL, PAYNOW or REPAY
	 * sends nothing.
	 */
	private void biCount(String type) {
		List<LessonOrderEntity.LessonOrderDiscount> order_discount = bean.getOrder_discount();
		StringBuilder sb = new StringBuilder();
		if (order_discount != null) {
			for (LessonOrderEntity.LessonOrderDiscount lessonOrderDiscount : order_discount) {
				// Entries are joined with no separator: discounts ("A", "5") and ("B", "3") give
				// "A:5B:3".
				sb.append(lessonOrderDiscount.getDiscount_info() + ":" + lessonOrderDiscount.getDiscount_fee());
			}
		}
		if ("CANCEL".equals(type))
			BIUtils.trackCancelOrder(this, "", bean.getOrder_orderid(), bean.getOrder_dealfee(), sb.toString(), bean.getOrder_cellphone());
		if ("PAYNOW".equals(type))
			BIUtils.trackPayNow(this, "", bean.getOrder_orderid(), bean.getOrder_dealfee(), sb.toString(), bean.getOrder_cellphone());
		if ("REPAY".equals(type)) {
			BIUtils.trackRepay(this, "", bean.getOrder_orderid(), bean.getOrder_dealfee(), sb.toString(), bean.getOrder_cellphone());
		}
	}

	/**
	 * Looks up the views that every order state shares; it must run after setContentView and
	 * before initCustomView.
	 */
	private void initCommonView() {
		rl_rmb_orderdetail_detailbar = findViewById(R.id.rl_rmb_orderdetail_detailbar);
		ll_rmb_orderdetail_dealprice = findViewById(R.id.ll_rmb_orderdetail_dealprice);
		iv_rmb_orderdetail_back = findViewById(R.id.iv_rmb_orderdetail_back);
		iv_rmb_orderdetail_introimage = (ImageView) findViewById(R.id.iv_rmb_orderdetail_introimage);
		tv_rmb_orderdetail_title = (TextView) findViewById(R.id.tv_rmb_orderdetail_title);
		tv_rmb_orderdetail_info_title = (TextView) findViewById(R.id.tv_rmb_orderdetail_info_title);
		tv_rmb_orderdetail_lessoninfo = (TextView) findViewById(R.id.tv_rmb_orderdetail_lessoninfo);
		tv_rmb_orderdetail_lessonteachers = (TextView) findViewById(R.id.tv_rmb_orderdetail_lessonteachers);
		ll_rmb_orderdetail_container = (LinearLayout) findViewById(R.id.ll_rmb_orderdetail_container);
		tv_rmb_orderdetail_rmb_value = (TextView) findViewById(R.id.tv_rmb_orderdetail_rmb_value);
		tv_rmb_orderdetail_orderid = (TextView) findViewById(R.id.tv_rmb_orderdetail_orderid);
		tv_rmb_orderdetail_time = (TextView) findViewById(R.id.tv_rmb_orderdetail_time);
		tv_rmb_orderdetail_dealprice = (TextView) findViewById(R.id.tv_rmb_orderdetail_dealprice);
		vs_orderdetail_hasbeencanceled = (ViewStub) findViewById(R.id.vs_rmb_orderdetail_hasbeencanceled);
		vs_orderdetail_haspaid = (ViewStub) findViewById(R.id.vs_rmb_orderdetail_haspaid);
		rl_hjcurrency_orderdetail_bottom = (RelativeLayout) findViewById(R.id.rl_hjcurrency_orderdetail_bottom);
	}

	private void initCustomView(OrderType type) {
		// The bottom bar starts hidden, so only the TOBEPAID branch ends with it visible.
		rl_hjcurrency_orderdetail_bottom.setVisibility(View.GONE);
		switch (type) {
		case HASCANCELED:
			tv_rmb_orderdetail_title.setText("已取消订单");
			// A ViewStub can be inflated only once. This branch runs at creation for canceled
			// orders, or later from Refresh2CanceledPage, which is reached only from a to-be-paid
			// page where this stub is still uninflated.
			View view = vs_orderdetail_hasbeencanceled.inflate();
			TextView tv_rmb_orderdetail_repay = (TextView) view.findViewById(R.id.tv_rmb_orderdetail_repay);
			tv_rmb_orderdetail_repay.setOnClickListener(this);
			ll_rmb_orderdetail_dealprice.setVisibility(View.VISIBLE);
			break;
		case TOBEPAID: {
			tv_rmb_orderdetail_title.setText("待支付订单");
			rl_hjcurrency_orderdetail_bottom.setVisibility(View.VISIBLE);
			commonOrderDetailBottomViewGenerator = new CommonOrderDetailBottomViewGenerator(this,
					rl_hjcurrency_orderdetail_bottom);
			View bottomView = commonOrderDetailBottomViewGenerator.generateView();
			// Hides both status stubs before the pay and cancel bar is added; setting GONE on a
			// stub does not inflate it.
			disableAllBottomView();
			rl_hjcurrency_orderdetail_bottom.addView(bottomView);
			// The deal-price row is hidden for unpaid orders, whose amount is passed to the bottom
			// bar in initData.
			ll_rmb_orderdetail_dealprice.setVisibility(View.GONE);
			break;
		}
		case HASPAID: {
			tv_rmb_orderdetail_title.setText("已支付订单");
			View view2 = vs_orderdetail_haspaid.inflate();
			// Kept in a field because initData fills in the opening status; this view exists only
			// for paid orders.
			tv_rmb_orderdetail_donedescription = (TextView) view2.findViewById(R.id.tv_rmb_orderdetail_donedescription);
			TextView tv_rmb_orderdetail_enterclass = (TextView) view2.findViewById(R.id.tv_rmb_orderdetail_enterclass);
			tv_rmb_orderdetail_enterclass.setOnClickListener(this);
			ll_rmb_orderdetail_dealprice.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	/**
	 * Copies the order into the views. Each part is null-guarded, so an order without class info
	 * still shows its discounts, order id and time.
	 */
	private void initData() {
		if (bean != null) {
			ClassModel.ClassDetail class_info = bean.getOrder_classinfo();
			if (class_info != null) {
				tv_rmb_orderdetail_info_title.setText(class_info.class_short_name);
				tv_rmb_orderdetail_rmb_value.setText(String.valueOf(class_info.class_origin_price));
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
						.showImageForEmptyUri(R.drawable.home_blank_s).showImageOnFail(R.drawable.home_blank_s)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoaderHelper.displayImage(class_info.class_midle_icon_url, iv_rmb_orderdetail_introimage, options);

				// Self-paced classes show a validity period, and others show a date range. For
				// example, 20 lessons valid for 365 days gives "20课时 | 随到随学 有效期+365天".
				if (class_info.long_time_class) {
					tv_rmb_orderdetail_lessoninfo.setText(class_info.total_lesson_num + "课时 | 随到随学 有效期+"
							+ class_info.class_valid_date + "天");
				} else {
					tv_rmb_orderdetail_lessoninfo.setText(class_info.total_lesson_num + "课时 | "
							+ class_info.class_open_time + "-" + class_info.class_end_time);
				}
				tv_rmb_orderdetail_lessonteachers.setText(class_info.teacher_name);
				if (tv_rmb_orderdetail_donedescription != null
						&& !TextUtils.isEmpty(class_info.class_fromopenclassday)) {
					// The days-until-opening string is parsed as an integer. "5" gives a grey
					// "已开通，距离开班还有5天", and 0 or a negative value gives a green "已开通".
					if (Integer.parseInt(class_info.class_fromopenclassday) > 0) {
						tv_rmb_orderdetail_donedescription.setText("已开通，距离开班还有" + class_info.class_fromopenclassday + "天");
						tv_rmb_orderdetail_donedescription.setTextColor(Color.parseColor("#999999"));
					} else {
						tv_rmb_orderdetail_donedescription.setText("已开通");
						tv_rmb_orderdetail_donedescription.setTextColor(Color.parseColor("#49B849"));
					}
				}
				tv_rmb_orderdetail_dealprice.setText(bean.getOrder_dealfee());
			}
			// 初始化折扣
			List<LessonOrderEntity.LessonOrderDiscount> discountList = bean.getOrder_discount();
			if (discountList != null && isFirstLoad && discountList.size() > 0) {
				isFirstLoad = false;
				ll_rmb_orderdetail_container.setVisibility(View.VISIBLE);
				// Each discount becomes a horizontal row with the title and the amount plus "元".
				// For example, fee "10" shows as "10元".
				for (int i = 0; i < discountList.size(); i++) {
					LessonOrderEntity.LessonOrderDiscount discount = discountList.get(i);
					LinearLayout ll_orderdetail_childcontainer = new LinearLayout(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.bottomMargin = (int) getResources().getDimension(R.dimen.padding_8_normal);
					ll_orderdetail_childcontainer.setLayoutParams(params);
					ll_orderdetail_childcontainer.setOrientation(LinearLayout.HORIZONTAL);
					TextView textView_orderdetail_title = initDiscountTextView(Gravity.LEFT,
							discount.getDiscount_info(), 3);
					TextView textView_orderdetail_value = initDiscountTextView(Gravity.RIGHT, discount.getDiscount_fee()
							+ "元", 1);
					ll_orderdetail_childcontainer.addView(textView_orderdetail_title);
					ll_orderdetail_childcontainer.addView(textView_orderdetail_value);
					ll_rmb_orderdetail_container.addView(ll_orderdetail_childcontainer);
				}
			}
			// 订单号
			tv_rmb_orderdetail_orderid.setText(bean.getOrder_orderid());
			tv_rmb_orderdetail_time.setText(bean.getOrder_orderdate());// 下单时间
			if (tv_rmb_orderdetail_bottom_rmbvalue != null) {
				tv_rmb_orderdetail_bottom_rmbvalue.setText(bean.getOrder_dealfee());
			}
			// For unpaid orders the deal fee goes to the bottom bar, since the deal-price row
			// above is hidden for them.
			if (commonOrderDetailBottomViewGenerator != null) {
				commonOrderDetailBottomViewGenerator.setOrderDealPrice(bean.getOrder_dealfee());
			}
		}
	}

	/**
	 * Builds a grey discount label with width 0 and the given weight. With weights 3 and 1, a row
	 * gives three quarters of its width to the title and one quarter to the amount.
	 */
	private TextView initDiscountTextView(int gravity, String discount_info, int weight) {
		TextView textView_orderdetail = new TextView(this);
		textView_orderdetail.setTextColor(Color.parseColor("#999999"));
		textView_orderdetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.text_size_14));
		textView_orderdetail.setText(discount_info);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		textView_orderdetail.setGravity(gravity);
		textView_orderdetail.setLayoutParams(params);
		return textView_orderdetail;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_rmb_orderdetail_back:
			finish();
			break;
		// Shown only for canceled orders: it tracks a repay and opens the class intro so the user
		// can buy again.
		case R.id.tv_rmb_orderdetail_repay:
			if (!AccountHelper.isNetworkAvailable(LessonOrderDetailActivity.this)) {
				HJToast.showText(getString(R.string.networkIsUnavailable));
				return;
			}
			biCount("REPAY");
			gotoClassIntro();
			break;
		case R.id.tv_rmb_orderdetail_enterclass:
			gotoClassIndex();
			break;
		// Tapping the class summary bar opens the class intro in every order state.
		case R.id.rl_rmb_orderdetail_detailbar:
			gotoClassIntro();
			break;
		}
	}

	/**
	 * Opens the payment web page for this order id and closes the detail page; if launching
	 * throws, the exception is swallowed and the page stays open.
	 */
	private void gotoPayActivity() {
		try {
			PayWebLauncher.launch(this, ApiConfig.PAY_URL_PREFIX + bean.getOrder_orderid());
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Any exception here, including one from a missing class info, is swallowed, so nothing opens
	 * and no error is shown.
	 */
	private void gotoClassIntro() {
		try {
			BIUtils.trackClassIntro(LessonOrderDetailActivity.this, bean.getOrder_classinfo().class_id + "");
			WebClassIntroActivity.startByClassId(this, String.valueOf(bean.getOrder_classinfo().class_id));
		} catch (Exception e) {
		}
	}

	/**
	 * 判断课程是否过期
	 */
	private boolean isClassExpired(int class_id) {
		// Starts at -1, so a missing row or a failed query leaves the result false.
		int class_kind = -1;
		Cursor cursor = null;
		try {
			// Queries the local class provider for this class id; only the first matching row's
			// class_kind is read.
			cursor = new ClassPorvider().query(ClassUris.CONTENT_URI, null, "class_id=? " + "  ",
					new String[] { class_id + "" }, null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				class_kind = cursor.getInt(cursor.getColumnIndex("class_kind"));
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Only a class_kind of 2 counts as expired.
		return class_kind == 2;
	}

	/**
	 * Opens the class index and closes this page, unless the local record marks the class as
	 * expired, in which case only a toast is shown.
	 */
	private void gotoClassIndex() {
		if (bean != null && bean.getOrder_classinfo() != null) {
			if (isClassExpired(bean.getOrder_classinfo().class_id)) {
				HJToast.showRes(R.string.wait_expire_class);
			} else {
				NewClassIndex.startClassIndex(this, bean.getOrder_classinfo().class_id + "");
				ActivityTransitionUtils.applyEnterTransition(this);
				finish();
			}
		}
	}

	/**
	 * 刷新到已取消页面
	 */
	private void Refresh2CanceledPage() {
		// Switches an unpaid page to the canceled layout in place. initCustomView hides the bottom
		// bar and inflates the canceled section, and initData then rebinds the fields; isFirstLoad
		// keeps the discount rows from being duplicated.
		disableAllBottomView();
		initCustomView(OrderType.HASCANCELED);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 关闭所有底部状态
	 */
	private void disableAllBottomView() {
		vs_orderdetail_hasbeencanceled.setVisibility(View.GONE);
		vs_orderdetail_haspaid.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch event reaches the swipe listener before normal dispatch, so swipes are seen
		// even over child views that consume touches.
		onSwipeTouchListener.onTouch(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Holds the most recent cancel loader built in onCreateLoader.
	 */
	private CancelOrderLoader cancelOrderLoader;

	/*
	 * http 网络请求代码
	 */
	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// Reads the order id without a null check; onCancelClick starts this loader only when bean
		// is set.
		cancelOrderLoader = new CancelOrderLoader(this, bean.getOrder_orderid());
		return cancelOrderLoader;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		// On success the page becomes the canceled layout and a cancel-success broadcast goes out;
		// on failure the page is left unchanged and a toast is shown.
		if (data) {
			HJToast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show();
			Refresh2CanceledPage();
			sendBroadcast();
		} else {
			HJToast.makeText(this, "取消订单失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendBroadcast() {
		// Sent with only this action string, for any receiver registered for a successful order
		// cancellation.
		Intent intent = new Intent("com.hjclass.broadcast.cancel_order_success");
		sendBroadcast(intent);
	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
	}
}
