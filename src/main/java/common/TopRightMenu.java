package common;

import android.content.Context;
import android.view.View;

/** The note player's menu under its top-right button; a tap hands the item's view to the listener. */
public class TopRightMenu extends PlayerPopupMenu {
    private final View.OnClickListener listener;

    public TopRightMenu(Context context, View.OnClickListener listener, MenuDataHelper.MenuData data) {
        super(context, data.labels, data.ids);
        this.listener = listener;
    }

    @Override
    void onItemClick(int index) {
        listener.onClick(getItem(index));
    }

    public void hide() {
        dismiss();
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
