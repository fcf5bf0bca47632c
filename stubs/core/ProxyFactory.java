/* Stand-in for the IM / live-room SDK's proxy factory, which can't be had: its live-sale proxy keeps the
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
