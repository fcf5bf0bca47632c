package o;

public class ChatPageTracker {
    public static o.ChatPageTracker INSTANCE;
    public void onEnter(long a0) {}
    public void onLeave(long a0) {}
}
