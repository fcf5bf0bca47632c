/* Stand-in for the Tencent X5/TBS browser SDK: plain members only. */
package com.tencent.smtt.sdk;

public class TbsReaderView {
    public static boolean isSupportExt(android.content.Context a0, java.lang.Object a1) {
        return false;
    }
}
