package o;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    public Object request(com.quavivik.permissiondispatcher.PermissionItem a0, o.PermissionDispatchCallback a1) {
        return null;
    }
    public static o.PermissionManager with(Object a0) {
        return INSTANCE;
    }
}
