package core;

/** A view of one lesson element: told when its page leaves and comes back, and when it is dropped. */
public interface ElementView {
    void release();

    void pause();

    void resume();
}
