package o;

/** The live room hears the local whiteboard drawing: drawing or not, and the text tool's steps. */
public interface LiveExceptionListener {
    void onDrawStatusChanged(boolean drawing);

    void onDrawTextStart();

    void onDrawTextCheck(String text);

    void onDrawTextCancel();

    void onDrawTextEnd();
}
