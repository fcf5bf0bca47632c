package o;

public class GroupChatService {
    public boolean checkGroupLiveState(int a0, o.ResultCallback<java.lang.Integer> a1) {
        return false;
    }
    public void closeGroupChat(int a0) {}
    public void initGroupChat(int a0, java.lang.Object a1) {}
    public boolean isEvaluateEnabled(int a0) {
        return false;
    }
    public void notifyLocalMediaStarted(int a0) {}
    public void notifyLocalMediaStopped(int a0) {}
    public void requestUserActiveSwitch(int a0, int a1, o.ResultCallback<java.lang.Integer> a2) {}
    public void syncGroupChat(int a0, Object a1) {}
}
