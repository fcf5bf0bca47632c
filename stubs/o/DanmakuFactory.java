/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the comment and parser factories (DanmakuFactory, DanmakuLoaderFactory).
 */
package o;

public class DanmakuFactory {
    public static final String DEFAULT_TAG = "bili";

    public DanmakuItem createDanmaku(int type, DanmakuConfig config) {
        DanmakuItem item = new DanmakuItem();
        item.textSize = 25f * config.scaleTextSize;
        return item;
    }

    public static DanmakuParser create(String tag) {
        return new DanmakuParser();
    }
}
