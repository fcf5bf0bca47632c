/*
 * Builds a focusable pop-up window holding a divider-less ListView. The Builder gathers the items,
 * adapter, size, background and animation, and the private constructor wires them together once.
 * The adapter receives the items and the configuration's row layout, and each tap goes to the
 * configuration's listener before the window closes.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** A pop-up list under an anchor: the rows of its adapter, each tap told to the item configuration's listener (then it closes). */
public class ListPopWindow extends PopupWindow {

    /** The row layout and the tap listener of the rows. */
    public static class ItemConfiguration {
        private int layoutResId;
        private OnPopWindowItemClickListener itemClickListener;

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public void setItemClickListener(OnPopWindowItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public static class Builder {
        private final Context context;
        private final List<PopWindowIconItem> items = new ArrayList<>();
        /**
         * There is no default adapter and build calls setItems on it, so popWindowAdapter must be
         * called before build.
         */
        private ListIconPopWindowNoDividerAdapter adapter;
        private int animationStyle;
        private int backgroundResId;
        /**
         * Starts as WRAP_CONTENT, a negative constant, which the constructor passes through
         * without conversion.
         */
        private int widthDp = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ItemConfiguration configuration = new ItemConfiguration();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder popWindowAdapter(ListIconPopWindowNoDividerAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder animationStyleResId(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder backgroundResId(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        /** The window's width in dp. */
        public Builder windowWidth(int dp) {
            this.widthDp = dp;
            return this;
        }

        public Builder itemConfiguration(ItemConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder appendListItem(PopWindowIconItem item) {
            items.add(item);
            return this;
        }

        public ListPopWindow build() {
            return new ListPopWindow(this);
        }
    }

    private ListPopWindow(final Builder b) {
        super(b.context);
        final ListView list = new ListView(b.context);
        list.setDivider(null);
        // The row layout is read now, so changing the configuration's layout after build does not
        // affect this window.
        b.adapter.setItems(b.items, b.configuration.layoutResId);
        list.setAdapter(b.adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional and is looked up at tap time; the window closes after
                // every tap either way.
                if (b.configuration.itemClickListener != null) {
                    b.configuration.itemClickListener.onPopWindowItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        setContentView(list);
        // Positive widths are dp turned into pixels and rounded to the nearest pixel: 160 dp at
        // density 2.0 gives 320 + 0.5, truncated to 320; 101 dp at density 1.5 gives 151.5 + 0.5 =
        // 152. Zero or negative values, such as the layout constants, are used unchanged.
        int width = b.widthDp > 0 ? (int) (b.widthDp * b.context.getResources().getDisplayMetrics().density + 0.5f) : b.widthDp;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A zero background or animation means none was chosen, so the window's defaults stay.
        if (b.backgroundResId != 0) {
            setBackgroundDrawable(b.context.getResources().getDrawable(b.backgroundResId));
        }
        if (b.animationStyle != 0) {
            setAnimationStyle(b.animationStyle);
        }
        // The window takes focus while shown, and touches outside it are reported to it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
