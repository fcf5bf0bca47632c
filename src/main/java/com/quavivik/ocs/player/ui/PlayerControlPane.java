package com.quavivik.ocs.player.ui;

/**
 * The player's control pane as the old player's screens see it: its top bar, shown by a tap on the
 * player and hidden again, tells a listener of both (ocs.ControlPanel of the v5 player is one).
 */
public interface PlayerControlPane {

    interface TopBarListener {
        void onTopBarTap();

        void onTopBarHide();
    }

    void setTopBarListener(TopBarListener listener);
}
