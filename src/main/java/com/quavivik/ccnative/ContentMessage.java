/*
 * Holds an immutable message whose getKind returns 1, which sets it apart from EventMessage's 2.
 * It carries a command type, chat type, sequence number, raw body bytes and one extra int.
 */
package com.quavivik.ccnative;

/** A request or reply: command type, chat type, sequence number, body and result code (or time-out when sent). */
public class ContentMessage extends Message {
    private final int type;
    private final int chatType;
    private final int seq;
    private final byte[] content;
    private final int extra;

    public ContentMessage(int type, int chatType, int seq, byte[] content, int extra) {
        this.type = type;
        this.chatType = chatType;
        this.seq = seq;
        // The array is stored as passed, and getContent returns that same array, so a change made
        // by either side shows in the message.
        this.content = content;
        this.extra = extra;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public int getType() {
        return type;
    }

    public int getChatType() {
        return chatType;
    }

    public int getSeq() {
        return seq;
    }

    public byte[] getContent() {
        return content;
    }

    public int getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Shows only type and seq; the body, chat type and extra are left out.
        return "ContentMessage{type=" + type + ", seq=" + seq + "}";
    }
}
