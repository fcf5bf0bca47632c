package common;

/** What the live room tells the group screen that hosts it (its tabs, title bar and menu follow). */
public interface LiveFragmentListener {
    void onActiveChanged(boolean active, boolean byUser);

    void onLiveChanged(boolean live);

    void onLiveStateChanged(boolean live);

    void onControlBarVisibilityChanged(boolean visible);

    void onControlVisibilityChanged(boolean visible);

    void onDrawerStateChanged(boolean open, boolean titleBarVisible);

    void onReceiveAnswer();

    void onSwitchWidgetWindowMode(boolean full);

    void onWBAuthorityChanged(boolean authorized);

    void onWidgetVisibilityChanged(boolean visible);

    void setMuteEnabled(boolean enabled);

    void updateAuthority(boolean authorized);
}
