package o;

/** Whether the input may record voice, and the request of the permissions it needs. */
public interface AuthorityListener {
    boolean isAuthorized();

    void onRequest(PermissionCallback callback);
}
