package o;

public class WbNotifyFormatter {
    public static Object formatOperator(com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify a0) {
        return null;
    }
}
