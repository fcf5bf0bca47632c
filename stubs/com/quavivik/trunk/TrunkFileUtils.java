/*
 * Stand-in for the "trunk" file-protection SDK, which checks the licence of a downloaded (v3)
 * lesson's files and can't be had. As a licence check it stays in force: it always refuses.
 */
package com.quavivik.trunk;

import android.content.Context;

public final class TrunkFileUtils {
    /** The licence of the lesson's files could not be confirmed. */
    public static final int ERROR_NO_LICENCE = -1;

    private TrunkFileUtils() {
    }

    /** 0 when the user may open the downloaded lesson; here always ERROR_NO_LICENCE. */
    public static int checkPermission(Context context, long lessonId, String uid, String sign) {
        return ERROR_NO_LICENCE;
    }
}
