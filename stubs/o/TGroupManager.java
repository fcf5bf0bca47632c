/*
 * Stand-in for the live-room SDK's user list of each group's live room, which can't be had: the users in the room
 * are kept in memory (setUsers); fetching answers the list as it is.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

public final class TGroupManager {
    public static final TGroupManager INSTANCE = new TGroupManager();
    private final Map<Long, List<Integer>> users = new ConcurrentHashMap<>();
    private final Map<Long, TGroupUserListVo> cached = new ConcurrentHashMap<>();

    private TGroupManager() {
    }

    public void setUsers(long groupId, List<Integer> userIds) {
        users.put(groupId, new ArrayList<>(userIds));
    }

    /** The list last fetched (empty before the first fetch). */
    public TGroupUserListVo getCachedUserList(long groupId) {
        TGroupUserListVo vo = cached.get(groupId);
        return vo == null ? new TGroupUserListVo(null) : vo;
    }

    public Observable<TGroupUserListVo> fetchUserList(final long groupId) {
        List<TGroupUserListItemVo> items = new ArrayList<>();
        List<Integer> ids = users.get(groupId);
        if (ids != null) {
            for (Integer id : ids) {
                items.add(new TGroupUserListItemVo(id));
            }
        }
        TGroupUserListVo vo = new TGroupUserListVo(items);
        cached.put(groupId, vo);
        return Observable.just(vo);
    }
}
