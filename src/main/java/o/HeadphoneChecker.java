package o;

public class HeadphoneChecker {
    private static final HeadphoneChecker INSTANCE = new HeadphoneChecker();
    public static o.HeadphoneChecker getInstance() {
        return INSTANCE;
    }
    public boolean isHeadphoneOn(java.lang.Object a0) {
        return false;
    }
}
