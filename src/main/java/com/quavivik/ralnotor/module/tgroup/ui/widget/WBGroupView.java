/*
 * Keeps the whiteboard state here and mirrors only the current page into the painting holder. Page
 * order lives in a list of ids and each page's elements in an insertion-ordered map, so
 * setCurrentWbId can clear the holder and replay a page's elements in the order they arrived.
 * Element edits update the stored map first and reach the holder only when they target the current
 * page. Taps and size changes go to the listener, and size changes also go to the holder.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's whiteboard: its pages in order, the elements of each page, and the page shown, painted by one
 * WBHolderView. Turning to another page repaints that page's elements. The listener hears page turns (zero-based
 * page, its id, the page count), taps and size changes.
 */
public class WBGroupView extends FrameLayout {
    public interface WhiteBoardListener {
        void onPageChanged(int page, int wbId, int size);

        void onClick();

        void onSizeChanged(int width, int height);
    }

    private final List<Integer> wbIds = new ArrayList<>();
    /**
     * Maps a page id to its elements. The inner maps are LinkedHashMaps so replay keeps arrival
     * order, and putting an existing element id replaces its content in place.
     */
    private final Map<Integer, Map<Integer, String>> elements = new HashMap<>();
    private final WBHolderView holder;
    private WhiteBoardListener listener;
    /**
     * -1 means that no page is shown.
     */
    private int currentWbId = -1;

    public WBGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = new WBHolderView(context);
        addView(holder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.startPainter(null);
    }

    public void setWhiteBoarListener(WhiteBoardListener listener) {
        this.listener = listener;
    }

    public int getWbCount() {
        return wbIds.size();
    }

    public List<Integer> getWbIds() {
        return new ArrayList<>(wbIds);
    }

    public int getCurrentWbId() {
        return currentWbId;
    }

    /** The elements of a page (element id to content), in the order added. */
    public Map<Integer, String> getElements(int wbId) {
        Map<Integer, String> page = elements.get(wbId);
        // An unknown page gets a fresh empty map that is not stored, so changes made to it are
        // lost; deleteElement on such a page does nothing.
        return page == null ? new LinkedHashMap<Integer, String>() : page;
    }

    public void clearWhiteBoards() {
        wbIds.clear();
        elements.clear();
        currentWbId = -1;
        holder.clear();
    }

    public void addWb(int wbId) {
        if (!wbIds.contains(wbId)) {
            wbIds.add(wbId);
        }
    }

    /**
     * This replaces only the order; stored elements and the current page are left as they were.
     */
    public void setWbIds(List<Integer> ids) {
        wbIds.clear();
        if (ids != null) {
            wbIds.addAll(ids);
        }
    }

    /** Adds the page after another one (at the end when that one is unknown). */
    public void addPage(int wbId, int afterWbId) {
        if (wbIds.contains(wbId)) {
            return;
        }
        int index = wbIds.indexOf(afterWbId);
        // Example: with pages [5, 7], addPage(9, 5) finds index 0 and inserts at 1, giving [5, 9,
        // 7].
        wbIds.add(index < 0 ? wbIds.size() : index + 1, wbId);
    }

    public void deletePage(int wbId) {
        wbIds.remove(Integer.valueOf(wbId));
        elements.remove(wbId);
    }

    public void setCurrentWbId(int wbId) {
        currentWbId = wbId;
        holder.clear();
        for (Map.Entry<Integer, String> e : getElements(wbId).entrySet()) {
            holder.addElement(e.getKey(), e.getValue());
        }
        // A page that is not in the list is still painted, but no page turn is reported for it.
        if (listener != null && wbIds.contains(wbId)) {
            listener.onPageChanged(wbIds.indexOf(wbId), wbId, wbIds.size());
        }
    }

    public void clearWbElements(int wbId) {
        elements.remove(wbId);
        if (wbId == currentWbId) {
            holder.clear();
        }
    }

    public void addElement(int wbId, int elementId, String content) {
        Map<Integer, String> page = elements.get(wbId);
        if (page == null) {
            page = new LinkedHashMap<>();
            elements.put(wbId, page);
        }
        page.put(elementId, content);
        if (wbId == currentWbId) {
            holder.addElement(elementId, content);
        }
    }

    public void deleteElement(int wbId, int elementId) {
        getElements(wbId).remove(elementId);
        if (wbId == currentWbId) {
            holder.deleteElement(elementId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick();
        }
        // Returning true keeps the whole gesture here, and every up reports a click, including one
        // that ends a drag.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The holder's range is updated before the listener hears the new size.
        holder.updateRange(w, h);
        if (listener != null) {
            listener.onSizeChanged(w, h);
        }
    }
}
