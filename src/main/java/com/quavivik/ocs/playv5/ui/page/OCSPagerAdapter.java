/*
 * Supplies the ViewPager with one BasePageView per position, keeps every live view in a cache
 * keyed by position, and registers each view with PageViewRegistry until it is destroyed or the
 * adapter is released. instantiateItem also makes sure AudioEffectManager holds a PageViewModel
 * for the page, keyed by page number minus one. Two rebuild paths go through notifyDataSetChanged.
 * In the first, getItemPosition marks the current page POSITION_NONE and sets mShouldRefresh, so
 * destroyItem keeps the view cached and instantiateItem puts the same object back. In the second,
 * resetCachePage queues every cached position so those views are replaced by new ones.
 * setPrimaryItem resets the page being left and shows the new one.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;
import com.quavivik.ocs.playv5.model.PageViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.AudioEffectManager;
import o.CommandListener;
import o.GestureListener;
import common.OCSManager;
import core.PageViewRegistry;
import common.RecordManager;

/**
 * 课件播放内容适配器
 */
public class OCSPagerAdapter extends PagerAdapter {

    private Context mContext;

    private int mPageCount;

    /**
     * -1 means no primary page yet; cache lookups with it find nothing, so timer and current-page
     * calls do nothing until setPrimaryItem runs.
     */
    private int mCurrentPosition = -1;

    private CommandListener mCommand;

    private GestureListener mGestureListener;

    /**
     * Last value from setViewsLock; instantiateItem also applies it to views created later.
     */
    private boolean mLock;

    /**
     * Start index given at construction; setPrimaryItem consumes it once by setting it to -1.
     */
    private int mPageIndex;

    /**
     * True from the moment getItemPosition flags the current page until the next setPrimaryItem;
     * while set, destroyItem skips cleanup and instantiateItem reuses the cached view.
     */
    private boolean mShouldRefresh;

    private ArrayMap<Integer, BasePageView> mPageViewCache = new ArrayMap<>();

    /**
     * Positions queued by resetCachePage for a new view; each entry is removed when its position
     * is rebuilt inside a container.
     */
    private List mClearCacheIndex;

    /**
     * Handed to every page's save model, so all pages share one bitmap pool.
     */
    private RecycleBitmapPool mPool;

    public OCSPagerAdapter(Context context, int pageCount,int pageIndex, CommandListener commad,
                           RecycleBitmapPool pool) {
        mContext = context;
        mPageCount = pageCount;
        mPageIndex = pageIndex;
        mCommand = commad;
        mPool = pool;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo info = OCSManager.getInstance().getPageInfo(position);
        if(info != null){
        	// Page numbers are one-based here: page number 3 becomes model key 2.
        	int pageValue = info.getPageNumber();
        	pageValue --;
            if(AudioEffectManager.getInstance().getPageModel(pageValue) == null){
            	AudioEffectManager.getInstance().setPageModel(pageValue, new PageViewModel());
            }
        }
        BasePageView pageView = null;
        int toClearCache = -1;
        if (mClearCacheIndex != null) {
            // This is an index within the queue, not a position, and is -1 when the position is
            // not queued; remove(int) below drops the entry by that index.
            toClearCache = mClearCacheIndex.indexOf(position);
        }
        if (mShouldRefresh) {
            pageView = mPageViewCache.get(position);
        }
        // A queued position always gets a new view, even when a cached one exists.
        if ((pageView == null) || (toClearCache >= 0)) {
            OCSPageSaveModel model = new OCSPageSaveModel();
            model.mPool = mPool;
            pageView = new BasePageView(mContext, info, mCommand, model);
            pageView.setPagerAdapter(this);
            pageView.setGestureListener(mGestureListener);
        }
        if (container != null) {
            container.addView(pageView);
            // 请求清掉该页缓存
            if (toClearCache >= 0) {
                // Only reached with a container; without one, the position stays queued.
                pageView.enterPage(true);
                mClearCacheIndex.remove(toClearCache);
            }
        }
        // put replaces any older view at this position.
        mPageViewCache.put(position, pageView);
        PageViewRegistry.getInstance().register(pageView);
        pageView.setLock(mLock);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            if (object instanceof BasePageView) {
                BasePageView pageView = (BasePageView) object;
                PageInfo info = OCSManager.getInstance().getPageInfo(position);
                // During a refresh pass the view stays cached and registered and only leaves the
                // container, so instantiateItem can put the same object back.
                if (!mShouldRefresh) {
                    mPageViewCache.remove(position);
                    pageView.pausePage();
                    if(info != null)
                        AudioEffectManager.getInstance().removePageModel(info);
                    PageViewRegistry.getInstance().unregister(pageView);
                }
            }
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mShouldRefresh = false;
        // A repeated call for the same position only clears the refresh flag.
        if (mCurrentPosition == position) {
            return;
        }

        BasePageView toHidePageView = getPageViewCache(mCurrentPosition);
        if (toHidePageView != null) {
            toHidePageView.resetPage();
        }
        // hide previous page

        mCurrentPosition = position;
        // One-time skip: with a start index of 3, the first primary call at position 0 records
        // position 0, sets mPageIndex to -1 and returns without showing page 0; later calls behave
        // normally.
        if (position == 0 && mPageIndex > 0) {
            mPageIndex = -1;
            return;
        }

        BasePageView toShowPageView = (BasePageView) object;
        // If the view that was just reset is the same object, it is not shown again.
        if (toHidePageView != object) {
            toShowPageView.showPage(); // show current page
            toShowPageView.initTriggers();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (mClearCacheIndex != null && object instanceof BasePageView) {
            BasePageView view = (BasePageView) object;
            PageInfo info = view.getPageInfo();
            if (info != null) {
                // Compares page number minus one against the queued positions.
                int index = info.getPageNumber() - 1;
                if (mClearCacheIndex.indexOf(index) >= 0) {
                    return POSITION_NONE;
                }
            }
        }
        BasePageView cachePageView = mPageViewCache.get(mCurrentPosition);
        if (cachePageView != null && cachePageView.equals(object)) {
            // Returning POSITION_NONE for the live current page makes ViewPager destroy and
            // re-instantiate it; the flag turns that into a reuse rather than a rebuild.
            mShouldRefresh = true;
            return POSITION_NONE;
        }

        // Every other page keeps its place (POSITION_UNCHANGED by default).
        return super.getItemPosition(object);
    }

    public void onTimerUpdate(long time) {
        BasePageView pageView = getPageViewCache(mCurrentPosition);
        if (pageView != null) {
            // The time is narrowed to int before it reaches the page.
            pageView.onPlayTimeChanged((int) time);
        }
    }

    public BasePageView getPageViewCache(int position) {
        return mPageViewCache.get(position);
    }

    public BasePageView getCurrentPageView() {
        return getPageViewCache(mCurrentPosition);
    }

    public void release() {
        BasePageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.resetPage();
        }

        // Every cached view is paused and unregistered, then the cache and the shared audio-effect
        // and record state are cleared.
        if (mPageViewCache != null) {
            for (Integer key : mPageViewCache.keySet()) {
                pageView = mPageViewCache.get(key);
                pageView.pausePage();
                PageViewRegistry.getInstance().unregister(pageView);
            }
            mPageViewCache.clear();
        }

        AudioEffectManager.getInstance().clear();

        RecordManager.getInstance().clear();
    }

    public void resetCachePage() {
        if (mPageViewCache == null) {
            return;
        }

        Set<Integer> keys = mPageViewCache.keySet();
        if ((keys == null) || (keys.size() <= 0)) {
            return;
        }

        // Snapshot of the cached positions; notifyDataSetChanged then makes getItemPosition return
        // POSITION_NONE for those pages.
        mClearCacheIndex = new ArrayList<Integer>();
        for (int index : keys) {
            mClearCacheIndex.add(index);
        }
        notifyDataSetChanged();
    }

    public void setGestureListener(GestureListener listener) {
        mGestureListener = listener;
    }

    public void changeItemViewsTouchMode() {
        for(Map.Entry<Integer, BasePageView> entry : mPageViewCache.entrySet()){
            BasePageView pageView = entry.getValue();
            if(pageView == null){
                continue;
            }
        }
    }

    public void setViewsLock(boolean lock) {
        // Stored first so that pages instantiated later get the same lock.
        mLock = lock;
        for(Map.Entry<Integer, BasePageView> entry : mPageViewCache.entrySet()){
            BasePageView pageView = entry.getValue();
            if(pageView == null){
                continue;
            }
            pageView.setLock(lock);
        }
    }
}
