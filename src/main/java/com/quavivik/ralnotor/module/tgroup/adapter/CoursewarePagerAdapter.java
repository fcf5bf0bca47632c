/*
 * Shows a courseware's pages as CoursewareViews and keeps the drawings over them. Drawings arrive
 * through addElement, deleteElement and clearElement and land in the WBCacheVo. The cache's
 * listener passes each change on to the page's view if that view exists now, and instantiateItem
 * replays a page's cached drawings when its view is built later. setPptVo drops the drawings when
 * the courseware changes, and getItemPosition makes the pager rebuild pages built for another one.
 * Preview results from loadPPTImage come back through this adapter to previewListener.
 */
package com.quavivik.ralnotor.module.tgroup.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.tgroup.ppt.object.PptVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareView;

import java.util.Map;

/**
 * The page images of a courseware, one CoursewareView a page. The drawings over the pages (1-based) are kept in
 * one WBCacheVo whose changes reach the page's view while it exists; a page's image is loaded when asked.
 */
public class CoursewarePagerAdapter extends PagerAdapter implements CoursewareView.OnPPTPreviewListener {
    private final Context context;
    /**
     * Holds only the views the pager has built, keyed by 0-based position.
     */
    private final SparseArray<CoursewareView> views = new SparseArray<>();
    private final WBCacheVo cacheVo = new WBCacheVo();
    private PptVo pptVo;
    private CoursewareView.OnPPTPreviewListener previewListener;

    public CoursewarePagerAdapter(Context context) {
        this.context = context;
        cacheVo.setCacheChangedListener(new WBCacheVo.OnCacheChangedListener() {
            @Override
            public void onCacheAdd(int page, int elementId, String elementJson) {
                // Cache pages are 1-based and views 0-based, so page 3's change goes to
                // views.get(2). A page with no view gets it later, from instantiateItem.
                CoursewareView view = views.get(page - 1);
                if (view != null) {
                    view.getWhiteBoardView().addElement(elementId, elementJson);
                }
            }

            @Override
            public void onCacheDel(int page, int index) {
                CoursewareView view = views.get(page - 1);
                if (view != null) {
                    view.getWhiteBoardView().deleteElement(index);
                }
            }

            @Override
            public void onCacheClear(int page) {
                CoursewareView view = views.get(page - 1);
                if (view != null) {
                    view.getWhiteBoardView().clear();
                }
            }
        });
    }

    public void setPptVo(PptVo pptVo) {
        // The check compares references, so setting the same PptVo object again keeps the
        // drawings, and any other object, null included, clears them.
        if (this.pptVo != pptVo) {
            cacheVo.clear();
        }
        this.pptVo = pptVo;
    }

    public void setPptPreviewListener(CoursewareView.OnPPTPreviewListener listener) {
        this.previewListener = listener;
    }

    public WBCacheVo getCacheVo() {
        return cacheVo;
    }

    @Override
    public int getCount() {
        // With no courseware set the pager has no pages.
        return pptVo == null ? 0 : pptVo.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CoursewareView view = new CoursewareView(context);
        // The tag records the courseware this view was built for, which getItemPosition compares.
        view.setTag(pptVo);
        container.addView(view);
        views.put(position, view);
        // Replays page position + 1's cached drawings, so a page built after its drawings arrived
        // still shows them.
        for (Map.Entry<Integer, String> e : cacheVo.getElements(position + 1).entrySet()) {
            view.getWhiteBoardView().addElement(e.getKey(), e.getValue());
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CoursewareView view = (CoursewareView) object;
        container.removeView(view);
        view.release();
        // The entry is removed only if it still points at this view, because a view built anew for
        // the same position may already have taken its place.
        if (views.get(position) == view) {
            views.remove(position);
        }
    }

    /** Pages of another courseware are built anew. */
    @Override
    public int getItemPosition(Object object) {
        return ((View) object).getTag() == pptVo ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /** Loads the image of the 0-based page if its view is there. */
    public void loadPPTImage(int position) {
        CoursewareView view = views.get(position);
        if (view != null && pptVo != null && position < pptVo.getPageCount()) {
            // Passing this adapter as the listener routes the load result through
            // onPPTPreviewFailed and onPPTPreviewSuccess to previewListener.
            view.load(pptVo.getPageUrl(position), position, this);
        }
    }

    /** The page image's size once loaded, else null. */
    public Pair<Integer, Integer> getPageSize(int position) {
        CoursewareView view = views.get(position);
        int[] size = view == null ? null : view.getImageSize();
        return size == null ? null : new Pair<>(size[0], size[1]);
    }

    public void reLayoutWhiteBoard(int position, int width, int height) {
        CoursewareView view = views.get(position);
        if (view != null) {
            view.reLayoutWhiteBoard(width, height);
        }
    }

    /**
     * Page is 1-based. The cache's listener then draws the element on the page's view if it is
     * built.
     */
    public void addElement(int page, int elementId, String content) {
        cacheVo.addElement(page, elementId, content);
    }

    public void deleteElement(int page, int elementId) {
        cacheVo.deleteElement(page, elementId);
    }

    public void clearElement(int page) {
        cacheVo.clear(page);
    }

    /** Drops all drawings. */
    public void clear() {
        cacheVo.clear();
    }

    /** Lets the page views' painters go. */
    public void destroy() {
        // Only the views are released. The drawings stay in the cache, and with the map empty,
        // later cache changes reach no view.
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).release();
        }
        views.clear();
        previewListener = null;
    }

    @Override
    public void onPPTPreviewFailed(int pagerPosition) {
        // After destroy the listener is null, so results that arrive late are dropped.
        if (previewListener != null) {
            previewListener.onPPTPreviewFailed(pagerPosition);
        }
    }

    @Override
    public void onPPTPreviewSuccess(int position, int width, int height) {
        if (previewListener != null) {
            previewListener.onPPTPreviewSuccess(position, width, height);
        }
    }
}
