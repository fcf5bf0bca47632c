package common;

import android.content.Context;
import android.os.Environment;

import com.quavivik.hjclass.activity.SchemeActivity;

import java.io.File;

/** The recommended apps: where their packages are downloaded, and the links that open each app. */
public final class StudyToolConfig {

    /** The folder of the downloaded packages, ending with a slash. */
    public static final String DOWNLOAD_DIR = downloadDir();

    public static final String HJCLASS_SCHEME = SchemeActivity.SCHEME + "://";
    public static final String DICT_SCHEME = "hjdict://";
    public static final String RALNOTOR_SCHEME = "ralnotor://";
    public static final String WORDGAMES_SCHEME = "hjwordgames://";
    public static final String NORMANDY_SCHEME = "normandy://";

    private StudyToolConfig() {
    }

    private static String downloadDir() {
        Context c = EnvironmentProvider.getInstance().getContext();
        File dir = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : new File(c.getFilesDir(), "download")).getAbsolutePath() + File.separator;
    }
}
