package o;

/** A view of a courseware page that follows the screen scale. */
public interface ElementView {
    /** Lays the view out again for the current scale. */
    void onRefresh();

    /** Frees what the view holds when its page goes. */
    default void release() {
    }
}
