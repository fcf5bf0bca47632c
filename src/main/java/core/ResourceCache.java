package core;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The pictures loaded for pages; a page that is learnt again loads its pictures afresh. */
public final class ResourceCache {
    private ResourceCache() {
    }

    /** Drops the pictures kept in memory, so that the page (by id) loads them again. */
    public static void release(String pageId) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
