package common;

import android.app.Activity;
import android.view.View;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/** Kotlin property delegates that find a view by id on first use. */
public final class ViewExtensions {
    private ViewExtensions() {
    }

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
}
