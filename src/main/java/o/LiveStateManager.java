package o;

public class LiveStateManager {
    private static final LiveStateManager INSTANCE = new LiveStateManager();
    public static o.LiveStateManager getInstance() {
        return INSTANCE;
    }
    public boolean isBluetoothHeadsetConnected() {
        return false;
    }
    public boolean isBusy() {
        return false;
    }
    public boolean isRecording() {
        return false;
    }
    public boolean isWiredHeadsetConnected() {
        return false;
    }
}
