package common;

/** The pictures shown while an image loads and when it fails. */
public class ImagePlaceholders {
    private final int loadingRes;
    private final int failRes;

    public ImagePlaceholders(int loadingRes, int failRes) {
        this.loadingRes = loadingRes;
        this.failRes = failRes;
    }

    public int getLoadingRes() {
        return loadingRes;
    }

    public int getFailRes() {
        return failRes;
    }
}
