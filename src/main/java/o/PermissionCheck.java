package o;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;

/**
 * A check of held permissions: with(context) begins a check, check(item, listener) answers granted when
 * every permission of the item is held; otherwise it shows the item's denied message and answers denied
 * (it asks the user for none).
 */
public final class PermissionCheck {
    private final Context context;

    private PermissionCheck(Context context) {
        this.context = context;
    }

    public static PermissionCheck with(Context context) {
        return new PermissionCheck(context);
    }

    public void check(PermissionItem item, PermissionListener listener) {
        for (String permission : item.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(item.deniedMessage)) {
                    Toast.makeText(context, item.deniedMessage, Toast.LENGTH_SHORT).show();
                }
                listener.permissionDenied();
                return;
            }
        }
        listener.permissionGranted();
    }
}
