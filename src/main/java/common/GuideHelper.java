/*
 * Shows a tip at most once per code: a preference flag keyed by the code is set before the popup
 * appears, so the tip never returns, even if it is never tapped. It hangs below the anchor at the
 * given offsets, and a tap closes it, then runs any callback.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrevan.R;

/** A one-time tip next to a control (by request code); a tap closes it and runs the callback. */
public final class GuideHelper {
    private GuideHelper() {
    }

    public static void showGuide(Activity activity, View anchor, int code, int offsetX, int offsetY, final VoidCallback callback) {
        // For example, code 3 uses the key "guide_3".
        String key = "guide_" + code;
        // A finishing activity gets no tip, and its flag stays unset, so the tip can still show
        // later.
        if (PreferenceStore.getBoolean(activity, key, false) || activity.isFinishing()) {
            return;
        }
        PreferenceStore.putBoolean(activity, key, Boolean.TRUE);
        Context context = activity;
        TextView tip = new TextView(context);
        tip.setId(R.id.tv_player_guide);
        tip.setText(R.string.zenrevan_guide_screenshot);
        tip.setBackgroundColor(0xCC000000);
        tip.setTextColor(0xFFFFFFFF);
        tip.setPadding(16, 12, 16, 12);
        // The size given here is replaced right after by WRAP_CONTENT, so the popup fits the text.
        final PopupWindow popup = new PopupWindow(tip, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (callback != null) {
                    callback.onCall();
                }
            }
        });
        popup.showAsDropDown(anchor, offsetX, offsetY);
    }
}
