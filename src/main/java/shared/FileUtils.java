package shared;

import java.io.File;

/** File path helpers of the courseware player. */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }
}
