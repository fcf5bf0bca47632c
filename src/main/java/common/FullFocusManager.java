/*
 * Holds one process-wide list of followed user ids and the FullFocusVo built over it when the
 * class loads; addFollowed appends each id at most once.
 */
package common;

import com.quavivik.ralnotor.model.personal.FullFocusVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The users I follow, as learned this run (each follow that succeeds is added). */
public final class FullFocusManager {
    private static final FullFocusManager INSTANCE = new FullFocusManager();
    /**
     * Copy-on-write, so readers can iterate while ids are added.
     */
    private final List<Integer> followed = new CopyOnWriteArrayList<>();
    private final FullFocusVo fullFocus = new FullFocusVo(followed);

    public static FullFocusManager getInstance() {
        return INSTANCE;
    }

    public FullFocusVo getFullFocus() {
        return fullFocus;
    }

    public void addFollowed(int userId) {
        if (!followed.contains(userId)) {
            followed.add(userId);
        }
    }
}
