package common;

/** Something to do later, with nothing to hand over. */
public interface VoidCallback {
    void onCall();
}
