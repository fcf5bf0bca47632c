/* Stand-in for the BI SDK's counting helper (analytics SDK, which can't be had): nothing is counted. */
package com.quavivik.journalbi.journal.helper;

import android.content.Context;

public class BICountHelper {
    public static void init(Context context) {
    }
}
