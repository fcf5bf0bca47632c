/*
 * Shows the signed-in user's coupon orders as a paged list with pull-to-refresh, loading each page
 * through CouponOrderLoader. The loader id records the kind of load: REFRESH replaces the list
 * from page 1, and MORE appends the next page. The shared pageNum field is set before each
 * restartLoader call because onCreateLoader reads it when it builds the loader. A login-out
 * broadcast empties the list. Tapping a row opens CouponOrderDetailActivity, with an OrderType
 * taken from the order's bill and cancel flags.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponOrderEntity;
import com.quavivik.hjclass.adapter.model.CouponOrderEntity.CouponOrderDetailBean;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.CouponOrderLoader;

import java.util.ArrayList;
import java.util.List;

import common.CouponOrderAdapter;

public class CouponOrderListFragment extends BaseSherlockFragment implements
		LoaderCallbacks<CouponOrderEntity.CouponOrderBean> {

	/**
	 * These loader ids are read back in onLoadFinished: only REFRESH clears beans, and only a
	 * failed MORE rolls pageNum back.
	 */
	private static final int MORE = 5;
	private static final int REFRESH = 10;

	private PullToRefreshListView ptlv_order;
	private CouponOrderAdapter adapter;
	/**
	 * The page that the next loader will request, starting at 1; onCreateLoader copies it at
	 * creation time.
	 */
	private int pageNum = 1;

	/**
	 * Backing list handed to the adapter and refilled from loader results.
	 */
	private List<CouponOrderDetailBean> beans = new ArrayList<CouponOrderDetailBean>();
	private CouponOrderLoader hjCurrencyOrderLoader;
	private LoaderManager loaderManager;
	private String more;

	private LoginOutReceiver myBroadcastReceiver;

	OnRefreshListener2<ListView> myRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The increment must come before restartLoader so the new loader asks for the next
			// page; if that load returns null, onLoadFinished takes it back (2 goes back to 1).
			pageNum++;
			loaderManager.restartLoader(MORE, null, CouponOrderListFragment.this);
		}
	};
	private View btn_refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.fragment_order_listitem, null);
		initView(root);
		addListeners();

		registReciver();

		loaderManager = getLoaderManager();
		pageNum = 1;
		loaderManager.restartLoader(REFRESH, null, this);
		return root;
	}

	public void registReciver() {
		// The null check keeps the receiver from being registered twice if the view is created
		// again.
		if (myBroadcastReceiver == null) {
			myBroadcastReceiver = new LoginOutReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.quavivik.action.action_login_out");
			getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		}
	}

	private void initView(View view) {
		ptlv_order = (PullToRefreshListView) view
				.findViewById(R.id.ptlv_order);
		btn_refresh = view.findViewById(R.id.running_prompt_ll);

		adapter = new CouponOrderAdapter(beans, getActivity());
		ptlv_order.setAdapter(adapter);
	}

	@Override
	public void addListeners() {
		super.addListeners();
		ptlv_order.setMode(Mode.BOTH);
		ptlv_order.setOnRefreshListener(myRefreshListener);
		ptlv_order.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row positions run one ahead of indexes in beans, so position 1 maps to
				// beans.get(0).
				CouponOrderDetailBean couponOrderDetailBean = beans
						.get(position - 1);
				
				Intent intent = new Intent(getActivity(),
						CouponOrderDetailActivity.class);
				// The bill flag is checked first, so an order flagged as both billed and cancelled
				// opens as HASPAID.
				if (couponOrderDetailBean.order_isbill) {
					intent.putExtra(OrderType.class.getSimpleName(),
							OrderType.HASPAID);
				} else if (couponOrderDetailBean.order_iscancel){
					intent.putExtra(OrderType.class.getSimpleName(),
							OrderType.HASCANCELED);
				} else {
					intent.putExtra(OrderType.class.getSimpleName(),
							OrderType.TOBEPAID);
				}
				intent.putExtra(CouponOrderDetailBean.class.getSimpleName(),
						couponOrderDetailBean);
				startActivity(intent);
			}
		});
		
		btn_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeEmptyView(0);
				refreshData();
			}
		});
	}

	@Override
	public Loader<CouponOrderEntity.CouponOrderBean> onCreateLoader(int id,
			Bundle args) {
		// A new loader is made on each restart and fixes the page number it will fetch.
		hjCurrencyOrderLoader = new CouponOrderLoader(getActivity(), pageNum);
		return hjCurrencyOrderLoader;
	}

	@Override
	public void onLoadFinished(Loader<CouponOrderEntity.CouponOrderBean> loader,
			CouponOrderEntity.CouponOrderBean data) {

		// The refresh indicator is stopped first so it ends on every path, including the early
		// return below.
		ptlv_order.onRefreshComplete();
		if (loader.getId() == REFRESH) {
			beans.clear();
		}

		// A null result for page 1 shows the error state and empties the list; it returns before
		// the adapter refresh below.
		if (data == null && pageNum == 1) {
			changeEmptyView(2);
			clearList();
			return;
		}
		// A failed load-more undoes the increment so the next pull-up retries the same page.
		if (data == null && loader.getId() == MORE && pageNum > 1) {
			pageNum--;
		}

		if (data != null && data.order_list != null) {
			beans.addAll(data.order_list);
			// When the server's more flag is "1" both pull directions stay on; otherwise only
			// pull-from-start is left, which turns off loading more.
			if (isMore(data)) {
				ptlv_order.setMode(Mode.BOTH);
			} else {
				ptlv_order.setMode(Mode.PULL_FROM_START);
			}
		}

		adapter.setData(beans);
		adapter.notifyDataSetChanged();
		// An empty adapter after a successful load gets a different empty view from the null-data
		// case above.
		if (adapter.getCount() == 0) {
			changeEmptyView(1);
		} else {
			changeEmptyView(3);
		}
	}

	public void clearList() {
		List<CouponOrderDetailBean> oderDetailBeans = adapter.getData();
		if (oderDetailBeans == null)
			return;
		// The adapter is invalidated before its data list is cleared, and notified again
		// afterwards.
		adapter.notifyDataSetInvalidated();
		oderDetailBeans.clear();
		adapter.notifyDataSetChanged();
	}

	class LoginOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.quavivik.action.action_login_out")) {
				clearList();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception while unregistering is swallowed, so onDestroy always completes.
		try {
			getActivity().unregisterReceiver(myBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	private boolean isMore(CouponOrderEntity.CouponOrderBean data) {
		more = data.more;
		return "1".equals(more);
	}

	@Override
	public void onLoaderReset(
			Loader<CouponOrderEntity.CouponOrderBean> arg0) {
	}

	/**
	 * Every full reload restarts from page 1 under the REFRESH id, so the old items are cleared
	 * when the result arrives.
	 */
	private void refreshData() {
		pageNum = 1;
		loaderManager.restartLoader(REFRESH, null, this);
	}
}
