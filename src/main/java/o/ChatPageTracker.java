package o;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The conversations whose chat page is open now (pushes for them count as read). */
public enum ChatPageTracker {
    INSTANCE;

    private final Set<Long> open = ConcurrentHashMap.newKeySet();

    public void onEnter(long subjectId) {
        open.add(subjectId);
    }

    public void onLeave(long subjectId) {
        open.remove(subjectId);
    }

    public boolean isOpen(long subjectId) {
        return open.contains(subjectId);
    }
}
