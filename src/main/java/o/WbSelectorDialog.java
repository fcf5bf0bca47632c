/*
 * The dialog is built in code: a mode button above one row of items, and fill() rebuilds that row
 * each time the mode flips. selectedType and selectedPalette only decide which item is
 * highlighted; tapping an item hands its index to the callback and dismisses, so the picker never
 * moves its own highlight. Flipping the mode tells the callback through onModeChanged and keeps
 * the dialog open.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The whiteboard's tool picker: the drawing tools (pen, line, rectangle, oval, text) or, in
 * palette mode, the five colours (black, green, blue, red, yellow); a tap tells the room and
 * closes the picker.
 */
public class WbSelectorDialog extends Dialog {
    /** What the room hears from the picker. */
    public interface WbSelectorCallback {
        void onClickTypeItem(int type);

        void onClickPaletteItem(int flag);

        void onModeChanged(boolean wbPaletteMode);
    }

    /**
     * The callback gets positions in these arrays, so reordering either one changes which tool or
     * colour an index means.
     */
    private static final String[] TOOLS = {"画笔", "直线", "矩形", "椭圆", "文字"};
    private static final int[] COLORS = {Color.BLACK, Color.rgb(0x3d, 0xc1, 0x6d), Color.rgb(0x2d, 0x8c, 0xf0), Color.rgb(0xf0, 0x3d, 0x3d), Color.rgb(0xf5, 0xc0, 0x2b)};

    private final WbSelectorCallback callback;
    /**
     * Fixed at construction; moving the highlight takes a new dialog.
     */
    private final int selectedType;
    private final int selectedPalette;
    private final LinearLayout items;
    private final Button modeButton;
    private boolean paletteMode;

    public WbSelectorDialog(Activity activity, int type, int palette, boolean paletteMode, String orientation, WbSelectorCallback callback) {
        super(activity);
        this.callback = callback;
        this.selectedType = type;
        this.selectedPalette = palette;
        this.paletteMode = paletteMode;
        // Must come before setContentView, or the dialog rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        modeButton = new Button(activity);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaletteMode(!WbSelectorDialog.this.paletteMode);
            }
        });
        root.addView(modeButton);
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(items);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // In landscape ("land") the picker sits at the end edge, vertically centred; any other
            // value, null included, puts it at the bottom.
            window.setGravity("land".equals(orientation) ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
        }
        // The first fill runs only after both items and modeButton exist.
        fill();
    }

    public boolean isPaletteMode() {
        return paletteMode;
    }

    private void setPaletteMode(boolean paletteMode) {
        this.paletteMode = paletteMode;
        if (callback != null) {
            callback.onModeChanged(paletteMode);
        }
        fill();
    }

    private void fill() {
        // The old items are removed first, so the row never mixes tools and colours.
        items.removeAllViews();
        // The button names the mode a tap switches to: colours while showing tools, tools while
        // showing colours.
        modeButton.setText(paletteMode ? "工具" : "颜色");
        int count = paletteMode ? COLORS.length : TOOLS.length;
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setPadding(24, 24, 24, 24);
            if (paletteMode) {
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setColor(COLORS[i]);
                // Only the selected colour gets a dark grey ring; a palette value outside 0 to 4
                // rings none.
                if (i == selectedPalette) {
                    swatch.setStroke(4, Color.DKGRAY);
                }
                item.setBackground(swatch);
                item.setText("  ");
            } else {
                item.setText(TOOLS[i]);
                item.setTextColor(i == selectedType ? Color.rgb(0x2d, 0x8c, 0xf0) : Color.DKGRAY);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The mode is read at tap time; because fill rebuilds the row on every
                        // flip, it matches the items shown.
                        if (paletteMode) {
                            callback.onClickPaletteItem(index);
                        } else {
                            callback.onClickTypeItem(index);
                        }
                    }
                    // Every item tap closes the picker, whether or not a callback was given.
                    dismiss();
                }
            });
            // Width 0 with weight 1 splits the row equally, five items to a fifth each.
            items.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
