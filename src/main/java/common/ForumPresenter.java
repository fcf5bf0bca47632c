package common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a forum page's window for the soft keyboard: when the visible part of the content
 * shrinks by more than a quarter, the keyboard is taken as shown. The listener hears each change;
 * with reportInitial it also hears the state found at the first layout.
 */
public class ForumPresenter {

    public interface KeyboardListener {
        void KeyBoardChange(boolean isShow);
    }

    private Boolean showing;

    public ForumPresenter(Activity activity, final KeyboardListener listener, boolean reportInitial) {
        final View content = activity.findViewById(android.R.id.content);
        if (!reportInitial) {
            showing = Boolean.FALSE;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean now = isKeyboardShown(content);
                if (showing == null || showing != now) {
                    showing = now;
                    listener.KeyBoardChange(now);
                }
            }
        });
    }

    /** Whether the keyboard covers the view's window: its visible frame is more than a quarter shorter. */
    public static boolean isKeyboardShown(View view) {
        return keyboardHeight(view) > view.getRootView().getHeight() / 4;
    }

    /** The height the keyboard takes from the view's window (0 when none shows). */
    public static int keyboardHeight(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int root = view.getRootView().getHeight();
        return frame.height() == 0 ? 0 : Math.max(0, root - frame.bottom);
    }
}
