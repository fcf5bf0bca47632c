package o;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** My identity in the groups: what I may do in a group (GroupInfoManager's powers), and who listens for changes. */
public enum GroupIdentityManager {
    INSTANCE;

    public interface IdentityListener {
        void onIdentityChanged();
    }

    private final Map<Long, List<IdentityListener>> listeners = new ConcurrentHashMap<>();

    /** Whether the user has the authority in the group; only my own powers are known. */
    public boolean hasAuthority(long groupId, int userId, int authority) {
        return userId == AccountConfig.getInstance().getUserId()
                && GroupInfoManager.INSTANCE.hasPermission(groupId, authority);
    }

    public void addIdentityListener(long groupId, IdentityListener listener) {
        List<IdentityListener> list = listeners.get(groupId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(groupId, list);
        }
        list.add(listener);
    }

    public void removeIdentityListener(long groupId, IdentityListener listener) {
        List<IdentityListener> list = listeners.get(groupId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Tells the group's listeners that my identity there changed. */
    public void notifyIdentityChanged(long groupId) {
        List<IdentityListener> list = listeners.get(groupId);
        if (list != null) {
            for (IdentityListener l : list) {
                l.onIdentityChanged();
            }
        }
    }
}
