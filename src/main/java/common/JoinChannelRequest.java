package common;

/** A request to join the live group's audio/video channel in the given start mode. */
public class JoinChannelRequest {
    private final int mode;

    public JoinChannelRequest(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
