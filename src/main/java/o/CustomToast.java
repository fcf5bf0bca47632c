/*
 * Inflates a card with icon, title and text, adds it to a caller's container on show and removes
 * it after durationMs through a posted Runnable. The setters can change the content while it
 * shows; calling show again restarts the timer, and moves the card when the container differs.
 */
package o;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import common.ImageLoaderManager;

/** A notice card (icon, title, text) shown inside a container for a while, then taken away. */
public class CustomToast {
    private final View view;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final int durationMs;
    /**
     * Detaches the card from whatever parent it has; it does nothing when the card is not
     * attached.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    };

    public CustomToast(Activity activity, int durationMs, String icon, String title, String content) {
        this.durationMs = durationMs;
        view = LayoutInflater.from(activity).inflate(R.layout.live_widget_toast, null);
        iconView = (ImageView) view.findViewById(R.id.widget_toast_icon);
        titleView = (TextView) view.findViewById(R.id.widget_toast_title);
        contentView = (TextView) view.findViewById(R.id.widget_toast_content);
        setIcon(icon);
        setTitle(title);
        setContent(content);
    }

    public void setIcon(String icon) {
        ImageLoaderManager.getInstance().displayImage(icon, iconView, ImageLoaderManager.getInstance().getDefaultOptions());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /** Shows the card in the container (again, for the full time when it is showing). */
    public void show(ViewGroup container) {
        view.removeCallbacks(hide);
        // Moving to another container needs the card detached first, since a view can have only
        // one parent; showing again in the same container only restarts the timer.
        if (view.getParent() != container) {
            hide.run();
            container.addView(view);
        }
        view.postDelayed(hide, durationMs);
    }
}
