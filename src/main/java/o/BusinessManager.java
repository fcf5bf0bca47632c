package o;

public class BusinessManager {
    private static final BusinessManager INSTANCE = new BusinessManager();
    private o.AccountService mGetAccountService;
    public o.AccountService getAccountService() {
        if (mGetAccountService == null) mGetAccountService = new o.AccountService();
        return mGetAccountService;
    }
    private o.AudioService mGetAudioService;
    public o.AudioService getAudioService() {
        if (mGetAudioService == null) mGetAudioService = new o.AudioService();
        return mGetAudioService;
    }
    private o.GroupChatService mGetGroupChatService;
    public o.GroupChatService getGroupChatService() {
        if (mGetGroupChatService == null) mGetGroupChatService = new o.GroupChatService();
        return mGetGroupChatService;
    }
    private o.GroupNotifyService mGetGroupNotifyService;
    public o.GroupNotifyService getGroupNotifyService() {
        if (mGetGroupNotifyService == null) mGetGroupNotifyService = new o.GroupNotifyService();
        return mGetGroupNotifyService;
    }
    private o.GroupService mGetGroupService;
    public o.GroupService getGroupService() {
        if (mGetGroupService == null) mGetGroupService = new o.GroupService();
        return mGetGroupService;
    }
    public static o.BusinessManager getInstance() {
        return INSTANCE;
    }
    private o.LiveNotifyService mGetLiveNotifyService;
    public o.LiveNotifyService getLiveNotifyService() {
        if (mGetLiveNotifyService == null) mGetLiveNotifyService = new o.LiveNotifyService();
        return mGetLiveNotifyService;
    }
    private o.MediaStateDispatcher mGetMediaStateDispatcher;
    public o.MediaStateDispatcher getMediaStateDispatcher() {
        if (mGetMediaStateDispatcher == null) mGetMediaStateDispatcher = new o.MediaStateDispatcher();
        return mGetMediaStateDispatcher;
    }
    private o.MicService mGetMicService;
    public o.MicService getMicService() {
        if (mGetMicService == null) mGetMicService = new o.MicService();
        return mGetMicService;
    }
}
