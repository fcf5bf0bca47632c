/*
 * Stand-in for the IM SDK's programme service: whether a group's replay rows offer the board menu, kept per
 * group in memory (not offered until set).
 */
package o;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

public final class GroupProgramService {
    public static final GroupProgramService INSTANCE = new GroupProgramService();
    private final Map<Integer, Boolean> showPlayButton = new ConcurrentHashMap<>();

    public void setShowPlayButton(int groupId, boolean show) { showPlayButton.put(groupId, show); }

    public Observable<Boolean> queryShowPlayButton(int groupId, boolean refresh) {
        Boolean show = showPlayButton.get(groupId);
        return Observable.just(show != null && show);
    }
}
