/*
 * Shows a pull-to-refresh list of classes filled from a ClassListLoader run through the support
 * LoaderManager. The host activity must implement ResultListener, which onAttach checks. Callers
 * set a filter with setCondition and then call refresh(). Each restartLoader builds a new loader
 * from the current mFilter. onLoadFinished swaps the cursor into the adapter, tells the host
 * whether rows came back, turns pull-up paging on or off, and sets the empty view's status and
 * error tip. The view state is built in order: onCreateView finds the views and restores the
 * filter, then onActivityCreated wires the adapter and listeners and, if auto loading is on,
 * starts the first load.
 */
package com.quavivik.hjclass.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.adapter.ClassListAdapter;
import com.quavivik.hjclass.loader.ClassListLoader;
import com.quavivik.hjclass.model.ClassFilter;
import com.quavivik.hjclass.widgets.CommonEmptyView;

import o.ActivityAnimator;
import common.ActivityStatsTracker;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import common.Logger;
import com.quavivik.hjclass.utils.network.ResponseResult;
import common.ToastUtils;
import common.UserHelper;

public class MyServerClassesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    /**
     * Every restartLoader call here uses this one id, so each restart replaces the running loader
     * instead of adding a second one.
     */
    protected static final int LOADER_ID = 2;

    protected PullToRefreshListView mListView;
    protected CommonEmptyView mEmptyView;
    protected View mRoot;

    protected ClassListAdapter mAdapter;

    protected ClassFilter mFilter;

    /**
     * When true, initData starts a load as soon as the activity is created; when false, nothing
     * loads until refresh() is called.
     */
    protected boolean isAutoLoading = true;

    protected LoaderManager loaderManager = null;

    protected ClassListLoader mListLoader;

    protected Bundle mBundle;

    /**
     * onLoadFinished calls onResult(false) for a null or empty cursor and onResult(true) for a
     * cursor with rows.
     */
    public interface ResultListener {
        void onResult(boolean hasResult);
    }

    private ResultListener mOnResult;

    protected View.OnClickListener itemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.classCardView:
                    handlerClassCardClickClistener(v);
                    break;
                default:
                    break;
            }

        }
    };

    protected PullToRefreshBase.OnRefreshListener2<ListView> pullDownListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.log("onPullDownToRefresh");

            if (!UserHelper.isNetworkAvailable(getActivity())) {
                // Offline, no load starts: a toast is shown, and the pull indicator is closed 500
                // ms later instead of at once.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500L);
                ToastUtils.show(getResources().getString(R.string.networkIsUnavailable));
            } else {
                // With no filter set, the pull indicator is closed at once and no load is started.
                if (mFilter == null) {
                    mListView.onRefreshComplete();
                    return;
                }
                // The page index is reset on the filter before refresh() restarts the loader with
                // it.
                mFilter.resetPageIndex();
                refresh();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.log("onPullUpToRefresh");
            // Pull-up restarts the loader with the same filter and, unlike pull-down, leaves its
            // page index alone.
            loaderManager.restartLoader(LOADER_ID, mBundle, MyServerClassesFragment.this);
        }
    };

    protected CommonEmptyView.EventListener emptyViewListener = new CommonEmptyView.EventListener() {

        @Override
        public void onRetry() {
            refresh();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host does not implement ResultListener, and it
            // is rethrown as a ClassCastException that names the host.
            mOnResult = (ResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnResult = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView");
        loaderManager = getLoaderManager();
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.frag_class_center_list, container, false);
        mEmptyView = (CommonEmptyView) mRoot.findViewById(R.id.class_list_empty_view);
        mListView = (PullToRefreshListView) mRoot.findViewById(R.id.class_list);
        mListView.setEmptyView(mEmptyView);

        // The filter comes back under the same "ClassFilter" key that onSaveInstanceState writes,
        // so a recreated view keeps the previous query.
        if (savedInstanceState != null) {
            mFilter = (ClassFilter) savedInstanceState.getSerializable("ClassFilter");
        }
        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ClassFilter", mFilter);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The views are set in onCreateView, so they are null-checked before the adapter and
        // listeners are wired.
        if (mListView != null) {
            newAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnRefreshListener(pullDownListener);
        }

        if (mEmptyView != null) {
            mEmptyView.setEventListener(emptyViewListener);
        }

        // With auto loading off, this first load is skipped and the list stays empty until
        // refresh().
        if (isAutoLoading) {
            loaderManager.restartLoader(LOADER_ID, mBundle, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("onActivityCreated");
        initData();
    }

    protected void newAdapter() {
        // The adapter starts with no cursor; rows arrive later through swapCursor in
        // onLoadFinished.
        mAdapter = new ClassListAdapter(getActivity(), null, false, itemOnClickListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logger.log("onCreateLoader");
        // LoaderManager calls this on each restart, so every loader captures mFilter as it is at
        // that moment. The loader is kept for the isShowMore, getRequestResult and getResultStatus
        // checks in onLoadFinished.
        mListLoader = new ClassListLoader(getActivity(), mFilter, mBundle);
        return mListLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.log("onLoadFinished");

        if (isDetached()) {
            Logger.log("isDetached, Not need to update the UI");
            return;
        }

        // The no-result report is sent before the view check, but the has-rows report comes after
        // it. For example, a cursor with 0 rows reports false, and one with 5 rows reports true
        // only if mListView exists.
        if (data == null || data.getCount() <= 0) {
            mOnResult.onResult(false);
        }

        if (mListView == null) {
            return;
        }

        if (data != null && data.getCount() > 0) {
            mOnResult.onResult(true);
        }

        mListView.onRefreshComplete();
        // When the loader says there is more, only pull-from-end is enabled, which leads to
        // onPullUpToRefresh. Otherwise pulling is switched off in both directions.
        if (mListLoader.isShowMore()) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mAdapter.swapCursor(data);

        ResponseResult result = mListLoader.getRequestResult();
        String tips = null;
        // tips stays null when there is no result or it is OK. A network failure picks the
        // disconnect prompt and any other failure picks the load-error prompt.
        if (result != null && !result.isOK()) {
            if (result.isNetworkFailed()) {
                tips = getResources().getString(R.string.prompt_network_disconnect);
            } else {
                tips = getResources().getString(R.string.prompt_load_data_error);
            }
        }

        int resultStatus = mListLoader.getResultStatus();
        mEmptyView.setStatus(resultStatus, tips);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Logger.log("onLoaderReset");
        // The adapter lets go of the old cursor when the loader is reset.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_reflash_bt) {
            refresh();
        }
    }

    /**
     * 处理课程点击事件，Tag里面存储的是课程id
     */
    protected void handlerClassCardClickClistener(View v) {
        // The tag is taken as the class id and sent to ClassIntroActivity under "class_id". An
        // empty tag ends the click without tracking or navigation.
        String tag = String.valueOf(v.getTag());
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        ActivityStatsTracker.trackClassClick(getActivity(), tag);
        Intent intent = new Intent(getActivity(), ClassIntroActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("class_id", tag);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityAnimator.playEnterAnimation(getActivity());
    }

    /**
     * 设置是否自动刷新
     */
    public void setAutoLoading(boolean isAutoLoading) {
        this.isAutoLoading = isAutoLoading;
    }

    /**
     * 初始化文本提示
     */
    public void initTextTips(String s) {
        if (mEmptyView != null) {
            // Works only once the view exists; before onCreateView, mEmptyView is null and the
            // call does nothing.
            mEmptyView.setStatus(4, s);
        }
    }

    /**
     * disable list view
     */
    public void disableListView() {
        if (mListView != null) {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Needs onCreateView to have run, because both mEmptyView and loaderManager are set there.
        mEmptyView.setStatus(0);
        loaderManager.restartLoader(LOADER_ID, mBundle, this);
    }

    public void setCondition(int categoryId, ClassFlagEnum classFlag, String key) {
        // Both short overloads pass 0 for ordering, and the single-argument one also passes
        // category 0 and a null keyword.
        setCondition(categoryId, classFlag, key, 0, 0);
    }

    public void setCondition(ClassFlagEnum classFlag) {
        setCondition(0, classFlag, null, 0, 0);
    }

    public void setCondition(int categoryId, ClassFlagEnum classFlag, String key, int orderBy, int orderDir) {
        // A new filter replaces the old one, page position included. It is used only at the next
        // restartLoader, through onCreateLoader.
        mFilter = new ClassFilter();
        mFilter.categoryId = categoryId;
        mFilter.classFlag = classFlag;
        mFilter.keyword = key;
        mFilter.orderBy = orderBy;
        mFilter.orderDir = orderDir;
    }

    public int getListCount() {
        if (mAdapter == null) {
            // -1 means no adapter exists yet, which sets it apart from an adapter with 0 rows.
            return -1;
        } else {
            return mAdapter.getCount();
        }
    }

    /**
     * set current fragment visibility property
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
     */
    public void setFragmentVisibility(int visibility) {
        // mRoot is set in onCreateView, so this must not be called before the view exists.
        mRoot.setVisibility(visibility);
    }
}
