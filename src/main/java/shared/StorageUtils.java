package shared;

/** Where the courseware player keeps its files. */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static String getCacheDir() {
        return OCSRuntime.getInstance().getApplication().getCacheDir().getPath();
    }
}
