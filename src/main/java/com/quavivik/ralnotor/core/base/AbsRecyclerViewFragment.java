/*
 * Base fragment for a paged list. After inflating the layout and letting the subclass bind its
 * views, it wraps the subclass adapter in a BaseAdapterWrapper whose load-more callback pages the
 * list, then requests the first page. Subclasses fetch data in onRequest and report back through
 * onSuccess or onFailure. Both use the cursor mCurTimeline to choose between replacing the list,
 * with full-screen loading, empty and error states, and appending to it, with footer states. Empty
 * protected hooks let subclasses wire up pull-to-refresh.
 */
package com.quavivik.ralnotor.core.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;
import com.quavivik.ralnotor.widget.recyclerviewwrapper.AbsAdapterWrapper;
import com.quavivik.ralnotor.widget.recyclerviewwrapper.BaseAdapterWrapper;

import java.util.List;

public abstract class AbsRecyclerViewFragment<T> extends AbstractFragment {

    protected View mRootView;

    /**
     * Must be assigned by initializeView, because initialize sets its layout manager and adapter
     * right after that call.
     */
    protected RecyclerView mRecyclerView;

    protected static final int DEFAULT_TIME_LINE = 0;

    protected static final int ERROR_ID = 10000;

    protected static final String ERROR_MESSAGE = "server data error";

    private BaseAdapterWrapper mAdapterWrapper;

    private static final int DEFAULT_PAGE_COUNT = 0;

    /**
     * Must also be assigned in initializeView; initialize installs the retry listener on it and
     * request shows its loading view straight away.
     */
    protected LoadingStatusLayout mLoadingStatusLayout;

    /**
     * Paging cursor: 0 means the next successful result replaces the list. After a non-empty page
     * it holds the timeline that page reported, which loadMore passes back to onRequest.
     */
    private long mCurTimeline = DEFAULT_TIME_LINE;

    protected abstract int getLayoutResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResourceId(), container, false);
        // Order matters: initializeView must assign the views before initialize uses them, and
        // initializePrivate runs only after the first request has already started.
        initializeView();
        initialize();
        initializePrivate();
        return mRootView;
    }

    protected abstract void initializeView();

    protected void initializePrivate() {

    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    private void initialize() {
        // getAdapter is called once, here; the subclass adapter is wrapped, and the wrapper's
        // load-more callback drives loadMore.
        mAdapterWrapper = new BaseAdapterWrapper(getActivity(), getAdapter());
        mAdapterWrapper.setOnLoadListener(new AbsAdapterWrapper.OnLoadListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mAdapterWrapper);

        mLoadingStatusLayout.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When shouldRetry returns false, tapping retry shows the error view again instead
                // of making a new first-page request.
                if (shouldRetry()) {
                    request();
                } else {
                    showError();
                }
            }
        });

        initializePullToRefresh();

        request();
    }

    private void request() {
        // Shows the full-screen loading view, then asks for the first page with timeline 0;
        // mCurTimeline itself is left unchanged.
        showLoading();
        onRequest(DEFAULT_TIME_LINE);
    }

    private void showLoading() {
        mLoadingStatusLayout.showLoading();
    }

    private void showContent() {
        mLoadingStatusLayout.showContent();
    }

    private void showError() {
        mLoadingStatusLayout.showError();
    }

    /**
     * 设置错误视图是否显示
     *
     * @param viewType
     * @param val
     */
    public void setErrorViewVisible(int viewType, int val) {
        mLoadingStatusLayout.setErrorViewVisible(viewType, val);
    }

    /**
     * 设置错误视图显示的文字
     *
     * @param viewType
     * @param errorText
     */
    public void setErrorText(int viewType, String errorText) {
        mLoadingStatusLayout.setErrorText(viewType, errorText);
    }

    /**
     * 设置错误视图显示的图片
     *
     * @param viewType
     * @param resId
     */
    public void setErrorImage(int viewType, int resId) {
        mLoadingStatusLayout.setErrorImage(viewType, resId);
    }

    /**
     * 设置错误视图是否允许点击
     *
     * @param viewType
     * @param enabled
     */
    public void setErrorViewEnable(int viewType, boolean enabled) {
        mLoadingStatusLayout.setErrorViewEnable(viewType, enabled);
    }

    /**
     * 设置错误视图的事件监听器
     *
     * @param viewType
     * @param listener
     */
    public void setOnErrorViewClickListener(int viewType, View.OnClickListener listener) {
        mLoadingStatusLayout.setOnErrorViewClickListener(viewType, listener);
    }

    private void showEmpty() {
        mLoadingStatusLayout.showEmpty();
    }

    /**
     * 设置空视图是否显示
     *
     * @param viewType
     * @param val
     */
    public void setEmptyViewVisible(int viewType, int val) {
        mLoadingStatusLayout.setEmptyViewVisible(viewType, val);
    }

    /**
     * 设置空视图显示的文字
     *
     * @param viewType
     * @param errorText
     */
    public void setEmptyText(int viewType, String errorText) {
        mLoadingStatusLayout.setEmptyText(viewType, errorText);
    }

    /**
     * 设置空视图显示的图片
     *
     * @param viewType
     * @param resId
     */
    public void setEmptyImage(int viewType, int resId) {
        mLoadingStatusLayout.setEmptyImage(viewType, resId);
    }

    /**
     * 设置空视图是否允许点击
     *
     * @param viewType
     * @param enabled
     */
    public void setEmptyViewEnable(int viewType, boolean enabled) {
        mLoadingStatusLayout.setEmptyViewEnable(viewType, enabled);
    }

    /**
     * 设置空视图的事件监听器
     *
     * @param viewType
     * @param listener
     */
    public void setOnEmptyViewClickListener(int viewType, View.OnClickListener listener) {
        mLoadingStatusLayout.setOnEmptyViewClickListener(viewType, listener);
    }

    protected void disableLoadMore() {
        mAdapterWrapper.disableLoadMore();
    }

    protected void reset() {
        mAdapterWrapper.reset();
    }

    private void showLoadError() {
        mAdapterWrapper.showLoadError();
    }

    private void showLoadComplete() {
        mAdapterWrapper.showLoadComplete(showLoadCompleteStatus());
    }

    /**
     * Must return the list the wrapped adapter displays, because onSuccess clears it and adds to
     * it directly before notifying the wrapper.
     */
    protected abstract List<T> getItems();

    protected void notifyDataSetChanged() {
        mAdapterWrapper.notifyDataSetChanged();
    }

    protected void notifyItemChanged(int pos) {
        mAdapterWrapper.notifyItemChanged(pos);
    }

    protected void notifyItemRangeChanged(int pos, int count) {
        mAdapterWrapper.notifyItemRangeChanged(pos, count);
    }

    protected void notifyItemInserted(int pos) {
        mAdapterWrapper.notifyItemInserted(pos);
    }

    protected void notifyItemRanggeChanged(int pos, int count, Object o) {
        mAdapterWrapper.notifyItemRangeChanged(pos, count, o);
    }

    protected void notifyItemRemoved(int pos) {
        mAdapterWrapper.notifyItemRemoved(pos);
    }

    private void notifyWrapperDataSetChanged() {
        mAdapterWrapper.notifyWrapperDataSetChanged();
    }

    private void notifyWrapperItemRangeInserted(int positionStart, int itemCount) {
        mAdapterWrapper.notifyWrapperItemRangeInserted(positionStart, itemCount);
    }

    protected abstract RecyclerView.Adapter getAdapter();

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Passed to the wrapper's showLoadComplete after each page received with forward set to false.
     */
    protected boolean showLoadCompleteStatus() {
        return true;
    }

    protected boolean shouldRetry() {
        return true;
    }

    /**
     * Resets the cursor to 0 so that the next onSuccess replaces the list; unlike request, it does
     * not show the full-screen loading view.
     */
    public void refreshData() {
        disableLoadMore();
        mCurTimeline = DEFAULT_TIME_LINE;
        onRequest(mCurTimeline);
    }

    public void loadMore() {
        // Pull-to-refresh is switched off through setRefreshEnable while a page loads; onSuccess
        // and onFailure call onRefreshEnable when the result arrives.
        setRefreshEnable(false);
        onRequest(mCurTimeline);
    }

    /**
     * Implementations must call onSuccess or onFailure with the timeline they received, since
     * onFailure compares it with 0 to pick the error style.
     */
    protected abstract void onRequest(long timeline);

    protected void setCurTimeline(long timeline) {
        mCurTimeline = timeline;
    }

    protected void setRefreshEnable(boolean enable) {
        // override for activity pull to refresh
    }

    protected final void onFailure(long timeline, int errCode, String errMsg) {
        // Returns early when isActivityFinished reports true, so a late response does not update
        // the views.
        if (isActivityFinished()) {
            return;
        }

        // A failed first page (timeline 0) replaces the screen with the error view; a failed later
        // page only marks the footer.
        if (timeline == DEFAULT_TIME_LINE) {
            showError();
            onError(errCode, errMsg);
            onRefreshDisable();
        } else {
            showLoadError();
            onRefreshEnable();
        }
    }

    protected void onError(int errCode, String errMsg) {
        // over ride for error view
    }

    protected final void onSuccess(List<T> list, boolean forward, long timeline) {
        if (isActivityFinished()) {
            return;
        }

        // Branches on the stored cursor, not the timeline argument: 0 after request or refreshData
        // means replace, and any value above 0 means append.
        if (mCurTimeline <= 0) {
            if (list != null && list.size() > 0) {
                showContent();
                getItems().clear();
                getItems().addAll(list);
                onRefreshNotifyBeforeDataSetChanged();
                notifyWrapperDataSetChanged();
                onRefreshEnable();
                // reset runs before the load-complete and disable calls, so those footer states
                // are applied after it.
                reset();
                if (!forward) {
                    showLoadComplete();
                    // Short first pages end paging. With forward false, 4 items show load-complete
                    // and then disable load-more, while 6 items leave it enabled.
                    if (list.size() <= 5) {
                        disableLoadMore();
                    }
                }
                // The cursor advances only after a non-empty page; an empty or failed result keeps
                // its previous value.
                mCurTimeline = timeline;
            } else {
                showEmpty();
                onEmpty();
                onRefreshDisable();
            }
        } else {
            if (list != null && list.size() > 0) {
                // Captured before addAll, so the inserted range starts at the old end: 20 existing
                // items plus 10 new ones notifies positions 20 through 29.
                int size = getItems().size();
                getItems().addAll(list);
                notifyWrapperItemRangeInserted(size, list.size());
                onRefreshEnable();
                if (!forward) {
                    showLoadComplete();
                }
                mCurTimeline = timeline;
            } else {
                // An empty later page is reported in the footer the same way as a failed one.
                showLoadError();
                onRefreshEnable();
            }
        }
    }

    protected void onEmpty() {

    }

    protected void onRefreshDisable() {
        // override for activity pull to refresh
    }

    protected void onRefreshEnable() {
        // override for activity pull to refresh
    }

    protected void onRefreshNotifyBeforeDataSetChanged() {
        // override for activity pull to refresh
    }

    protected void initializePullToRefresh() {
        // override for activity pull to refresh
    }
}
