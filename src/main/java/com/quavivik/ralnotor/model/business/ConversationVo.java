/*
 * Keys a conversation by category, subject domain and subject id, all final and set by the
 * constructor, while the last message, unread count and read index change through setters. Those
 * three start as null, 0 and 0.
 */
package com.quavivik.ralnotor.model.business;

/** A conversation of the message list: its last message, unread count and read index. */
public class ConversationVo {
    private final int category;
    private final int subjectDomain;
    private final long subjectId;
    private MessageVo lastMessage;
    private int unreadMessageCount;
    private int readMsgIdIndex;

    /**
     * The three keys have no setters, so a conversation about another subject needs a new object.
     */
    public ConversationVo(int category, int subjectDomain, long subjectId) {
        this.category = category;
        this.subjectDomain = subjectDomain;
        this.subjectId = subjectId;
    }

    public int getCategory() { return category; }
    public int getSubjectDomain() { return subjectDomain; }
    public long getSubjectId() { return subjectId; }
    public MessageVo getLastMessage() { return lastMessage; }
    /**
     * Stores the reference as given; passing null clears it.
     */
    public void setLastMessage(MessageVo lastMessage) { this.lastMessage = lastMessage; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int unreadMessageCount) { this.unreadMessageCount = unreadMessageCount; }
    public int getReadMsgIdIndex() { return readMsgIdIndex; }
    public void setReadMsgIdIndex(int readMsgIdIndex) { this.readMsgIdIndex = readMsgIdIndex; }
}
