/* Stand-in for the IM SDK's protobuf message of the text-legality check, which can't be had: its business types. */
package com.quavivik.pb.legality;

public final class PacketLegality {
    private PacketLegality() {
    }

    /** What the checked text is for. */
    public enum BussinessType {
        BUSSINESS_TYPE_WHITE_BOARD_TEXT
    }
}
