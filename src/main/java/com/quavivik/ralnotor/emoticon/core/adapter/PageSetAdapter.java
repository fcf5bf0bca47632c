package com.quavivik.ralnotor.emoticon.core.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.emoticon.core.data.page.EmoticonPageSetEntity;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.notify.EmoticonDataChangeUpdateStrategy;
import com.quavivik.ralnotor.emoticon.core.widget.NoPreloadViewPager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.EmoticonGroupIds;
import common.PageEntity;

/**
 * PageSetAdapter ViewPage 数据绑定 Adapter 适配器
 */

public class PageSetAdapter extends PagerAdapter {

    private static final boolean DEBUG = false;

    /**
     * 单个视图设置 Page 实体的数据集
     */
    private final CopyOnWriteArrayList<PageSetEntity> mPageSetEntityList = new CopyOnWriteArrayList<>();

    /**
     * 本地化数据变化需要更新的位置和更新策略
     */
    private final HashMap<Integer, EmoticonDataChangeUpdateStrategy> mWillUpdatePositionMaps = new HashMap<>();

    /**
     * Held weakly so the adapter does not keep the pager alive. Once it is cleared, the current
     * item reads as 0 and restoring an item does nothing.
     */
    private WeakReference<NoPreloadViewPager> mViewPagerWeakReference;

    @SuppressWarnings("unused")
    public List<PageSetEntity> getPageSetEntityList() {
        return mPageSetEntityList;
    }

    //返回PageSet的开始位置
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        // Returns the global index of the set's first page, which is the sum of the page counts
        // before it. With counts 3, 2, 4 the third set starts at 5. An unknown, null or uuid-less
        // set also yields 0, the same as the first set.
        if (pageSetEntity == null || TextUtils.isEmpty(pageSetEntity.getUuid())) return 0;

        int i = 0;
        for (int start = 0; start < mPageSetEntityList.size(); start++) {
            if (start == mPageSetEntityList.size() - 1 && !pageSetEntity.getUuid().equals(mPageSetEntityList.get(start).getUuid())) {
                return 0;
            }
            if (pageSetEntity.getUuid().equals(mPageSetEntityList.get(start).getUuid())) {
                break;
            }
            i += mPageSetEntityList.get(start).getPageCount();
        }
        return i;
    }

    /**
     * 数据集合的添加
     */
    public void add(View view) {
        add(mPageSetEntityList.size(), view);
    }

    /**
     * 数据集合的添加
     */
    public void add(int position, View view) {
        // Wraps the view as a one-page set without preload. Unlike the PageSetEntity overloads
        // this does not notify, so the pager sees the page only after a later
        // notifyDataSetChanged.
        PageSetEntity<Object> pageSetEntity = new PageSetEntity.Builder<>().setPageEntity(new PageEntity<>(view)).setPreload(false).build();
        mPageSetEntityList.add(position, pageSetEntity);
    }

    /**
     * 数据集合的添加
     */
    public void add(PageSetEntity pageSetEntity) {
        add(mPageSetEntityList.size(), pageSetEntity);
    }

    /**
     * 数据集合的批量添加
     */
    @SuppressWarnings("unused")
    public void add(List<PageSetEntity> pageSetEntityList) {
        mPageSetEntityList.addAll(pageSetEntityList);
        notifyDataSetChanged();
    }

    /**
     * 数据集合的添加
     */
    public void add(int position, PageSetEntity pageSetEntity) {
        if (pageSetEntity == null) return;
        mPageSetEntityList.add(position, pageSetEntity);
        notifyDataSetChanged();
    }

    /**
     * 数据集合的局部获取
     */
    @SuppressWarnings("unused")
    public PageSetEntity get(int position) {
        return mPageSetEntityList.get(position);
    }

    /**
     * 数据集合局部删除
     */
    @SuppressWarnings("unused")
    public void remove(int position) {
        mPageSetEntityList.remove(position);
        notifyDataSetChanged();
    }

    @SuppressWarnings("all")
    public void setViewPagerWeakReference(WeakReference<NoPreloadViewPager> viewPagerWeakReference) {
        mViewPagerWeakReference = viewPagerWeakReference;
    }

    public void pagerWillLayoutNewItem(int currentItem, String action) {
        try {
            log("pagerWillLayoutNewItem: " + currentItem + " action: " + action);
            if (mPageSetEntityList.isEmpty()) {
                return;
            }
            final int positionZero = 0;  // 第一个页面集的位置
            PageSetEntity recentPageSetEntity = mPageSetEntityList.get(positionZero);
            // Set 0 starts at 0, so this is the first page of set 1. With 4 pages in set 0 it is
            // 4, and any currentItem up to 7 (4 + 2 + minCountSafe) is in range.
            int secondPagePosition = getPageSetStartPosition(recentPageSetEntity) + recentPageSetEntity.getPageCount();
            int minCountSafe = 1;
            if (currentItem - 2 - minCountSafe <= secondPagePosition) {
                if (!mWillUpdatePositionMaps.containsKey(positionZero)) {
                    return;
                }
                EmoticonDataChangeUpdateStrategy strategy = mWillUpdatePositionMaps.get(positionZero);
                // A LAZY_UPDATE_NEXT_OPEN change stays pending, not reloaded, while the pager
                // shows a page at or before set 1's start.
                if (getLastShowItem() <= secondPagePosition && strategy == EmoticonDataChangeUpdateStrategy.LAZY_UPDATE_NEXT_OPEN) {
                    return;
                }
                update(positionZero);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(final int position) {
        log("========update: " + position);
        if (!mWillUpdatePositionMaps.containsKey(position)) {
            return;
        }
        log("========update start : " + position);
        // The entry is removed before posting, so repeated calls within the 100 ms delay schedule
        // only one reload.
        mWillUpdatePositionMaps.remove(position);
        // new Handler() binds to the calling thread's Looper, so this must be called on a Looper
        // thread. The reload runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePageSetSync(position, true);
            }
        }, 100);
    }

    /**
     * 更新指定位置的页面集
     */
    @SuppressWarnings("unused")
    public void updatePageSetSync(int position, boolean forceUpdate) {
        // A position at or past the end of the list is ignored.
        if (mPageSetEntityList.size() == 0 || mPageSetEntityList.size() < position) {
            log("update: updatePageSetSync but mPageSetEntityList is Empty");
            return;
        }

        if (mPageSetEntityList.size() <= position) {
            log("update: updatePageSetSync but ArrayIndexOutOfBoundsException");
            return;
        }

        // Without force, only a position with a pending change is reloaded. Either way the pending
        // entry is cleared.
        if (!forceUpdate && !mWillUpdatePositionMaps.containsKey(position)) {
            return;
        }

        mWillUpdatePositionMaps.remove(position);

        // Read before the reload and notify, since re-creating the pages may move the pager.
        int currentItem = getLastShowItem();
        // The set here must be an EmoticonPageSetEntity. A plain set, such as one from add(View),
        // fails this cast.
        EmoticonPageSetEntity pageSetEntity = (EmoticonPageSetEntity) mPageSetEntityList.get(position);
        int start = getPageSetStartPosition(pageSetEntity);
        int beforePageCount = pageSetEntity.getPageCount();
        pageSetEntity.reload();
        int afterPageCount = pageSetEntity.getPageCount();
        notifyDataSetChanged();

        // On a page-count change, an item at or before the set's start stays put and a later one
        // shifts by the difference. Example: the set starts at 5 and grows from 3 to 5 pages, so
        // item 10 becomes 12.
        if (afterPageCount != beforePageCount) {
            log("update: page change currentItem: " + currentItem);
            if (currentItem <= start) {
                restoreLastItem(Math.max(0, currentItem));
            } else {
                restoreLastItem(Math.max(0, afterPageCount - beforePageCount + currentItem));
            }
        }

    }

    private int getLastShowItem() {
        try {
            if (mViewPagerWeakReference != null && mViewPagerWeakReference.get() != null) {
                return mViewPagerWeakReference.get().getCurrentItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void restoreLastItem(int position) {
        try {
            log("restoreLastItem: " + position);
            if (mViewPagerWeakReference != null && mViewPagerWeakReference.get() != null) {
                mViewPagerWeakReference.get().setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void onChangeByGroupId(@NonNull String groupId, @NonNull EmoticonDataChangeUpdateStrategy strategy) {
        // The position-one group always reloads at once. The position-zero group reloads at once
        // only for FORCE_UPDATE; otherwise it waits for pagerWillLayoutNewItem or update(0).
        if (TextUtils.equals(groupId, EmoticonGroupIds.INSTANCE.getPositionOneGroupId())) {
            mWillUpdatePositionMaps.put(1, strategy);
            updatePageSetSync(1, true);
        } else if (TextUtils.equals(groupId, EmoticonGroupIds.INSTANCE.getPositionZeroGroupId())) {
            mWillUpdatePositionMaps.put(0, strategy);
            if (strategy == EmoticonDataChangeUpdateStrategy.FORCE_UPDATE) {
                updatePageSetSync(0, true);
            }
        }

    }

    /**
     * Maps a global position to a page inside its set. With counts 3 and 2, position 4 is page 1
     * of the second set. A set that reports pages but holds none yields EMPTY_PAGE_ENTITY, and a
     * position past the total yields null.
     */
    public PageEntity getPageEntity(int position) {
        int offset = position;
        for (PageSetEntity pageSetEntity : mPageSetEntityList) {
            if (pageSetEntity.getPageCount() > offset) {
                if (pageSetEntity.getPageEntityList().size() == 0) {
                    return PageEntity.EMPTY_PAGE_ENTITY;
                }
                return (PageEntity) pageSetEntity.getPageEntityList().get(offset);
            }
            offset -= pageSetEntity.getPageCount();
        }
        return null;
    }

    public PageSetEntity getPageSet(int position) {
        int offset = position;
        for (PageSetEntity pageSetEntity : mPageSetEntityList) {
            if (pageSetEntity.getPageCount() > offset) {
                return pageSetEntity;
            }
            offset -= pageSetEntity.getPageCount();
        }
        return null;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity pageSetEntity : mPageSetEntityList) {
            count += pageSetEntity.getPageCount();
        }
        return count;
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be showed.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        log("instantiateItem: " + position);
        View view = null;
        try {
            PageEntity pageEntity = getPageEntity(position);
            if (pageEntity == PageEntity.EMPTY_PAGE_ENTITY) {
                log("instantiateItem -- EMPTY_PageEntity : " + position);
                view = getPageSet(position).getEmptyView(container.getContext());
            } else {
                view = pageEntity.createView(container, position, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null return leaves this position without a page.
        if (view == null) {
            log("instantiateItem -- view null : " + position);
            return null;
        }
        view.setTag(position);
        try {
            container.addView(view);
        } catch (IllegalStateException e) {
            try {
                ViewGroup viewParentGroup = (ViewGroup) view.getParent();
                viewParentGroup.removeView(view);
                container.removeView(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                container.addView(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        log("destroyItem: " + position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        log("getItemPosition: " + object);
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all live pages, so
        // reloads and inserts show without per-item tracking.
        return POSITION_NONE;
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(View, int)}. This method is
     * required for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    private void log(String stringBuilder) {
        if (DEBUG) {
            System.out.println("PageSetAdapter |***| " + stringBuilder);
        }
    }
}
