package o;

/** A screen's own answer to a permission request: granted or denied. */
public interface PermissionCallback extends PermissionDispatchCallback {
}
