/*
 * Gives Kotlin classes lazy view properties. Each delegate looks its view up by id on the first
 * read, keeps it, and returns the kept view after that. loadEmoticon hands an emoticon's URL to
 * ImageLoader along with loading and failure drawables.
 */
package common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/** Kotlin property delegates that find a view by id on first use. */
public final class ViewExtensions {
    private ViewExtensions() {
    }

    /**
     * The first read must come after the activity's layout is set, because a null lookup throws.
     * Once found, the view is never looked up again, so a later setContentView is not seen.
     */
    public static <V extends View> ReadOnlyProperty<Object, V> bindActivityView(final Activity activity, final int id) {
        return new ReadOnlyProperty<Object, V>() {
            private V view;

            @SuppressWarnings("unchecked")
            @Override
            public V getValue(Object thisRef, KProperty<?> property) {
                if (view == null) {
                    view = (V) activity.findViewById(id);
                    if (view == null) {
                        throw new IllegalStateException("View " + property.getName() + " not found");
                    }
                }
                return view;
            }
        };
    }

    /**
     * Uses the same caching as bindActivityView but searches under parent, so parent must already
     * hold the inflated layout at the first read.
     */
    public static <V extends View> ReadOnlyProperty<Object, V> bindView(final View parent, final int id) {
        return new ReadOnlyProperty<Object, V>() {
            private V view;

            @SuppressWarnings("unchecked")
            @Override
            public V getValue(Object thisRef, KProperty<?> property) {
                if (view == null) {
                    view = (V) parent.findViewById(id);
                    if (view == null) {
                        throw new IllegalStateException("View " + property.getName() + " not found");
                    }
                }
                return view;
            }
        };
    }

    /** Shows the sticker's picture (a GIF plays). */
    public static void loadEmoticon(ImageView view, Emoticon emoticon, boolean animate) {
        ImageLoader.load(emoticon.getUrl(), view, animate, new ImagePlaceholders(R.drawable.cc_emoticon_image_preview_loading,
                R.drawable.cc_emoticon_image_preview_load_fail), null);
    }
}
