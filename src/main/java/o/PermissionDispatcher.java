/*
 * request asks for a PermissionItem's permissions and reports to a PermissionDispatchCallback. It
 * answers denied at once, without asking, when the context is not a FragmentActivity. Otherwise a
 * RequestFragment carrying the item and callback is attached, asks the system, removes itself on
 * the answer, then reports. A denial also toasts the item's rational message.
 */
package o;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.quavivik.permissiondispatcher.PermissionItem;

/**
 * Asks for runtime permissions and reports the answer: granted at once when all are held, else
 * the system asks the user (through a headless fragment that receives the result).
 */
public final class PermissionDispatcher {
    private static final String TAG = "permission_dispatcher";
    private final Context context;

    private PermissionDispatcher(Context context) {
        this.context = context;
    }

    public static PermissionDispatcher with(Context context) {
        return new PermissionDispatcher(context);
    }

    public void request(PermissionItem item, PermissionDispatchCallback callback) {
        // The loop does not stop early, so granted stays true only when every permission is held;
        // an item with no permissions is granted at once.
        boolean granted = true;
        for (String p : item.permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.permissionGranted();
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.item = item;
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            // The request code 1 is not checked in onRequestPermissionsResult.
            fragment.requestPermissions(item.permissions, 1);
        } else {
            callback.permissionDenied();
        }
    }

    /** Receives the user's answer to one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionItem item;
        PermissionDispatchCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array (the request was interrupted) counts as denied; otherwise
            // every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // Read before the removal is queued; when it is null, the denial toast is skipped but
            // the callback is still told.
            Activity activity = getActivity();
            if (getFragmentManager() != null) {
                // commitAllowingStateLoss keeps the removal from throwing if the activity has
                // already saved its state.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                if (granted) {
                    callback.permissionGranted();
                } else {
                    if (item != null && item.rationalMessage != null && activity != null) {
                        Toast.makeText(activity, item.rationalMessage, Toast.LENGTH_SHORT).show();
                    }
                    callback.permissionDenied();
                }
            }
        }
    }
}
