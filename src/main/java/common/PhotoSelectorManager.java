package common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The photo selector's interceptors: a screen that must keep the selector closed registers one while it is up. */
public final class PhotoSelectorManager {
    private static final PhotoSelectorManager INSTANCE = new PhotoSelectorManager();

    private final List<PhotoSelectorInterceptListener> interceptors = new CopyOnWriteArrayList<>();

    private PhotoSelectorManager() {
    }

    public static PhotoSelectorManager getInstance() {
        return INSTANCE;
    }

    public void registerInterceptor(PhotoSelectorInterceptListener listener) {
        if (listener != null && !interceptors.contains(listener)) {
            interceptors.add(listener);
        }
    }

    public void removeInterceptListener(PhotoSelectorInterceptListener listener) {
        interceptors.remove(listener);
    }

    /** Whether a registered interceptor keeps the selector closed now. */
    public boolean shouldIntercept() {
        for (PhotoSelectorInterceptListener listener : interceptors) {
            if (listener.shouldIntercept()) {
                return true;
            }
        }
        return false;
    }
}
