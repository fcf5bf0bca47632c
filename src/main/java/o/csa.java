package o;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;

/**
 * The permission dispatcher: ॱ(context) begins a check, ˏ(item, listener) answers granted when every
 * permission of the item is held; otherwise it shows the item's denied message and answers denied.
 */
public final class csa {
    private final Context context;

    private csa(Context context) {
        this.context = context;
    }

    public static csa ॱ(Context context) {
        return new csa(context);
    }

    public void ˏ(PermissionItem item, PermissionListener listener) {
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
