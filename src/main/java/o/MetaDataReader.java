package o;

import android.content.Context;

import util.AppPackageUtil;

/** A value of the application's manifest meta-data. */
public final class MetaDataReader {
    private MetaDataReader() {
    }

    /** The value under the name as text; null when the manifest names none. */
    public static String readMetaData(Context context, String name) {
        return AppPackageUtil.getMetaValue(context, name);
    }
}
