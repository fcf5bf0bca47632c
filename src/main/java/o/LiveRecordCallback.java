package o;

/** The whiteboard operations of the control bar: tool selector, undo, and whether a stroke is drawn now. */
public interface LiveRecordCallback {
    boolean isDrawing();

    void onSelector();

    void onCancel();
}
