package io.rong.imlib.model;

/** Stand-in for the RongCloud SDK's push service version (not available). */
public class AppVersion {
    private final int pushVersionCode;

    public AppVersion(int pushVersionCode) {
        this.pushVersionCode = pushVersionCode;
    }

    public int getPushVersionCode() {
        return pushVersionCode;
    }
}
