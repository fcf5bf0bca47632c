package o;

/** Hears the live room's refreshes. */
public interface RefreshEventListener {
    void onRefreshEvent(RefreshEvent event);
}
