package o;

public class SendMsgControl {
    public SendMsgControl(com.quavivik.ralnotor.widget.SendMsgViewV2 a0, Object a1, int a2, long a3, int a4) {
    }
    public SendMsgControl() {
    }
    public void handleActivityResult(int a0, int a1, android.content.Intent a2) {}
    public Object setCallback(o.SendMsgControl.Callback a0) {
        return null;
    }
    public void start() {}
    public static class Callback {
    
    }
}
