/*
 * Shows one currency order passed in as a serialized HJCurrencyOrderDetailBean, laid out by an
 * OrderType extra. Cancelled orders show a repay link, unpaid orders get a bottom bar with pay and
 * cancel actions, and paid orders inflate a paid stub. Cancelling runs CancelOrderLoader under id
 * 0; on success the page is redrawn in the cancelled layout with its fields filled again. Every
 * touch goes to a swipe detector, where a right swipe pops the fragment back stack or closes the
 * activity. If the OrderType extra is missing, onCreate returns before any layout is set.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.HJCurrencyOrderEntity.HJCurrencyOrderDetailBean;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.loader.CancelOrderLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonOrderDetailBottomViewGenerator;

import common.ActivityTransitionUtils;
import common.ApiConfig;
import common.NetworkUtils;
import common.PayWebLauncher;
import common.SwipeTouchListener;

public class HJCurrencyOrderDetailActivity extends BaseActivity implements OnClickListener,
		LoaderCallbacks<Boolean> {
	protected static final int CANCELORDER_FAILED = 20;
	protected static final int CANCELORDER_SUCCESS = 10;

	private View ll_hjcurrency_orderdetail_discount;
	private RelativeLayout rl_hjcurrency_orderdetail_bottom;
	private ViewStub vs_orderdetail_haspaid, vs_orderdetail_hasbeencanceled;

	private TextView tv_hjcurrency_orderdetail_rmbvalue,
			tv_hjcurrency_orderdetail_xuebi_value,
			tv_hjcurrency_orderdetail_discountname,
			tv_hjcurrency_orderdetail_discountvalue,
			tv_hjcurrency_orderdetail_orderid,
			tv_hjcurrency_orderdetail_time,
			tv_hjcurrency_orderdetail_title;

	private View iv_hjcurrency_orderdetail_back;
	private HJCurrencyOrderDetailBean bean;

	private CancelOrderLoader cancelOrderLoader;
	private CommonOrderDetailBottomViewGenerator commonOrderDetailBottomViewGenerator;

	/**
	 * This listener gets raw events from dispatchTouchEvent, not from a view.
	 */
	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
		@Override
		public void onSwipeTop() {
			super.onSwipeTop();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			// A right swipe first unwinds any fragment back stack and closes the activity only
			// once the stack is empty.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
				ActivityTransitionUtils
						.applyExitTransition(HJCurrencyOrderDetailActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bean is read before the order-type check; initData returns early if it is null.
		bean = (HJCurrencyOrderDetailBean) getIntent().getExtras()
				.getSerializable(
						HJCurrencyOrderDetailBean.class.getSimpleName());
		// With no order type the activity returns before setContentView, so nothing is set up or
		// shown.
		if (getIntent().getSerializableExtra(OrderType.class.getSimpleName()) == null) {
			return;
		}
		setContentView(R.layout.activity_orderdetail_hjcurrency);

		initCommonView();

		switch ((OrderType) getIntent().getSerializableExtra(
				OrderType.class.getSimpleName())) {
		case HASCANCELED:
			initCustomView(OrderType.HASCANCELED);
			break;
		case TOBEPAID:
			initCustomView(OrderType.TOBEPAID);
			break;
		case HASPAID:
			initCustomView(OrderType.HASPAID);
			break;
		default:
			break;
		}

		// Listeners are attached after initCustomView because the bottom-bar generator only exists
		// once the TOBEPAID branch has built it.
		addCommonListeners();
		initData();
	}

	private void addCommonListeners() {
		iv_hjcurrency_orderdetail_back.setOnClickListener(this);
		// The generator is null for paid and cancelled orders, so those pages get no pay or cancel
		// handlers.
		if (commonOrderDetailBottomViewGenerator != null) {
			commonOrderDetailBottomViewGenerator
					.setmOrderDetailOnClickListener(new CommonOrderDetailBottomViewGenerator.OnOrderDetailClickListener() {

						@Override
						public void onPayClick() {
							// The network is checked before the analytics event, so no pay event
							// is logged while offline.
							if (!NetworkUtils.isNetworkAvailable(HJCurrencyOrderDetailActivity.this)) {
								HJToast.show(getString(R.string.networkIsUnavailable));
								return;
							}
							if (bean != null) {
								BIUtils.onOrderPayEvent(
										HJCurrencyOrderDetailActivity.this,
										"",
										bean.getOrder_orderid(),
										bean.getOrder_dealfee(),
										bean.getOrder_discount(),
										bean.getOrder_cellphone());
							}
							gotoPayActivity();
						}

						@Override
						public void onCancelClick() {
							if (!NetworkUtils.isNetworkAvailable(HJCurrencyOrderDetailActivity.this)) {
								HJToast.show(getString(R.string.networkIsUnavailable));
								return;
							}
							if (bean != null) {
								BIUtils.onOrderCancelEvent(
										HJCurrencyOrderDetailActivity.this,
										"",
										bean.getOrder_orderid(),
										bean.getOrder_dealfee(),
										bean.getOrder_discount(),
										bean.getOrder_cellphone());
								// restartLoader drops any earlier cancel loader under id 0, so
								// each tap sends a new request instead of reusing an old result.
								getSupportLoaderManager().restartLoader(0,
										null, HJCurrencyOrderDetailActivity.this);
							} else {
								HJToast.makeText(HJCurrencyOrderDetailActivity.this,
										"取消订单失败，请稍后再试", 0)
										.show();
							}
						}
					});
		}
	}

	private void initCommonView() {
		iv_hjcurrency_orderdetail_back = findViewById(R.id.iv_hjcurrency_orderdetail_back);
		ll_hjcurrency_orderdetail_discount = findViewById(R.id.ll_hjcurrency_orderdetail_discount);
		tv_hjcurrency_orderdetail_title = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_title);
		tv_hjcurrency_orderdetail_xuebi_value = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_xuebi_value);
		tv_hjcurrency_orderdetail_discountname = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_discountname);
		tv_hjcurrency_orderdetail_discountvalue = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_discountvalue);
		tv_hjcurrency_orderdetail_orderid = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_orderid);
		tv_hjcurrency_orderdetail_time = (TextView) findViewById(R.id.tv_hjcurrency_orderdetail_time);
		vs_orderdetail_hasbeencanceled = (ViewStub) findViewById(R.id.vs_hjcurrency_orderdetail_hasbeencanceled);
		vs_orderdetail_haspaid = (ViewStub) findViewById(R.id.vs_hjcurrency_orderdetail_haspaid);
		rl_hjcurrency_orderdetail_bottom = (RelativeLayout) findViewById(R.id.rl_hjcurrency_orderdetail_bottom);
	}

	/**
	 * The bottom bar is hidden at the start of each call; only the TOBEPAID branch shows it again.
	 */
	private void initCustomView(OrderType type) {

		rl_hjcurrency_orderdetail_bottom.setVisibility(View.GONE);
		switch (type) {
		case HASCANCELED:
			tv_hjcurrency_orderdetail_title.setText("已取消订单");
			// A ViewStub can be inflated only once, so this branch may run at most once per
			// activity. After a cancel it is reached only from the unpaid layout, where this stub
			// has not yet been inflated.
			View view_hascanceled = vs_orderdetail_hasbeencanceled.inflate();
			TextView tv_hjcurrency_orderdetail_repay = (TextView) view_hascanceled
					.findViewById(R.id.tv_hjcurrency_orderdetail_repay);
			tv_hjcurrency_orderdetail_repay.setOnClickListener(this);
			break;
		case TOBEPAID:
			tv_hjcurrency_orderdetail_title.setText("待支付订单");
			rl_hjcurrency_orderdetail_bottom.setVisibility(View.VISIBLE);

			commonOrderDetailBottomViewGenerator = new CommonOrderDetailBottomViewGenerator(
					this, rl_hjcurrency_orderdetail_bottom);
			View view_tobepaid = commonOrderDetailBottomViewGenerator
					.generateView();
			// Both status stubs are hidden so only the pay bar shows for an unpaid order.
			disableAllBottomView();
			rl_hjcurrency_orderdetail_bottom.addView(view_tobepaid);
			break;
		case HASPAID:
			tv_hjcurrency_orderdetail_title.setText("已支付订单");
			vs_orderdetail_haspaid.inflate();
			break;
		default:
			break;
		}
	}

	private void initData() {
		if (bean == null)
			return;
		tv_hjcurrency_orderdetail_xuebi_value.setText(bean.getOrder_totalfee());

		// The discount row's visibility is set twice, and the fee check below wins. A named
		// discount with fee "0.0" ends up hidden, while an empty name with fee "5" shows "5元" next
		// to a blank name.
		if (TextUtils.isEmpty(bean.getOrder_discount())) {
			ll_hjcurrency_orderdetail_discount.setVisibility(View.GONE);
		} else {
			ll_hjcurrency_orderdetail_discount.setVisibility(View.VISIBLE);
			tv_hjcurrency_orderdetail_discountname.setText(bean
					.getOrder_discount());
		}

		if ("0.0".equals(bean.getOrder_discountfee())) {
			ll_hjcurrency_orderdetail_discount.setVisibility(View.GONE);
		} else {
			ll_hjcurrency_orderdetail_discount.setVisibility(View.VISIBLE);
			tv_hjcurrency_orderdetail_discountvalue.setText(bean
					.getOrder_discountfee() + "元");
		}

		tv_hjcurrency_orderdetail_orderid.setText(bean.getOrder_orderid());
		tv_hjcurrency_orderdetail_time.setText(bean.getOrder_orderdate());

		if (tv_hjcurrency_orderdetail_rmbvalue != null) {
			tv_hjcurrency_orderdetail_rmbvalue.setText(bean.getOrder_dealfee());
		}

		// The bottom bar gets the deal fee to show as the amount to pay.
		if (commonOrderDetailBottomViewGenerator != null) {
			commonOrderDetailBottomViewGenerator.setOrderDealPrice(bean
					.getOrder_dealfee());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hjcurrency_orderdetail_back:
			finish();
			break;
		// The repay link exists only in the inflated cancelled stub, so this case is reached only
		// on cancelled orders.
		case R.id.tv_hjcurrency_orderdetail_repay:
			if (!NetworkUtils.isNetworkAvailable(HJCurrencyOrderDetailActivity.this)) {
				HJToast.show(getString(R.string.networkIsUnavailable));
				return;
			}
			BIUtils.onOrderRepayEvent(HJCurrencyOrderDetailActivity.this, "",
					bean.getOrder_orderid(), bean.getOrder_dealfee(),
					bean.getOrder_discount(), bean.getOrder_cellphone());
			gotoPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Called after a successful cancel: it swaps the page to the cancelled layout, hides the pay
	 * bar and fills the fields again from the same bean.
	 */
	private void Refresh2CanceledPage() {
		disableAllBottomView();
		initCustomView(OrderType.HASCANCELED);
		initData();
	}

	/**
	 * Any failure in starting MainActivity is swallowed, and this activity then stays open.
	 */
	private void gotoPay() {
		try {
			MainActivity.start(this, 5);
			ActivityTransitionUtils.applyTransition(this);

			finish();
		} catch (Exception e) {
		}
	}

	private void gotoPayActivity() {
		try {
			// The pay page URL is the configured base followed by the order id; this activity
			// finishes only if the launch did not throw.
			PayWebLauncher.launch(this, ApiConfig.PAY_WEB_URL + bean.getOrder_orderid());
			finish();
		} catch (Exception e) {
			Log.e("HJCurrencyOrderDetail", "failed to start pay page", e);
			HJToast.makeText(HJCurrencyOrderDetailActivity.this, "支付失败，请稍后再试",
					0).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void disableAllBottomView() {
		vs_orderdetail_hasbeencanceled.setVisibility(View.GONE);
		vs_orderdetail_haspaid.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the swipe detector before normal dispatch, so swipes are seen even
		// over child views that consume the event.
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/* cancel order begin */
	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// The loader is tied to the current bean's order id; onCancelClick starts it only when
		// bean is non-null.
		cancelOrderLoader = new CancelOrderLoader(HJCurrencyOrderDetailActivity.this,
				bean.getOrder_orderid());
		return cancelOrderLoader;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
		// Only a true result switches to the cancelled layout; a false result leaves the unpaid
		// page as it is after the toast.
		if (data) {
			HJToast.makeText(HJCurrencyOrderDetailActivity.this, "订单已取消", 0)
					.show();
			Refresh2CanceledPage();
		} else {
			HJToast.makeText(HJCurrencyOrderDetailActivity.this, "取消订单失败，请稍后再试",
					0).show();
			return;
		}
	}

	@Override
	public void onLoaderReset(Loader<Boolean> arg0) {
	}
	/* cancel order end */
}
