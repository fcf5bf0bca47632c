/* Stand-in for the native cross-kit module proxies (djinni JNI): plain members only. */
package com.ralnotor.module.group;

/** Why a group could not be opened (the server's reason, may be empty). */
public class GroupOpenInfo {
    private final String reason;

    public GroupOpenInfo(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
