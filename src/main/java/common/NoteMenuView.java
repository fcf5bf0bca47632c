package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrevan.R;

/** The player's note menu under its button: 1 the lesson's questions, 2 the notes. */
public class NoteMenuView {
    public interface NoteMenuListener {
        void onMenuItemClick(int index);
    }

    private final PopupWindow popup;

    public NoteMenuView(Context context, final NoteMenuListener listener) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xEE333333);
        int[] labels = {R.string.zenrevan_menu_question, R.string.zenrevan_menu_note};
        int[] ids = {R.id.menu_player_question, R.id.menu_player_note};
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
                    listener.onMenuItemClick(index);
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
