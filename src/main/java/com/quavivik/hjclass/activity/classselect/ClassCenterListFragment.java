/*
 * Shows a pull-to-refresh list of classes fed by a ClassListLoader cursor built from the current
 * ClassFilter, and opens a class intro when a card is tapped. The filter is set with setCondition
 * and survives recreation through the saved-state bundle. onCreateLoader reads it each time the
 * loader restarts. Pulling down resets its page index and reloads; pulling up restarts the loader
 * as it is. onLoadFinished swaps in the cursor, decides from the loader's show-more flag whether
 * pulling up is allowed, and sets the empty view's status. An optional banner header is fetched on
 * a background thread and shown through a main-thread handler.
 */
package com.quavivik.hjclass.activity.classselect;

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
import com.quavivik.hjclass.enums.ClassFlagEnum;
import com.quavivik.hjclass.loader.ClassListLoader;
import com.quavivik.hjclass.model.ClassFilter;
import com.quavivik.hjclass.utils.network.ResponseResult;
import com.quavivik.hjclass.widgets.CommonEmptyView;

import common.ActivityStatsTracker;
import o.ActivityAnimator;

/**
 * A page of the class centre: the classes that match a condition (category, flag, keyword, order),
 * from the server through the class-list table, page by page (pull up for the next page, pull down
 * to start again). A card opens the class's intro.
 */
public class ClassCenterListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Every restart uses this one id, so each restart replaces this fragment's previous load.
     */
    protected static final int LOADER_ID = 2;

    protected PullToRefreshListView mListView;
    protected CommonEmptyView mEmptyView;
    protected View mRoot;
    protected ClassListAdapter mAdapter;
    /**
     * The query condition; it is null until setCondition runs or saved state restores it.
     * onCreateLoader hands the loader whatever it holds at restart time.
     */
    protected ClassFilter mFilter;
    /** When false, nothing loads until refresh() is called. */
    protected boolean isAutoLoading = true;
    protected LoaderManager loaderManager;
    protected ClassListLoader mListLoader;
    /**
     * This class only reads it: it is passed to the loader and to every restart.
     */
    protected Bundle mBundle;

    protected View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks from a class card view are handled; any other view given this listener
            // is ignored.
            if (v.getId() == R.id.classCardView) {
                handlerClassCardClickClistener(v);
            }
        }
    };

    protected PullToRefreshBase.OnRefreshListener2<ListView> pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a filter there is nothing to query, so only the refresh spinner is stopped.
            if (mFilter == null) {
                mListView.onRefreshComplete();
                return;
            }
            // Going back to the first page before reloading makes pull-down start the list over.
            mFilter.resetPageIndex();
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarts with the filter unchanged; moving past the first page is left to the loader
            // and the filter's own state.
            loaderManager.restartLoader(LOADER_ID, mBundle, ClassCenterListFragment.this);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the later restarts made from the listeners and from refresh().
        loaderManager = getLoaderManager();
        mRoot = inflater.inflate(R.layout.frag_class_center_list, container, false);
        mEmptyView = (CommonEmptyView) mRoot.findViewById(R.id.class_list_empty_view);
        mListView = (PullToRefreshListView) mRoot.findViewById(R.id.class_list);
        mListView.setEmptyView(mEmptyView);
        if (savedInstanceState != null) {
            // A saved filter replaces any condition set before the view was created, so a
            // recreated fragment queries the same classes.
            mFilter = (ClassFilter) savedInstanceState.getSerializable("ClassFilter");
        }
        return mRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores null when no condition is set, and it restores as null.
        outState.putSerializable("ClassFilter", mFilter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only once the view exists, and it has no cursor until the first
        // load finishes.
        newAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(pullListener);
        mEmptyView.setEventListener(new CommonEmptyView.EventListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        // With auto-loading off, the list stays empty until refresh() is called.
        if (isAutoLoading) {
            loaderManager.restartLoader(LOADER_ID, mBundle, this);
        }
    }

    /** The list's adapter; it starts without a cursor. */
    protected void newAdapter() {
        mAdapter = new ClassListAdapter(getActivity(), null, false, itemOnClickListener);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A new loader is built on each restart and reads mFilter at that moment; onLoadFinished
        // queries the loader stored here.
        mListLoader = new ClassListLoader(getActivity(), mFilter, mBundle);
        return mListLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the fragment is detached, or before its view exists, are
        // dropped.
        if (isDetached() || mListView == null) {
            return;
        }
        mListView.onRefreshComplete();
        // BOTH allows pulling up for another page; PULL_FROM_START is used once the loader reports
        // nothing more.
        mListView.setMode(mListLoader.isShowMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter.swapCursor(data);
        ResponseResult result = mListLoader.getRequestResult();
        String tips = null;
        // A non-zero server status shows the load-error text; status 0, or no request result at
        // all, leaves tips null.
        if (result != null && result.getStatus() != 0) {
            tips = getResources().getString(R.string.prompt_load_data_error);
        }
        mEmptyView.setStatus(mListLoader.getResultStatus(), tips);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /** A card's tag is its class id: the class's intro opens. */
    protected void handlerClassCardClickClistener(View v) {
        String classId = String.valueOf(v.getTag());
        if (TextUtils.isEmpty(classId)) {
            return;
        }
        // The click is recorded before the intro screen is opened.
        ActivityStatsTracker.trackClassClick(getActivity(), classId);
        Intent intent = new Intent(getActivity(), ClassIntroActivity.class);
        intent.putExtra("class_id", classId);
        startActivity(intent);
        // Called after startActivity so the enter transition applies to the intro screen.
        ActivityAnimator.playEnterAnimation(getActivity());
    }

    /**
     * Affects the first load only when it is called before onActivityCreated.
     */
    public void setAutoLoading(boolean isAutoLoading) {
        this.isAutoLoading = isAutoLoading;
    }

    /** Loads the first page again. */
    public void refresh() {
        // The page index is not reset here; pull-down resets it before calling this method.
        mEmptyView.setStatus(0);
        loaderManager.restartLoader(LOADER_ID, mBundle, this);
    }

    /**
     * Shorthand for category 0, no keyword and order 0/0.
     */
    public void setCondition(ClassFlagEnum classFlag) {
        setCondition(0, classFlag, null, 0, 0);
    }

    /**
     * Replaces the whole filter, page state included, but does not reload; call refresh(), or call
     * this before onActivityCreated so the auto-load picks it up.
     */
    public void setCondition(int categoryId, ClassFlagEnum classFlag, String key, int orderBy, int orderDir) {
        mFilter = new ClassFilter();
        mFilter.categoryId = categoryId;
        mFilter.classFlag = classFlag;
        mFilter.keyword = key;
        mFilter.orderBy = orderBy;
        mFilter.orderDir = orderDir;
    }

    /**
     * Set by showBanner; loadActiveBanner does nothing until then.
     */
    private boolean bannerEnabled;
    private android.widget.ImageView banner;

    /** The list shows the category's activity banner above its classes (see loadActiveBanner). */
    public void showBanner() {
        bannerEnabled = true;
    }

    /**
     * Asks the server for the activity banner of a category (and sub-category, may be null); a banner
     * with a picture shows at the top of the list and opens its link.
     */
    public void loadActiveBanner(final String categoryId, final String subCategoryId) {
        // It also needs the view: before onCreateView, mListView is null and the call returns.
        if (!bannerEnabled || mListView == null) {
            return;
        }
        // The header view is added to the list only once; later calls reuse it and only update it.
        if (banner == null) {
            banner = new android.widget.ImageView(getActivity());
            banner.setId(R.id.class_center_banner);
            banner.setAdjustViewBounds(true);
            banner.setVisibility(View.GONE);
            mListView.getRefreshableView().addHeaderView(banner);
        }
        // A Handler made without arguments binds to the calling thread's looper, so this method
        // must be called on the main thread for the view updates below to run there.
        final android.os.Handler main = new android.os.Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.net.Uri.Builder url = android.net.Uri.parse(common.ApiUrls.BASE_URL + "classcenter/activebanner").buildUpon()
                        .appendQueryParameter("categoryId", categoryId);
                if (subCategoryId != null) {
                    url.appendQueryParameter("subCategoryId", subCategoryId);
                }
                org.json.JSONObject content = null;
                try {
                    // Any network or JSON failure leaves content null, which is handled like a
                    // reply that has no banner.
                    content = new org.json.JSONObject(o.HttpHelper.get(url.build().toString())).optJSONObject("content");
                } catch (Exception e) {
                    content = null;
                }
                // Empty strings mean no banner: an empty image hides the header.
                final String image = content == null ? "" : content.optString("image_url");
                final String link = content == null ? "" : content.optString("link");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left its activity while the request ran; if so,
                        // nothing is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        banner.setVisibility(TextUtils.isEmpty(image) ? View.GONE : View.VISIBLE);
                        if (!TextUtils.isEmpty(image)) {
                            banner.setTag(link);
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image, banner);
                            banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The link captured from this reply is used; a later call
                                    // installs a new listener.
                                    o.FreeClassLauncher.open(getActivity(), link);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }
}
