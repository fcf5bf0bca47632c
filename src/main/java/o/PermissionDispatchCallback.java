/*
 * Callbacks that report a permission request's outcome as granted or denied.
 */
package o;

public interface PermissionDispatchCallback {
    void permissionDenied();
    void permissionGranted();
}
