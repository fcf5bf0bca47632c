package o;

public class HeadsetMonitor {
    private static final HeadsetMonitor INSTANCE = new HeadsetMonitor();
    public void addForegroundListener(o.HeadsetMonitor.ForegroundListener a0) {}
    public static o.HeadsetMonitor getInstance(android.content.Context a0) {
        return INSTANCE;
    }
    public void removeForegroundListener(o.HeadsetMonitor.ForegroundListener a0) {}
    public static class ForegroundListener {
    
    }
}
