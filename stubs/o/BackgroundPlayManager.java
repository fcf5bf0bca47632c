/*
 * Stand-in for the player SDK's background play switch (a live room's video keeps playing after its page goes),
 * which can't be had: the groups with background play on are kept in memory.
 */
package o;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundPlayManager {
    public static final BackgroundPlayManager INSTANCE = new BackgroundPlayManager();
    private final Set<Long> enabled = ConcurrentHashMap.newKeySet();

    private BackgroundPlayManager() {
    }

    public void setBackgroundPlayEnabled(long groupId, boolean on) {
        if (on) {
            enabled.add(groupId);
        } else {
            enabled.remove(groupId);
        }
    }

    public boolean isBackgroundPlayEnabled(long groupId) {
        return enabled.contains(groupId);
    }
}
