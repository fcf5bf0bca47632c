package o;

public class NotifierRegistry {
    private static final NotifierRegistry INSTANCE = new NotifierRegistry();
    public static o.NotifierRegistry getInstance() {
        return INSTANCE;
    }
    public Object getNotifier() {
        return null;
    }
}
