package com.quavivik.supermenu.interf;

import android.widget.PopupWindow;

/** One of the popups shown over a selectable text: menu, loading, result or error. */
public interface IFloatWindow {
    void init(IViewProtocol viewProtocol);

    PopupWindow getFloatWindow();

    boolean isShowing();

    void showAsDropDown(IViewProtocol protocol, int xoff, int yoff, int gravity);

    void showAtLocation(IViewProtocol protocol, int x, int y, int gravity);

    void update(int x, int y, int width, int height, boolean force);

    int getHeight();

    int getWidth();

    void dismiss();
}
