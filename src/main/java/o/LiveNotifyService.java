package o;

public class LiveNotifyService {
    private o.GroupActiveNumObservable mGetGroupActiveNumObservable;
    public o.GroupActiveNumObservable getGroupActiveNumObservable() {
        if (mGetGroupActiveNumObservable == null) mGetGroupActiveNumObservable = new o.GroupActiveNumObservable();
        return mGetGroupActiveNumObservable;
    }
    private o.GroupUserKickObservable mGetGroupUserKickObservable;
    public o.GroupUserKickObservable getGroupUserKickObservable() {
        if (mGetGroupUserKickObservable == null) mGetGroupUserKickObservable = new o.GroupUserKickObservable();
        return mGetGroupUserKickObservable;
    }
    private o.MediaInitedObservable mGetMediaInitedObservable;
    public o.MediaInitedObservable getMediaInitedObservable() {
        if (mGetMediaInitedObservable == null) mGetMediaInitedObservable = new o.MediaInitedObservable();
        return mGetMediaInitedObservable;
    }
    private o.ThirdMediaPlayObservable mGetThirdMediaPlayObservable;
    public o.ThirdMediaPlayObservable getThirdMediaPlayObservable() {
        if (mGetThirdMediaPlayObservable == null) mGetThirdMediaPlayObservable = new o.ThirdMediaPlayObservable();
        return mGetThirdMediaPlayObservable;
    }
    public void notifyChannelEntered(com.quavivik.ralnotor.business.logic.object.MediaInfo a0) {}
    public void registerLiveInfoChangedCallback(o.NotifyCallback<com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo> a0) {}
    public void registerMicCallback(int a0, o.NotifyCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo> a1) {}
    public void registerStopLiveCallback(int a0, o.NotifyCallback<com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo> a1) {}
    public void registerVideoCallback(int a0, o.NotifyCallback<com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify> a1) {}
    public Object registerWbAuthorizeCallback(int a0, o.NotifyCallback<com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify> a1) {
        return null;
    }
    public Object registerWbEndCallback(int a0, o.NotifyCallback<com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify> a1) {
        return null;
    }
    public void setLoadingVisible(java.lang.Boolean a0) {}
    public void setShowEvaluate(int a0, boolean a1) {}
    public void unregisterLiveInfoChangedCallback(o.NotifyCallback<com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo> a0) {}
    public void unregisterMicCallback(o.NotifyCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo> a0) {}
    public void unregisterStopLiveCallback(int a0) {}
    public void unregisterVideoCallback(o.NotifyCallback<com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify> a0) {}
    public void unregisterWbAuthorizeCallback(int a0) {}
    public void unregisterWbEndCallback(int a0) {}
    public void updateLiveBar(com.quavivik.ralnotor.business.tgroup.object.TGroupLiveBarInfo a0) {}
}
