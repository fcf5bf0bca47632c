package core;

/** Told when a text has been written to an element. */
public interface TextCallback {
    void onComplete(CharSequence text);
}
