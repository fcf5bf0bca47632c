/*
 * Shows lesson orders in a pull-to-refresh list that loads one page at a time through a
 * LoaderManager. onCreateView builds the list, wires the listeners, registers a broadcast receiver
 * and starts a page-1 load under the REFRESH loader id. Pull-down reloads page 1 under REFRESH,
 * while pull-up raises pageNum and loads under MORE. onCreateLoader reads pageNum at the moment
 * the loader is built, so every path sets pageNum before it calls restartLoader. onLoadFinished
 * merges each result into the shared beans list, turns pull-up on or off, and picks an empty-view
 * state; tapping a row opens the detail screen with the order and its status.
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
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.LessonOrderEntity.LessonOrderBean;
import com.quavivik.hjclass.adapter.model.LessonOrderEntity.LessonOrderDetailBean;
import com.quavivik.hjclass.adapter.model.LessonOrderEntity.LessonOrderDiscount;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.LessonOrderLoader;

import java.util.ArrayList;
import java.util.List;

import o.LessonOrderAdapter;

public class LessonOrderListFragment extends BaseSherlockFragment implements LoaderCallbacks<LessonOrderBean> {
    /* 上拉 */
    private static final int MORE = 0x0f;

    /* 下拉 */
    private static final int REFRESH = 0x14;

    /**
     * Tap target inside the prompt layout; clicking it sets empty-view state 0 and reloads from
     * page 1.
     */
    private View btn_refresh;

    /* 上拉刷新 */
    private String more;

    /**
     * Created only once by registReciver; the null check there stops a repeated onCreateView from
     * registering a second receiver.
     */
    private LoginOutReceiver myBroadcastReceiver;

    /**
     * 1-based page for the next loader; it is raised before a pull-up load and lowered again if
     * that load returns nothing.
     */
    private int pageNum = 1;

    /* 上下拉特效 */
    private PullToRefreshListView ptlv_order;

    private LessonOrderAdapter adapter;

    /**
     * Backing list given to the adapter in initView and refilled in onLoadFinished; REFRESH
     * results replace its contents and MORE results are appended.
     */
    private List<LessonOrderDetailBean> beans = new ArrayList<LessonOrderDetailBean>();

    private LessonOrderLoader lessonOrderLoader;

    private LoaderManager loaderManager;

    class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the single action this receiver filters for, the list is emptied in place.
            if (intent.getAction().equals("com.quavivik.action.action_login_out")) {
                clearList();
            }
        }
    }

    public void registReciver() {
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new LoginOutReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quavivik.action.action_login_out");
            getActivity().registerReceiver(myBroadcastReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_order_listitem, null);
        initView(root);
        addListeners();
        registReciver();
        loaderManager = getLoaderManager();
        // pageNum is reset before restartLoader because onCreateLoader reads it; restartLoader
        // also drops any earlier REFRESH loader, so a recreated view always starts from page 1.
        pageNum = 1;
        loaderManager.restartLoader(REFRESH, null, this);
        return root;
    }

    private void initView(View vRoot) {
        ptlv_order = (PullToRefreshListView)vRoot.findViewById(R.id.ptlv_order);
        btn_refresh = vRoot.findViewById(R.id.running_prompt_ll);
        adapter = new LessonOrderAdapter(beans, getActivity());
        ptlv_order.setAdapter(adapter);
    }

    @Override
    public void addListeners() {
        super.addListeners();
        // Both pull directions start enabled; onLoadFinished limits this to pull-down once a
        // result reports no further pages.
        ptlv_order.setMode(Mode.BOTH);
        ptlv_order.setOnRefreshListener(myRefreshListener);
        ptlv_order.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView puts its loading header at list position 0, so the tapped
                // position is one ahead of the index in beans.
                LessonOrderDetailBean bean = beans.get(position - 1);
                Intent intent = new Intent(getActivity(), LessonOrderDetailActivity.class);
                biCount(bean);
                // Paid takes precedence over cancelled, and an order that is neither is sent as
                // TOBEPAID; the detail activity receives both the status and the bean, keyed by
                // their class simple names.
                if (bean.getOrder_isbill()) {
                    intent.putExtra(OrderType.class.getSimpleName(), OrderType.HASPAID);
                } else if (bean.getOrder_iscancel()) {
                    intent.putExtra(OrderType.class.getSimpleName(), OrderType.HASCANCELED);
                } else {
                    intent.putExtra(OrderType.class.getSimpleName(), OrderType.TOBEPAID);
                }
                intent.putExtra(LessonOrderDetailBean.class.getSimpleName(), bean);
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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering throws if the activity does not hold this receiver; any such exception is
        // ignored so that destruction carries on.
        try {
            getActivity().unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 上下拉刷新监听
     */
    OnRefreshListener2<ListView> myRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before restartLoader so the new loader fetches the next page;
            // onLoadFinished decrements it again if that page comes back null.
            pageNum++;

            loaderManager.restartLoader(MORE, null, LessonOrderListFragment.this);
        }
    };

    /**
     * Passes the order id, the deal fee and a discount summary to BIUtils.onLessonOrderClick; the
     * summary joins info:fee for each discount with no separator, so discounts (a, 5) and (b, 3)
     * give "a:5b:3".
     */
    private void biCount(LessonOrderDetailBean bean) {
        List<LessonOrderDiscount> order_discount = bean.getOrder_discount();
        StringBuilder discount = new StringBuilder();
        for (LessonOrderDiscount d : order_discount) {
            discount.append(d.getDiscount_info() + ":" + d.getDiscount_fee());
        }
        BIUtils.onLessonOrderClick(getActivity(), "", bean.getOrder_orderid(),
                bean.getOrder_dealfee(), discount.toString());
    };

    @Override
    public Loader<LessonOrderBean> onCreateLoader(int arg0, Bundle arg1) {
        // Builds a fresh loader for the current pageNum for both the REFRESH id and the MORE id.
        lessonOrderLoader = new LessonOrderLoader(getActivity(), pageNum);
        return lessonOrderLoader;
    }

    /**
     * 清除列表
     */
    public void clearList() {
        // Works on whatever list the adapter reports; if that list is null the call ends without
        // change.
        List<LessonOrderDetailBean> beans = adapter.getData();
        if (beans == null) {
            return;
        }
        adapter.notifyDataSetInvalidated();
        beans.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<LessonOrderBean> arg0, LessonOrderBean data) {
        /* 复原上下拉的特效 */
        ptlv_order.onRefreshComplete();

        // A refresh replaces the list, so the old rows are dropped before the new page is added,
        // even when the load returns null.
        if (arg0.getId() == REFRESH) {
            beans.clear();
        }

        // A null result for page 1 sets empty-view state 2, empties the adapter and skips the
        // count check below.
        if (data == null && pageNum == 1) {
            changeEmptyView(2);
            clearList();
            return;
        }

        // A failed pull-up undoes the increment from onPullUpToRefresh: pageNum 3 falls back to 2,
        // so the next pull-up asks for page 3 again, and the rows already shown stay.
        if (data == null && arg0.getId() == MORE && pageNum > 1) {
            pageNum--;
        }

        if (data != null && data.getOrder_list() != null) {
            beans.addAll(data.getOrder_list());
            // Pull-up stays available only while the result's more flag is "1"; otherwise only
            // pull-down refresh remains.
            if (isMore(data)) {
                ptlv_order.setMode(Mode.BOTH);
            } else {
                ptlv_order.setMode(Mode.PULL_FROM_START);
            }
        }
        adapter.setData(beans);
        adapter.notifyDataSetChanged();

        // State 1 when the list ended up empty, state 3 when it has rows.
        if (adapter.getCount() == 0) {
            changeEmptyView(1);
        } else {
            changeEmptyView(3);
        }
    }

    @Override
    public void onLoaderReset(Loader<LessonOrderBean> arg0) {

    }

    /**
     * 判断是否支持上拉加载
     */
    private boolean isMore(LessonOrderBean bean) {
        // Stores the flag in the more field; only the exact string "1" counts, so null or any
        // other value turns pull-up off.
        more = bean.getMore();
        return "1".equals(more);
    }

    private void refreshData() {
        pageNum = 1;
        loaderManager.restartLoader(REFRESH, null, LessonOrderListFragment.this);
    }

}
