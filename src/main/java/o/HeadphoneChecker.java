package o;

import com.quavivik.hjclass.MainApplication;

/** Whether a user listens through a headphone: for me, whether one is connected now. */
public final class HeadphoneChecker {
    private static final HeadphoneChecker INSTANCE = new HeadphoneChecker();

    public static HeadphoneChecker getInstance() {
        return INSTANCE;
    }

    public boolean isHeadphoneOn(int userId) {
        return userId == AccountConfig.getInstance().getUserId()
                && HeadsetMonitor.getInstance(MainApplication.getContext()).isConnected();
    }
}
