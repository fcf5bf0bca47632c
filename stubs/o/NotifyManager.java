/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class NotifyManager {
    public Object addNotifyListener(o.DiscussNotifyListener<com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo> a0) {
        return null;
    }
    public void clear() {}
    public void enterChat(long a0) {}
    private o.NewMessageObservable mGetNewMessageObservable;
    public o.NewMessageObservable getNewMessageObservable() {
        if (mGetNewMessageObservable == null) mGetNewMessageObservable = new o.NewMessageObservable();
        return mGetNewMessageObservable;
    }
    private o.UserInfoObservable mGetUserInfoObservable;
    public o.UserInfoObservable getUserInfoObservable() {
        if (mGetUserInfoObservable == null) mGetUserInfoObservable = new o.UserInfoObservable();
        return mGetUserInfoObservable;
    }
    public void leaveChat(long a0) {}
}
