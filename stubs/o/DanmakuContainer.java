/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): a list of comments (Danmakus).
 */
package o;

import java.util.ArrayList;
import java.util.List;

public class DanmakuContainer implements DanmakuCollection {
    public final List<DanmakuItem> items = new ArrayList<>();

    @Override
    public int size() {
        return items.size();
    }
}
