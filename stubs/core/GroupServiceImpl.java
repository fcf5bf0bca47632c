/*
 * Stand-in for the IM SDK's group service (opening and closing a group over the long connection), which can't be
 * had. It opens the groups that the IM stand-in's GroupInfoManager holds and keeps which are open in memory.
 */
package core;

import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupInfo;
import com.ralnotor.module.group.GroupOpenInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.GroupInfoManager;

public final class GroupServiceImpl {
    public static final GroupServiceImpl INSTANCE = new GroupServiceImpl();

    private final Set<Long> opened = ConcurrentHashMap.newKeySet();

    private GroupServiceImpl() {
    }

    /**
     * Opens the group: a group the client does not hold gives result 2 (no such group), one where I hold no member
     * info result 11 (join by request) when the group takes members after review (join status 1), else result 3
     * (no power); an open group gives type 7; else result 0 followed by the group's info (type 2).
     */
    public Observable<GroupOpenEvent> openObservable(final long groupId) {
        return Observable.create(new ObservableOnSubscribe<GroupOpenEvent>() {
            @Override
            public void subscribe(ObservableEmitter<GroupOpenEvent> emitter) {
                Group group = GroupInfoManager.INSTANCE.getGroup(groupId);
                if (group == null) {
                    emitter.onNext(new GroupOpenEvent(1, 2, new GroupOpenInfo(""), null));
                } else if (GroupInfoManager.INSTANCE.getGroupSelfInfo(groupId) == null) {
                    boolean byRequest = o.InteractionManager.getInstance().getGroupManager().getJoinStatus(groupId) == 1;
                    emitter.onNext(new GroupOpenEvent(1, byRequest ? 11 : 3, new GroupOpenInfo(""), null));
                } else if (!opened.add(groupId)) {
                    emitter.onNext(new GroupOpenEvent(7, 0, null, null));
                } else {
                    emitter.onNext(new GroupOpenEvent(1, 0, null, null));
                    emitter.onNext(new GroupOpenEvent(2, 0, null, group.getInfo()));
                }
                emitter.onComplete();
            }
        });
    }

    /** The info of the group as the client holds it, or null. */
    public GroupInfo getCachedGroupInfo(long groupId) {
        Group group = GroupInfoManager.INSTANCE.getGroup(groupId);
        return group == null ? null : group.getInfo();
    }

    /** The group is closed; then runs after (may be null). The flag (closed by the server) is not used here. */
    public void closeGroup(long groupId, Runnable then, boolean byServer) {
        opened.remove(groupId);
        if (then != null) {
            then.run();
        }
    }
}
