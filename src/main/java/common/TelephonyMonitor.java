package common;

public class TelephonyMonitor {
    private static final TelephonyMonitor INSTANCE = new TelephonyMonitor();
    public void addListener(common.TelephonyListener a0) {}
    public static common.TelephonyMonitor getInstance() {
        return INSTANCE;
    }
}
