package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A relayed (picture-in-picture) video of a live room: who relays it, its kind (1 normal, 2 panorama), its
 * addresses ("a|b", several separated by '|') and whether they can be played now.
 */
public class TGroupRelayVideoVo {
    private final int operatorId;
    private final int relayVideoType;
    private final String relayUrl;
    private final boolean urlAvailable;

    public TGroupRelayVideoVo(int operatorId, int relayVideoType, String relayUrl, boolean urlAvailable) {
        this.operatorId = operatorId;
        this.relayVideoType = relayVideoType;
        this.relayUrl = relayUrl;
        this.urlAvailable = urlAvailable;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public int getRelayVideoType() {
        return relayVideoType;
    }

    public String getRelayUrl() {
        return relayUrl;
    }

    public boolean isUrlAvailable() {
        return urlAvailable;
    }
}
