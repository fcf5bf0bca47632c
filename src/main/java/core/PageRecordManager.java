package core;

import java.util.HashMap;
import java.util.Map;

/**
 * What the learner left on pages that keep their state when left (by page id), kept for the
 * lesson being played; save() keeps the records of pages left so far.
 */
public class PageRecordManager {
    private static final PageRecordManager INSTANCE = new PageRecordManager();
    private final Map<String, Object> records = new HashMap<>();
    private final Map<String, Object> saved = new HashMap<>();

    public static PageRecordManager getInstance() {
        return INSTANCE;
    }

    public void putRecord(String pageId, Object record) {
        records.put(pageId, record);
    }

    public void removeRecord(String pageId) {
        records.remove(pageId);
        saved.remove(pageId);
    }

    public void save() {
        saved.putAll(records);
    }

    public void reset() {
        records.clear();
        records.putAll(saved);
    }

    public void clear() {
        records.clear();
        saved.clear();
    }
}
