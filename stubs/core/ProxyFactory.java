/* Stand-in for the IM / live-room SDK's proxy factory, which can't be had: the group proxy (GroupProxy); its live-sale proxy keeps the
   sale push callbacks per group in memory and hands a pushed sale notice to those of its group. */
package core;

import com.quavivik.ralnotor.business.tgroup.object.TGroupLiveSaleNotifyVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import o.NotifyCallback;

public final class ProxyFactory {
    private static final ProxyFactory INSTANCE = new ProxyFactory();
    private final LiveSaleProxy liveSaleProxy = new LiveSaleProxy();

    public static ProxyFactory getInstance() {
        return INSTANCE;
    }

    private final LiveProxy liveProxy = new LiveProxy();
    private final EvaluationProxy evaluationProxy = new EvaluationProxy();
    private final WBProxy wbProxy = new WBProxy();

    private final GroupProxy groupProxy = new GroupProxy();

    public GroupProxy getGroupProxy() {
        return groupProxy;
    }

    public LiveProxy getLiveProxy() {
        return liveProxy;
    }

    public EvaluationProxy getEvaluationProxy() {
        return evaluationProxy;
    }

    public WBProxy getWBProxy() {
        return wbProxy;
    }

    /** The group live's observable (the minimised live hidden or not), the TGroupManager's. */
    public static final class LiveProxy {
        public java.util.Observable getLiveObservable() {
            return o.InteractionManager.getInstance().getTGroupManager().getLiveObservable();
        }
    }

    /** Whether a user evaluated a group's live, as the IM stand-in's evaluation manager keeps it. */
    public static final class EvaluationProxy {
        public void checkHasEvaluated(int groupId, int userId, o.RequestCallback2<Boolean> callback) {
            o.InteractionManager.getInstance().getEvaluationManager().checkEvaluated(groupId, userId, callback);
        }
    }

    /** Whom each group's whiteboard is given to (0: nobody). */
    public static final class WBProxy {
        private final Map<Integer, Integer> authorized = new ConcurrentHashMap<>();

        public void setAuthorized(int groupId, int userId) {
            authorized.put(groupId, userId);
        }

        public void requestWBAuthorized(int groupId, o.RequestCallback2<com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo> callback) {
            Integer userId = authorized.get(groupId);
            callback.onSuccess(new com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo(userId == null ? 0 : userId));
        }
    }

    public LiveSaleProxy getLiveSaleProxy() {
        return liveSaleProxy;
    }

    /** The live-sale pushes (sale started, closed, a user bought or scanned) of the groups. */
    public static final class LiveSaleProxy {
        private final Map<NotifyCallback<TGroupLiveSaleNotifyVo>, Integer> callbacks = new ConcurrentHashMap<>();

        public void registerLiveSaleNotify(int groupId, NotifyCallback<TGroupLiveSaleNotifyVo> callback) {
            callbacks.put(callback, groupId);
        }

        public void unregisterLiveSaleNotify(NotifyCallback<TGroupLiveSaleNotifyVo> callback) {
            callbacks.remove(callback);
        }

        /** A push of the long connection: told to the callbacks registered for its group. */
        public void onLiveSaleNotify(TGroupLiveSaleNotifyVo notify) {
            for (Map.Entry<NotifyCallback<TGroupLiveSaleNotifyVo>, Integer> e : callbacks.entrySet()) {
                if (e.getValue() == notify.getGroupId()) {
                    e.getKey().onNotify(notify);
                }
            }
        }
    }
}
