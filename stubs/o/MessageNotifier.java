/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class MessageNotifier {
    public void getChatRefreshObservable() {}
    public void getMessageChangeObservable() {}
    public void getSendResultObservable() {}
    public void notifyMessageUpdate(com.quavivik.ralnotor.model.business.MessageVo a0) {}
    public Object registerMessageListChangeListener(int a0, int a1, long a2, o.DataCallback<java.lang.Boolean> a3) {
        return null;
    }
    public Object registerMessageUpdateListener(int a0, int a1, long a2, o.DataCallback a3) {
        return null;
    }
    public Object registerNewMessageListener(int a0, int a1, long a2, o.DataCallback a3) {
        return null;
    }
    public Object registerRecallListener(int a0, int a1, long a2, o.DataCallback a3) {
        return null;
    }
    public Object registerSendStatusListener(int a0, int a1, long a2, o.DataCallback<com.quavivik.ralnotor.model.business.MessageVo> a3) {
        return null;
    }
    public Object registerVoicePlayStatusListener(int a0, int a1, long a2, o.DataCallback a3) {
        return null;
    }
    public void setChatPageClosed(boolean a0) {}
    public void unregisterMessageListChangeListener(int a0, int a1, long a2) {}
    public void unregisterMessageUpdateListener(int a0, int a1, long a2) {}
    public void unregisterNewMessageListener(int a0, int a1, long a2) {}
    public void unregisterRecallListener(int a0, int a1, long a2) {}
    public void unregisterSendStatusListener(int a0, int a1, long a2) {}
    public void unregisterVoicePlayStatusListener(int a0, int a1, long a2) {}
}
