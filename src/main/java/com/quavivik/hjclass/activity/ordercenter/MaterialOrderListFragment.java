/*
 * Shows material orders in a pull-to-refresh list that is paged through a LoaderManager.
 * onCreateView starts a page-1 load under REFRESH, pull-down repeats that load, and pull-up raises
 * pageNum before it loads under MORE. onCreateLoader builds each MaterialOrderLoader from pageNum
 * at that moment. onLoadFinished clears the list on a refresh, appends the returned orders, limits
 * pulling to the start when show_more is false, and rolls pageNum back when a MORE load brings no
 * order list. A broadcast receiver empties the list when its action arrives.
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
import com.quavivik.hjclass.adapter.model.MaterialOrderEntity.MaterialOrderBean;
import com.quavivik.hjclass.adapter.model.MaterialOrderEntity.MaterialOrderDetailBean;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.MaterialOrderLoader;

import java.util.ArrayList;
import java.util.List;

import o.MaterialOrderAdapter;

public class MaterialOrderListFragment extends BaseSherlockFragment implements LoaderCallbacks<MaterialOrderBean>{
    
    /* 上拉 */
    private static final int MORE = 0x05;
    
    /* 下拉 */
    private static final int REFRESH = 0x0a;
    
    /**
     * 1-based page for the next loader; pull-up raises it first and onLoadFinished lowers it when
     * a MORE load yields no orders.
     */
    private int pageNum = 1;
    
    /* 上下拉特效 */
    private PullToRefreshListView ptlv_order;
    
    private View btn_refresh;
    
    /* 上拉刷新 */
    private boolean isMore;
    
    private MaterialOrderAdapter adapter;
    
    /**
     * Created only once by registReciver, so a repeated onCreateView does not register a second
     * receiver.
     */
    private LoginOutReceiver myBroadcastReceiver;
    
    /**
     * Backing list shared with the adapter; REFRESH results replace its contents and MORE results
     * are appended.
     */
    private List<MaterialOrderDetailBean> beans = new ArrayList<MaterialOrderDetailBean>();
    
    private LoaderManager loaderManager;
    
    private MaterialOrderLoader materialOrderLoader;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_order_listitem, null);
        initView(root);
        addListeners();
        registReciver();
        loaderManager = getLoaderManager();
        // pageNum must be set before restartLoader because onCreateLoader reads it when it builds
        // the loader.
        pageNum = 1;
        loaderManager.restartLoader(REFRESH, null, this);
        return root;
    }
    
    public void registReciver() {
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new LoginOutReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quavivik.action.action_login_out");
            getActivity().registerReceiver(myBroadcastReceiver, filter);
        }
    }

    class LoginOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the single action this receiver filters for, the list is emptied in place.
            if (intent.getAction().equals("com.quavivik.action.action_login_out")) {
                clearList();
            }
        }
    }
    
    private void initView(View vRoot) {
        ptlv_order = (PullToRefreshListView) vRoot.findViewById(R.id.ptlv_order);
        btn_refresh = vRoot.findViewById(R.id.running_prompt_ll);
        adapter = new MaterialOrderAdapter(beans, getActivity());
        ptlv_order.setAdapter(adapter);
    }
    
    @Override
    public void addListeners() {
        super.addListeners();
        // Both pull directions start enabled; onLoadFinished switches to pull-down only when
        // show_more is false.
        ptlv_order.setMode(Mode.BOTH);
        ptlv_order.setOnRefreshListener(myRefreshListener);
        ptlv_order.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        btn_refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets empty-view state 0, then reloads from page 1.
                changeEmptyView(0);
                refreshData();
            }
        });
    }

    @Override
    public Loader<MaterialOrderBean> onCreateLoader(int arg0, Bundle arg1) {
        // A new loader is built for each restart, carrying pageNum as it stands at that moment.
        materialOrderLoader = new MaterialOrderLoader(getActivity(), pageNum);
        return materialOrderLoader;
    }

    @Override
    public void onLoadFinished(Loader<MaterialOrderBean> arg0, MaterialOrderBean data) {
        /* 复原上下拉的特效 */
        ptlv_order.onRefreshComplete();        
        
        // Refresh results replace the list, so the old rows are dropped even when this load
        // returns null.
        if (arg0.getId() == REFRESH) {
            beans.clear();
        }
        
        // A null page-1 result sets state 2, empties the adapter and skips the count check below.
        if (data == null && pageNum == 1) {
            changeEmptyView(2);
            clearList();
            return;
        }
        
        if (data != null && data.order_list != null) {
            beans.addAll(data.order_list);
            // Pull-up remains enabled only while the result's show_more is true.
            if (data.show_more) {
                ptlv_order.setMode(Mode.BOTH);
            } else {
                ptlv_order.setMode(Mode.PULL_FROM_START);
            }
        } else if (arg0.getId() == MORE) {
            pageNum--;
        }
        adapter.setData(beans);
        adapter.notifyDataSetChanged();
        
        // State 1 when no rows remain, state 3 otherwise.
        if (adapter.getCount() == 0) {
            changeEmptyView(1);
        } else {
            changeEmptyView(3);
        }
    }

    /**
     * 清除列表
     */
    public void clearList() {
        // Clears whatever list the adapter reports, and does nothing if that list is null.
        List<MaterialOrderDetailBean> beans = adapter.getData();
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
            // Unregistering throws if the activity does not hold this receiver; any exception is
            // ignored so that destruction carries on.
            getActivity().unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoaderReset(Loader<MaterialOrderBean> arg0) {
        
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
            // Advanced before restartLoader so that the MORE loader fetches the next page.
            pageNum++;

            loaderManager.restartLoader(MORE, null, MaterialOrderListFragment.this);
        }
    };

    private void refreshData() {
        pageNum = 1; 
        loaderManager.restartLoader(REFRESH, null, this);
    }

}
