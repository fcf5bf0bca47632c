package common;

import o.InteractionManager;

/** The IM's proxies as the live room names them: its group notices go through the IM's notify manager. */
public class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public InteractionManager.NotifyManager getGroupNotifyProxy() {
        return InteractionManager.getInstance().getNotifyManager();
    }
}
