/*
 * Wraps a full-size WBView in a centered RelativeLayout and drives an HJPainter that uses that
 * view as its proxy. initPainter or startPainter must run first; until then, and again after
 * destroy, every element, range and clear call does nothing because painter is null. With auto
 * refresh on, each layout change passes the new size through updateRange, which rejects zero or
 * oversized values before resizing the painter and refreshing its elements.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;

import o.DensityUtils;
import o.Logger3;

public class WBHolderView extends RelativeLayout {

    private WBView whiteboardView;
    private HJPainter painter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by initPainter; only when true does onLayout push size changes to the painter.
     */
    private boolean autoRefresh = false;

    public WBHolderView(Context context) {
        super(context);
        setupViews(context);
    }

    public WBHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public WBHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        whiteboardView = new WBView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(whiteboardView, lp);
        setGravity(Gravity.CENTER);

        // Read once at construction; updateRange only uses the larger of the two, so a later
        // rotation does not change its limit.
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
    }

    public void initPainter(BitmapPool bitmapPool, boolean needRefresh) {
        autoRefresh = needRefresh;
        // The painter is built once; later calls only update autoRefresh and ignore the new pool,
        // until destroy clears painter.
        if (painter == null) {
            painter = HJPainter.build().setProxy(whiteboardView).setBitmapPool(bitmapPool).build();
        }
    }

    public void startPainter(BitmapPool bitmapPool) {
        // Leaves auto refresh off, so the caller must call updateRange itself to size the painter.
        initPainter(bitmapPool, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (painter != null && autoRefresh && changed) {
            int width = r - l;
            int height = b - t;
            Logger3.log("onLayout : hashcode = " + this.hashCode() + ", tag = " + this.getTag() + "------->"
                    + "w:" + width + " h:" + height);
            updateRange(width, height);
        }
    }

    public void updateRange(int width, int height) {
        if (painter != null) {
            // Example: a 1080 by 1920 screen gives maxP 1920 and maxPsr 2880, so a width of 3000
            // is ignored.
            int maxP = screenWidth > screenHeight ? screenWidth : screenHeight;
            // Sizes up to 1.5 times the larger screen dimension are accepted
            int maxPsr = maxP + (int) (maxP * 0.5F);
            Logger3.log("width = " + width);
            Logger3.log("height = " + height);
            if (width != 0 && width <= maxPsr && height != 0 && height <= maxPsr
                    && painter != null) {
                Logger3.log("really updateRange width:" + width + " height:" + height);
                painter.setRange(width, height);
                painter.refreshElements();
            }
        }
    }

    /**
     * Does not refresh the painter here, unlike deleteElement.
     */
    public void addElement(int descNo, String path) {
        Logger3.logWithTag("WBTEST", "mPainter addElement: localId = " + descNo);
        if (painter != null) {
            painter.addElement(descNo, path);
        }
    }

    public void deleteElement(int descNo) {
        Logger3.logWithTag("WBTEST", "mPainter deleteElement: localId = " + descNo);
        if (painter != null) {
            painter.removeElement(descNo);
            painter.refreshElements();
        }
    }

    public void clear() {
        if (painter != null) {
            painter.clear();
        }
    }

    public void destroy() {
        Logger3.logWithTag("WBTEST", "mPainter destroy");
        if (painter != null)
            painter.destroy();
        // Clearing the field turns later calls into no-ops and lets initPainter build a fresh
        // painter.
        painter = null;
    }
}
