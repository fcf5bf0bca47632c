package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the spoken lesson list's pages on the level the user picked: each page registers while it
 * is alive, and syncLevel tells them all to load that level (showing their loading state when
 * needNotify is set). A page whose view is made after the last sync gets that sync too (replay),
 * as the pager makes its pages only at its next layout.
 */
public final class SpokenLessonSyncManager {

    /** A page that follows the chosen level. */
    public interface LevelListener {
        void onChangeLevel(int level, boolean isReload);
    }

    private static final SpokenLessonSyncManager INSTANCE = new SpokenLessonSyncManager();
    private final List<LevelListener> listeners = new ArrayList<>();
    private int lastLevel = -1;
    private boolean lastNotify;

    private SpokenLessonSyncManager() {
    }

    public static SpokenLessonSyncManager getInstance() {
        return INSTANCE;
    }

    public void register(LevelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LevelListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            lastLevel = -1;
        }
    }

    public void replay(LevelListener listener) {
        if (lastLevel >= 0 && listeners.contains(listener)) {
            listener.onChangeLevel(lastLevel, lastNotify);
        }
    }

    public void syncLevel(int level, boolean needNotify) {
        lastLevel = level;
        lastNotify = needNotify;
        for (LevelListener listener : new ArrayList<>(listeners)) {
            listener.onChangeLevel(level, needNotify);
        }
    }
}
