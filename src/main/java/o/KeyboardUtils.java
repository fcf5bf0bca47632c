package o;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Watches an activity's window for the soft keyboard: shown when the visible frame loses more than a quarter of the root's height. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isActive, int keyboardHeight);
    }

    /** Tells the listener each change; with notifyNow also the state at once. */
    public static void observeKeyboard(Activity activity, final KeyboardListener listener, boolean notifyNow) {
        final View root = activity.getWindow().getDecorView();
        final boolean[] shown = {false};
        ViewTreeObserver.OnGlobalLayoutListener watcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getHeight() - frame.bottom;
                boolean active = height > root.getHeight() / 4;
                if (active != shown[0]) {
                    shown[0] = active;
                    listener.onKeyboardChanged(active, active ? height : 0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        if (notifyNow) {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = root.getHeight() - frame.bottom;
            shown[0] = height > root.getHeight() / 4;
            listener.onKeyboardChanged(shown[0], shown[0] ? height : 0);
        }
    }
}
