/*
 * Shows one category of discount items, chosen by the "card_type" argument, in a pull-to-refresh
 * list fed by a Cursor loader whose id is that same card type. onActivityCreated builds the
 * adapter, starts or restarts the loader and registers a content observer on the category's URI.
 * onDestroyView destroys the loader and unregisters the observer. Content changes, pull-down and
 * resume all go through refresh, which reloads only when asked to restart and otherwise just
 * redraws the adapter. onLoadFinished swaps the new cursor into the adapter and switches the empty
 * view's state, and a row tap hands that row's data string to the optional fill callback.
 */
package com.quavivik.hjclass.activity.discount;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.DiscountCardListAdapter;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.DiscountDataLoader;
import com.quavivik.hjclass.widgets.ClassPullToRefreshListView;

import common.DiscountUris;
import common.FillEditorCallback;
import common.LogUtils;

public class DiscountSubFragment extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener
{

    /**
     * Card category from the arguments, 0 until they are read. It serves as the loader id and the
     * URI segment, and it picks the empty-list message (0, 1, 2, with other values falling back to
     * the card message).
     */
    private int mCardType = 0;

    DiscountCardListAdapter mAdapter = null;
    /**
     * Created in the constructor so the same instance exists for both registration and
     * unregistration.
     */
    DiscountChangeObserver mObserver = null;

    private LoaderManager mLoaderManager = null;
    /**
     * Id of the loader most recently built by onCreateLoader; loader callbacks are ignored unless
     * it equals mCardType.
     */
    private int mLoaderId;
    private FillEditorCallback mFillEditor = null;

    public DiscountSubFragment()
    {
        mObserver = new DiscountChangeObserver();
    }

    public void setFillEditorCallback(FillEditorCallback callback)
    {
        mFillEditor = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the method returns before mAdapter and mLoaderManager are set, so
        // every later refresh call returns at once because mLoaderManager stays null.
        Bundle param = getArguments();
        if (param == null)
        {
            return;
        }

        mCardType = param.getInt("card_type");
        LogUtils.d("mCardType:" + mCardType);
        mAdapter = new DiscountCardListAdapter(getActivity(), mCardType);
        pullToRefreshView.setAdapter(mAdapter);
        pullToRefreshView.setOnItemClickListener(this);
        mLoaderManager = getLoaderManager();
        // If a loader with this id is still alive and not reset, for example after the view was
        // rebuilt, it is restarted so it reloads with this fragment as its callback; otherwise
        // initLoader creates it.
        if (mLoaderManager.getLoader(mCardType) != null && !mLoaderManager.getLoader(mCardType).isReset())
        {
            LogUtils.i("");
            mLoaderManager.restartLoader(mCardType, null, this);
        }
        else
        {
            LogUtils.i("");
            mLoaderManager.initLoader(mCardType, null, this);
        }

        /* Register data observer */
        Uri urider = DiscountUris.buildUri(mCardType + "");
        getActivity().getContentResolver().registerContentObserver(urider, true, mObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // root and pullToRefreshView are inherited fields; changeEmptyView and onLoadFinished read
        // them later, so they must be set here before any load result arrives.
        root = inflater.inflate(R.layout.frag_discount_list, null);
        pullToRefreshView = (ClassPullToRefreshListView) root.findViewById(R.id.discount_listview);
        pullToRefreshView.setEmptyView(root.findViewById(R.id.empty_view));
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                LogUtils.i("");
                // A pull-down restarts the loader with an empty Bundle instead of null; that
                // non-null argument is the only thing updateServer changes.
                refresh(true,true);
                /* Do the update operation */
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                LogUtils.i("");
            }
        });

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // With both flags false, refresh only calls notifyDataSetChanged and does not start a
        // reload.
        refresh();
    }

    @Override
    public void onDestroyView()
    {
        if (mLoaderManager != null)
        {
            mLoaderManager.destroyLoader(mCardType);
        }
        getActivity().getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroyView();
    }

    public void refresh()
    {
        refresh(false, false);
    }

    /**
     * restart decides whether the loader runs again, and updateServer matters only when restart is
     * true. Traced: refresh(true, true) restarts with an empty Bundle, refresh(true, false)
     * restarts with null args, and refresh(false, true) only redraws.
     */
    public void refresh(boolean restart, boolean updateServer)
    {
        if (null == mLoaderManager)
        {
            return;
        }

        if (restart)
        {
            Bundle bundle = null;
            if (updateServer)
            {
                bundle = new Bundle();
            }
            if (mLoaderManager.getLoader(mCardType) != null && !mLoaderManager.getLoader(mCardType).isReset())
            {
                mLoaderManager.restartLoader(mCardType, bundle, this);
            }
            else
            {
                mLoaderManager.initLoader(mCardType, bundle, this);
            }
        }

        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mFillEditor != null)
        {
            // The pull-to-refresh list counts its header row as position 0, so subtracting one
            // maps list position 1 to adapter item 0. Empty or null strings are not passed on.
            String itemData = mAdapter.getItemData(position-1);
            if (itemData != null && !itemData.isEmpty())
            {
                mFillEditor.onFill(itemData);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        LogUtils.d("id:" + id + ", bundle:" + args);
        // Recorded before the activity check, so the id is updated even when no loader is
        // returned.
        mLoaderId = id;
        if (getActivity() == null)
        {
            return null;
        }

        return new DiscountDataLoader(getActivity(), id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        LogUtils.i("");
        if (mLoaderId != mCardType)
        {
            return;
        }

        LogUtils.i("cursor:" + cursor);

        // Any exception from the swap or the view updates is caught and printed, so a failure here
        // does not crash the fragment.
        try
        {
            if (null != cursor)
            {
                LogUtils.i("cursor.getCount():" + cursor.getCount());
            }

            // Stops the refresh indicator whether the cursor is null, empty or full.
            pullToRefreshView.onRefreshComplete();
            mAdapter.swapCursor(cursor);
            mAdapter.notifyDataSetChanged();
            // With at least one row, type 3 reaches the default branch of changeEmptyView and
            // hides all three state layouts; a null or empty cursor shows the empty message
            // instead.
            if (null != cursor && cursor.getCount() > 0)
            {
                LogUtils.i("");
                changeEmptyView(3);
            }
            else
            {
                LogUtils.i("");
                changeEmptyView(1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * emptyType 0 shows progress, 1 shows the per-category empty message, 2 shows the failure
     * layout, and any other value hides all three. The method returns silently if the view or the
     * empty view does not exist yet.
     */
    @Override
    public void changeEmptyView(int emptyType)
    {

        if (null == root)
            return;
        View emptyView = root.findViewById(R.id.empty_view);
        if (null == emptyView)
            return;
        View progressLayout = emptyView.findViewById(R.id.runing_running_ll);
        View loadFailedLayout = emptyView.findViewById(R.id.running_prompt_ll);
        View loadEmptyLayout = emptyView.findViewById(R.id.running_empty_ll);
        switch (emptyType)
        {
            case 0:
            {
                progressLayout.setVisibility(View.VISIBLE);
                loadFailedLayout.setVisibility(View.GONE);
                loadEmptyLayout.setVisibility(View.GONE);
                break;
            }
            case 1:
            {

                // Preset to the card message so a card type outside 0 to 2 still gets a text.
                String emptyString = getString(R.string.discount_str_empty_card);
                switch(mCardType)
                {
                    case 0:
                        emptyString = getString(R.string.discount_str_empty_card);
                        break;
                    case 1:
                        emptyString = getString(R.string.discount_str_empty_coupon);
                        break;
                    case 2:
                        emptyString = getString(R.string.discount_str_empty_code);
                        break;
                    default:
                        break;
                }

                TextView emptyTitle = (TextView) emptyView.findViewById(R.id.loading_empty_title_tv);
                emptyTitle.setText(emptyString);

                progressLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                loadEmptyLayout.setVisibility(View.VISIBLE);

                break;
            }
            case 2:
            {
                progressLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.VISIBLE);
                loadEmptyLayout.setVisibility(View.GONE);
                break;
            }
            default:
            {
                progressLayout.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                loadEmptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (mLoaderId != mCardType)
        {
            return;
        }
        // The adapter drops its cursor here, before the loader resets the data it supplied.
        mAdapter.swapCursor(null);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so onChange is
     * delivered on that thread.
     */
    class DiscountChangeObserver extends ContentObserver {

        public DiscountChangeObserver()
        {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);

            // A content change always reloads, with null loader args.
            refresh(true, false);
        }

    }
}
