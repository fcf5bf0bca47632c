package common;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bookkeeping of a local whiteboard drawing session: the elements of each page (server id to content), which
 * of them are mine (for undo, newest last), and my drawings waiting for the server's id. Drawings are sent and undone
 * through the listener.
 */
public class DrawSession {
    /** An element asked to be deleted hears the answer. */
    public interface Element {
        void onDeleteSuccess(int wbId, int elementId);

        void onDeleteFailed(int wbId, int elementId);
    }

    /** A drawing sent hears the server's ids, or the failure under its local id. */
    public interface ElementCallback {
        void onAddSuccess(int wbId, int elementId);

        void onAddFailed(int wbId, int localId);
    }

    public interface SessionListener {
        void onDeleteElement(int wbId, int elementId, Element element);

        void onAddElement(int wbId, int localId, String content, ElementCallback callback);
    }

    private final Map<Integer, Map<Integer, String>> pages = new HashMap<>();
    private final Map<Integer, List<Integer>> mine = new HashMap<>();
    private final Map<Integer, String> pending = new LinkedHashMap<>();
    private final Set<Integer> unsent = new HashSet<>();
    private SessionListener listener;
    private boolean active;
    private List<Integer> restored = new ArrayList<>();
    private WBCacheVo cacheVo;

    /** The drawings shown (a courseware's pages): the session's changes go there too. */
    public void setCacheVo(WBCacheVo cacheVo) {
        this.cacheVo = cacheVo;
    }

    public void open(List<Integer> wbIds) {
        clear();
        if (wbIds != null) {
            for (Integer wbId : wbIds) {
                page(wbId);
            }
        }
        active = true;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /** Sends the drawings made before the listener was set. */
    public void start() {
        active = true;
        if (listener == null) {
            return;
        }
        for (Map.Entry<Integer, String> e : new ArrayList<>(pending.entrySet())) {
            if (unsent.remove(e.getKey())) {
                send(e.getKey() >> 16, e.getKey() & 0xFFFF, e.getValue());
            }
        }
    }

    public void close() {
        active = false;
        listener = null;
        clear();
    }

    /** Drawing ends; the drawings stay. */
    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void clear() {
        pages.clear();
        mine.clear();
        pending.clear();
        unsent.clear();
        if (cacheVo != null) {
            cacheVo.clear();
        }
    }

    public void clearWb(int wbId) {
        pages.remove(wbId);
        mine.remove(wbId);
        if (cacheVo != null) {
            cacheVo.clear(wbId);
        }
    }

    private Map<Integer, String> page(int wbId) {
        Map<Integer, String> page = pages.get(wbId);
        if (page == null) {
            page = new LinkedHashMap<>();
            pages.put(wbId, page);
        }
        return page;
    }

    private List<Integer> mine(int wbId) {
        List<Integer> list = mine.get(wbId);
        if (list == null) {
            list = new ArrayList<>();
            mine.put(wbId, list);
        }
        return list;
    }

    /** My drawing on the page: kept under its local id and sent. */
    public void addDrawElement(int wbId, WBElementVo vo) {
        pending.put((wbId << 16) | (vo.getElementId() & 0xFFFF), vo.getElementContent());
        if (listener != null) {
            send(wbId, vo.getElementId(), vo.getElementContent());
        } else {
            unsent.add((wbId << 16) | (vo.getElementId() & 0xFFFF));
        }
    }

    private void send(final int wbId, final int localId, final String content) {
        listener.onAddElement(wbId, localId, content, new ElementCallback() {
            @Override
            public void onAddSuccess(int serverWbId, int elementId) {
                pending.remove((wbId << 16) | (localId & 0xFFFF));
                page(serverWbId).put(elementId, content);
                mine(serverWbId).add(elementId);
                if (cacheVo != null) {
                    cacheVo.addElement(serverWbId, elementId, content);
                }
            }

            @Override
            public void onAddFailed(int failedWbId, int failedLocalId) {
                pending.remove((failedWbId << 16) | (failedLocalId & 0xFFFF));
            }
        });
    }

    /** An element the server pushed while the session is open. */
    public void addElement(int wbId, int elementId, String content) {
        page(wbId).put(elementId, content);
        if (cacheVo != null) {
            cacheVo.addElement(wbId, elementId, content);
        }
        if (restored.contains(elementId) && !mine(wbId).contains(elementId)) {
            mine(wbId).add(elementId);
        }
    }

    public void removeElement(int wbId, int elementId) {
        page(wbId).remove(elementId);
        mine(wbId).remove(Integer.valueOf(elementId));
        if (cacheVo != null) {
            cacheVo.deleteElement(wbId, elementId);
        }
    }

    /** The ids of the elements I drew before (the server's list): they can be undone too. */
    public void restore(List<Integer> elementIds) {
        restored = new ArrayList<>(elementIds);
        for (Map.Entry<Integer, Map<Integer, String>> page : pages.entrySet()) {
            for (Integer id : page.getValue().keySet()) {
                if (restored.contains(id) && !mine(page.getKey()).contains(id)) {
                    mine(page.getKey()).add(id);
                }
            }
        }
    }

    public Map<Integer, String> getElements(int wbId) {
        return page(wbId);
    }

    public boolean canUndo(int wbId) {
        return listener != null && !mine(wbId).isEmpty();
    }

    /** Asks to delete my newest element of the page; it goes when the server agrees. */
    public void undo(final int wbId) {
        final List<Integer> list = mine(wbId);
        final int elementId = list.get(list.size() - 1);
        listener.onDeleteElement(wbId, elementId, new Element() {
            @Override
            public void onDeleteSuccess(int deletedWbId, int deletedId) {
                removeElement(deletedWbId, deletedId);
            }

            @Override
            public void onDeleteFailed(int failedWbId, int failedId) {
            }
        });
    }
}
