/*
 * Shows a paged list of orders that is filled through a loader and driven by pull-to-refresh
 * gestures. Pull-down and the retry button reset pageNum to 1 and restart loader REFRESH. Pull-up
 * increments pageNum and restarts loader MORE. onCreateLoader reads pageNum when it builds each
 * loader, so the page must be set before every restart. onLoadFinished merges results into the
 * shared beans list behind the adapter, turns pull-up paging on or off from the response's more
 * flag, and picks which state view to show, while a logout broadcast empties the list.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.HJCurrencyOrderEntity;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.HJCurrencyOrderLoader;

import java.util.ArrayList;
import java.util.List;

import adapter.HJCurrencyOrderAdapter;

public class HJCurrencyOrderListFragment extends BaseSherlockFragment implements
        LoaderManager.LoaderCallbacks<HJCurrencyOrderEntity.HJCurrencyOrderBean> {
    /**
     * The loader ids also encode the kind of request: onLoadFinished checks loader.getId() to
     * decide whether to replace rows (REFRESH) or append them (MORE).
     */
    private static final int MORE = 5;
    private static final int REFRESH = 10;
    private LoaderManager loaderManager;
    private PullToRefreshListView ptlv_order;
    private View btn_refresh;
    // 分页加载标志
    private String more;
    // 第几页
    private int pageNum = 1;
    /**
     * This list backs the adapter and is also what item clicks index into; it is only cleared or
     * appended to, never reassigned.
     */
    private List<HJCurrencyOrderEntity.HJCurrencyOrderDetailBean> beans = new ArrayList<HJCurrencyOrderEntity.HJCurrencyOrderDetailBean>();
    private HJCurrencyOrderAdapter adapter;

    private HJCurrencyOrderLoader hjCurrencyOrderLoader;
    private LoginOutReceiver myBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_order_listitem, null);
        initView(root);
        addListeners();
        registReciver();
        loaderManager = getLoaderManager();

        // 加载第一页
        pageNum = 1;
        // restartLoader is used rather than initLoader so that a fresh loader is always built with
        // the current pageNum, even if one with this id already exists.
        loaderManager.restartLoader(REFRESH, null, this);
        return root;
    }

    public void registReciver() {
        // The null check keeps the receiver from being registered twice when this method is called
        // again on the same instance.
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new LoginOutReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quavivik.action.action_login_out");
            getActivity().registerReceiver(myBroadcastReceiver, filter);
        }
    }

    private void initView(View view) {
        ptlv_order = (PullToRefreshListView) view.findViewById(R.id.ptlv_order);
        btn_refresh = view.findViewById(R.id.running_prompt_ll);

        // The adapter is built over the beans list, and onLoadFinished hands that same list back
        // through setData after each load.
        adapter = new HJCurrencyOrderAdapter(beans, getActivity());
        ptlv_order.setAdapter(adapter);

    }

    @Override
    public void addListeners() {
        super.addListeners();
        // BOTH allows pull-down refresh and pull-up paging; onLoadFinished narrows this to
        // PULL_FROM_START once a response reports no further pages.
        ptlv_order.setMode(PullToRefreshBase.Mode.BOTH);
        ptlv_order.setOnRefreshListener(myRefreshListener);
        ptlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 列表首行为下拉刷新头部，位置需减一
                HJCurrencyOrderEntity.HJCurrencyOrderDetailBean currencyOrderBean = beans
                        .get(position - 1);
                Intent intent = new Intent(getActivity(),
                        HJCurrencyOrderDetailActivity.class);
                BIUtils.trackOrderClick(getActivity(), "",
                        currencyOrderBean.getOrder_orderid(),
                        currencyOrderBean.getOrder_dealfee(),
                        currencyOrderBean.getOrder_discount());
                // The paid check runs first, so an order flagged both billed and cancelled opens
                // as HASPAID.
                if (currencyOrderBean.getOrder_isbill()) {// 意味着是已经支付的订单
                    intent.putExtra(OrderType.class.getSimpleName(),
                            OrderType.HASPAID);
                } else if (currencyOrderBean.getOrder_iscancel()) {// 已作废的
                    intent.putExtra(OrderType.class.getSimpleName(),
                            OrderType.HASCANCELED);
                } else {// TOBEPAID
                    intent.putExtra(OrderType.class.getSimpleName(),
                            OrderType.TOBEPAID);
                }

                intent.putExtra(HJCurrencyOrderEntity.HJCurrencyOrderDetailBean.class.getSimpleName(),
                        currencyOrderBean);
                startActivity(intent);
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state view is switched before page 1 is reloaded from scratch.
                changeEmptyView(0);
                refreshData();
            }
        });

    }

    @Override
    public Loader<HJCurrencyOrderEntity.HJCurrencyOrderBean> onCreateLoader(
            int id, Bundle args) {
        // The loader captures pageNum at construction. For example, after two pull-ups on a
        // freshly loaded list, the loader is created with page 3.
        hjCurrencyOrderLoader = new HJCurrencyOrderLoader(getActivity(),
                pageNum);
        return hjCurrencyOrderLoader;
    }

    @Override
    public void onLoaderReset(
            Loader<HJCurrencyOrderEntity.HJCurrencyOrderBean> loader) {
    }

    @Override
    public void onLoadFinished(Loader<HJCurrencyOrderEntity.HJCurrencyOrderBean> loader,
            HJCurrencyOrderEntity.HJCurrencyOrderBean data) {
        ptlv_order.onRefreshComplete();

        // 刷新时清空旧数据
        if (loader.getId() == REFRESH) {
            beans.clear();
        }
        // This check is keyed on pageNum rather than the loader id. Every REFRESH restart is
        // preceded by setting pageNum to 1, so this is the failed-first-page case: it shows state
        // 2 and empties the adapter's data.
        if (null == data && pageNum == 1) {
            // 加载失败
            changeEmptyView(2);
            clearList();
            return;
        }
        // A failed later page steps pageNum back, so the next pull-up asks for the same page again.
        if (null == data && loader.getId() == MORE && pageNum > 1) {
            --pageNum;
        }

        if (null != data && null != data.getOrder_list()) {
            beans.addAll(data.getOrder_list());
            // When more is not "1", the list switches to pull-down only, so no further page can be
            // requested until a later load reports more pages.
            if (isMore(data)) {
                ptlv_order.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                ptlv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }

        adapter.setData(beans);
        adapter.notifyDataSetChanged();

        // The count is checked after the update. A successful but empty first page shows state 1,
        // while a failed later page keeps the existing rows and shows state 3.
        if (adapter.getCount() == 0) {
            // 空视图
            changeEmptyView(1);
        } else {
            // 列表数据视图
            changeEmptyView(3);
        }
    }

    public void clearList() {
        // This local name shadows the field. The method empties whatever list the adapter
        // currently holds, then notifies the adapter so the ListView redraws empty.
        List<HJCurrencyOrderEntity.HJCurrencyOrderDetailBean> beans = adapter.getData();
        if (beans == null) {
            return;
        }

        adapter.notifyDataSetInvalidated();
        beans.clear();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and the catch absorbs that case.
            getActivity().unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quavivik.action.action_login_out")) {
                clearList();
            }
        }
    }

    PullToRefreshBase.OnRefreshListener2<ListView> myRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the restart because onCreateLoader reads it;
            // onLoadFinished steps it back if the load fails.
            ++pageNum;
            loaderManager.restartLoader(MORE, null,
                    HJCurrencyOrderListFragment.this);
        }
    };

    private boolean isMore(HJCurrencyOrderEntity.HJCurrencyOrderBean data) {
        // The flag is also stored in the more field. Only the exact string "1" counts as more
        // pages, so null or any other value ends paging.
        more = data.getMore();
        return "1".equals(more);
    }

    private void refreshData() {
        // Resetting to page 1 makes the new loader fetch the first page, and the REFRESH id makes
        // onLoadFinished replace the rows rather than append to them.
        pageNum = 1;
        loaderManager.restartLoader(REFRESH, null,
                HJCurrencyOrderListFragment.this);
    }

}
