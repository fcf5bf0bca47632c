package com.quavivik.ralnotor.business.tgroup.whiteboard.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The whiteboard elements drawn over a courseware, page by page (element id to its JSON); the listener hears each
 * change so that the view of that page can follow.
 */
public class WBCacheVo {
    public interface OnCacheChangedListener {
        void onCacheAdd(int page, int elementId, String elementJson);

        /** The element of the page went; index is its element id, as the painter keys it. */
        void onCacheDel(int page, int index);

        void onCacheClear(int page);
    }

    private final Map<Integer, LinkedHashMap<Integer, String>> pages = new HashMap<>();
    private OnCacheChangedListener listener;

    public void setCacheChangedListener(OnCacheChangedListener listener) {
        this.listener = listener;
    }

    public void addElement(int page, int elementId, String content) {
        LinkedHashMap<Integer, String> elements = pages.get(page);
        if (elements == null) {
            elements = new LinkedHashMap<>();
            pages.put(page, elements);
        }
        elements.put(elementId, content);
        if (listener != null) {
            listener.onCacheAdd(page, elementId, content);
        }
    }

    public void deleteElement(int page, int elementId) {
        LinkedHashMap<Integer, String> elements = pages.get(page);
        if (elements != null && elements.remove(elementId) != null && listener != null) {
            listener.onCacheDel(page, elementId);
        }
    }

    /** A copy of the page's elements in drawing order (empty for a page without any). */
    public HashMap<Integer, String> getElements(int page) {
        LinkedHashMap<Integer, String> elements = pages.get(page);
        return elements == null ? new LinkedHashMap<Integer, String>() : new LinkedHashMap<>(elements);
    }

    public void clear(int page) {
        if (pages.remove(page) != null && listener != null) {
            listener.onCacheClear(page);
        }
    }

    public void clear() {
        for (Integer page : new ArrayList<>(pages.keySet())) {
            clear(page);
        }
    }
}
