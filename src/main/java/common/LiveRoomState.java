package common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The live room's own flags: the groups whose room is open, whether the whiteboard's text tip is to show. */
public class LiveRoomState {
    private static final LiveRoomState INSTANCE = new LiveRoomState();
    private final Set<Long> inRoom = ConcurrentHashMap.newKeySet();
    private volatile boolean wbTextTipEnabled = true;

    public static LiveRoomState getInstance() {
        return INSTANCE;
    }

    public void setInLiveRoom(boolean in, long groupId) {
        if (in) inRoom.add(groupId); else inRoom.remove(groupId);
    }

    public boolean isInLiveRoom(long groupId) {
        return inRoom.contains(groupId);
    }

    public boolean isWBTextTipEnabled() {
        return wbTextTipEnabled;
    }

    public void setWBTextTipEnabled(boolean enabled) {
        wbTextTipEnabled = enabled;
    }

    /** Back to the start: no room open, the text tip to show. */
    public void reset() {
        inRoom.clear();
        wbTextTipEnabled = true;
    }
}
