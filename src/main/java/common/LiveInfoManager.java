package common;

import o.EvaluateManager;

/** The live's content changed: its evaluation starts over for the new content. */
public class LiveInfoManager {
    private static final LiveInfoManager INSTANCE = new LiveInfoManager();

    public static LiveInfoManager getInstance() {
        return INSTANCE;
    }

    public void refresh(String contentId) {
        EvaluateManager manager = EvaluateManager.getInstance();
        manager.setContentId(contentId);
        manager.setEvaluated(false);
        manager.setReachCondition(false);
    }
}
