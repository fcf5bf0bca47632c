package o;

public class AppStateHelper {
    private static final AppStateHelper INSTANCE = new AppStateHelper();
    public static o.AppStateHelper from(Object a0) {
        return INSTANCE;
    }
    public boolean isForeground() {
        return false;
    }
}
