/*
 * Immutable holder for one type string, read through getType and printed by toString as
 * NormalElementInfo{mType=...}.
 */
package com.quavivik.ocs.player.djinni;

public class NormalElementInfo {
    /* package */ final String mType;

    public NormalElementInfo(
            String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NormalElementInfo{");
        builder.append("mType=").append(mType);
        builder.append("}");
        return builder.toString();
    }
}
