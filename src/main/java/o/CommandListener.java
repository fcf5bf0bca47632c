package o;

/**
 * Receives commands from elements and pages (1000 a click nothing handled, 1002, 1004, 1006 turn
 * the page, 1007, 1010, 1011, 1031 ...) with optional int parameters and the sender.
 */
public interface CommandListener {
    void notifyCommand(int command, int[] params, Object sender);
}
