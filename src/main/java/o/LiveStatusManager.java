package o;

public class LiveStatusManager {
    private static final LiveStatusManager INSTANCE = new LiveStatusManager();
    public int getEvaluateDelayMinutes() {
        return 0;
    }
    public static o.LiveStatusManager getInstance() {
        return INSTANCE;
    }
    public boolean hasLocalMedia() {
        return false;
    }
    public boolean isHanging() {
        return false;
    }
    public boolean isInMic() {
        return false;
    }
    public boolean isMicActive() {
        return false;
    }
    public boolean isThirdMediaPlaying() {
        return false;
    }
    public void reset() {}
    public void setEvaluateNotifyEnabled(boolean a0) {}
    public void setEvaluatePending(boolean a0) {}
    public void setHangGroupId(int a0) {}
    public void setHangGroupId(long a0) {}
    public void setHanging(boolean a0) {}
    public void setHasLocalMedia(boolean a0) {}
    public void setInMic(boolean a0) {}
    public void setServiceActive(boolean a0) {}
}
