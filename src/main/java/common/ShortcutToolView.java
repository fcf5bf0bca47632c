package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrevan.R;

/** The player's shortcut tool: 1 a text note, 2 a picture note, 3 close. */
public class ShortcutToolView {
    public interface ShortcutToolListener {
        void onShortcutItemClick(int index);
    }

    private final PopupWindow popup;

    public ShortcutToolView(Context context, final ShortcutToolListener listener) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xEE333333);
        int[] labels = {R.string.zenrevan_tool_text_note, R.string.zenrevan_tool_picture_note, R.string.zenrevan_tool_close};
        int[] ids = {R.id.tool_text_note, R.id.tool_picture_note, R.id.tool_close};
        for (int i = 0; i < labels.length; i++) {
            final int index = i + 1;
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShortcutItemClick(index);
                }
            });
            menu.addView(item);
        }
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
