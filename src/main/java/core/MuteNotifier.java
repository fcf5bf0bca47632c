package core;

import o.InteractionManager;

/** Tells the live room's chat that I am muted (the group chat's mute observers hear 1). */
public class MuteNotifier {
    private static final MuteNotifier INSTANCE = new MuteNotifier();

    public static MuteNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyMute(long groupId) {
        InteractionManager.getInstance().getGroupNotifier().getChatNotifier().changed(1);
    }
}
