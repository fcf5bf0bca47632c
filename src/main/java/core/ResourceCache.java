package core;

import java.util.HashMap;
import java.util.Map;

/** Resources kept for a page while it is shown (by page id); release drops them. */
public final class ResourceCache {
    private static final Map<String, Object> CACHE = new HashMap<>();

    private ResourceCache() {
    }

    public static void put(String pageId, Object resource) {
        CACHE.put(pageId, resource);
    }

    public static void release(String pageId) {
        CACHE.remove(pageId);
    }
}
