package shared;

import android.view.ViewParent;

/** The player's loading indicator, with an optional message. */
public interface PlayerLoading {
    void show(String message);

    void showMessage(String message);

    void hide();

    /** Sizes the indicator for a courseware of this width in pixels. */
    void updateSize(int width);

    ViewParent getParent();
}
