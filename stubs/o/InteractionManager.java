/* Stand-in for the IM SDK facade (group, chat, mic, video, whiteboard managers): plain members only. */
package o;

public class InteractionManager {
    private static final InteractionManager INSTANCE = new InteractionManager();
    public void getAudioController() {}
    private o.ChatManager mGetChatManager;
    public o.ChatManager getChatManager() {
        if (mGetChatManager == null) mGetChatManager = new o.ChatManager();
        return mGetChatManager;
    }
    private o.ConversationManager mGetConversationManager;
    public o.ConversationManager getConversationManager() {
        if (mGetConversationManager == null) mGetConversationManager = new o.ConversationManager();
        return mGetConversationManager;
    }
    private o.ConversationStore mGetConversationStore;
    public o.ConversationStore getConversationStore() {
        if (mGetConversationStore == null) mGetConversationStore = new o.ConversationStore();
        return mGetConversationStore;
    }
    private o.GroupManager mGetGroupManager;
    public o.GroupManager getGroupManager() {
        if (mGetGroupManager == null) mGetGroupManager = new o.GroupManager();
        return mGetGroupManager;
    }
    public void getGroupRecallService() {}
    private o.GroupStore mGetGroupStore;
    public o.GroupStore getGroupStore() {
        if (mGetGroupStore == null) mGetGroupStore = new o.GroupStore();
        return mGetGroupStore;
    }
    public static o.InteractionManager getInstance() {
        return INSTANCE;
    }
    private o.MessageNotifier mGetMessageNotifier;
    public o.MessageNotifier getMessageNotifier() {
        if (mGetMessageNotifier == null) mGetMessageNotifier = new o.MessageNotifier();
        return mGetMessageNotifier;
    }
    public void getMessageService() {}
    public Object getMessageStore() {
        return null;
    }
    private o.NotifyManager mGetNotifyManager;
    public o.NotifyManager getNotifyManager() {
        if (mGetNotifyManager == null) mGetNotifyManager = new o.NotifyManager();
        return mGetNotifyManager;
    }
    private o.SimpleInfoManager mGetSimpleInfoManager;
    public o.SimpleInfoManager getSimpleInfoManager() {
        if (mGetSimpleInfoManager == null) mGetSimpleInfoManager = new o.SimpleInfoManager();
        return mGetSimpleInfoManager;
    }
    public void getStudyService() {}
    public void getUploadService() {}
    public void getUserHeadService() {}
    private o.UserManager mGetUserManager;
    public o.UserManager getUserManager() {
        if (mGetUserManager == null) mGetUserManager = new o.UserManager();
        return mGetUserManager;
    }
    public void getUserRecallService() {}
}
