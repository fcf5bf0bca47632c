/*
 * Keeps every message field mutable behind getters and setters, with enums for domain, category,
 * sub-sequence number, read, send and recall state. DOMAIN and CATEGORY turn ints back into
 * constants through fromValue, which scans values() and returns null for a number no constant has,
 * so a caller decoding a stored int must check for null. READSTATUS, SENDSTATUS and PROPERTY
 * declare no numbers; their ordinals are their only numbers, so reordering their constants changes
 * those ordinals.
 */
package com.quavivik.ralnotor.model.business;

/**
 * One chat message of a conversation (category, subject domain and subject id). id is the local
 * store's id, serverMsgId and subSn order the rows; content is the text or the JSON of the content
 * object (picture, voice, ...) of its contentType.
 */
public class MessageVo {
    public enum DOMAIN {
        System(0), User(1), Group(2), Study(3);
        private final int value;
        DOMAIN(int value) { this.value = value; }
        public int getValue() { return value; }
        /**
         * Scans all four constants: fromValue(2) gives Group, and fromValue(7) gives null.
         */
        public static DOMAIN fromValue(int value) {
            for (DOMAIN d : values()) if (d.value == value) return d;
            return null;
        }
    }

    /**
     * Values start at 1, unlike DOMAIN's 0, so an int of 0 maps to no category.
     */
    public enum CATEGORY {
        Chat(1), GroupChat(2), Study(3);
        private final int value;
        CATEGORY(int value) { this.value = value; }
        public int getValue() { return value; }
        /**
         * Works as in DOMAIN: fromValue(1) gives Chat, and fromValue(0) gives null.
         */
        public static CATEGORY fromValue(int value) {
            for (CATEGORY c : values()) if (c.value == value) return c;
            return null;
        }
    }

    /** Sub-sequence numbers of rows that share a server id. */
    public enum SUBSN {
        /**
         * There is no fromValue here; the int comes out only through getValue, and the subSn field
         * holds it as a plain int.
         */
        STARTSN(0), SLIP_DOWN(1), LOCALOTHEROPERATION(2);
        private final int value;
        SUBSN(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    /**
     * Declared without numbers, so Unread is ordinal 0 and Read is ordinal 1.
     */
    public enum READSTATUS { Unread, Read }

    public enum SENDSTATUS { Ing, Succ, Err, Uploading, UploadFail }

    public enum PROPERTY { Normal, Recalling, Recall }

    /**
     * Stays 0 until setId runs, as serverMsgId and subSn do.
     */
    private int id;
    private long serverMsgId;
    private int subSn;
    private int contentType;
    private String content;
    /**
     * content, contentByte and contentObject are separate fields; setting one leaves the other two
     * unchanged.
     */
    private byte[] contentByte;
    private Object contentObject;
    private int contentBy;
    private long fromId;
    /**
     * The DOMAIN fields and category start null until their setters run.
     */
    private DOMAIN fromDomain;
    private Object fromObject;
    private long toId;
    private DOMAIN toDomain;
    private long subjectId;
    private DOMAIN subjectDomain;
    private CATEGORY category;
    private long createTime;
    private READSTATUS readStatus = READSTATUS.Unread;
    /**
     * A new message starts as sent successfully, so one built without a call to setSendStatus
     * shows as sent rather than sending.
     */
    private SENDSTATUS sendStatus = SENDSTATUS.Succ;
    private int voicePlayStatus;
    /**
     * Starts Normal; only setProperty moves it to Recalling or Recall.
     */
    private PROPERTY property = PROPERTY.Normal;
    private long operatorId;
    private long operatorTime;
    private long noticeId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getServerMsgId() { return serverMsgId; }
    public void setServerMsgId(long serverMsgId) { this.serverMsgId = serverMsgId; }
    public int getSubSn() { return subSn; }
    public void setSubSn(int subSn) { this.subSn = subSn; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /**
     * Returns the stored array itself, so a caller's writes to it change this message.
     */
    public byte[] getContentByte() { return contentByte; }
    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setContentByte(byte[] contentByte) { this.contentByte = contentByte; }
    /**
     * The value is typed Object, so a caller casts it back to the class that was stored.
     */
    public Object getContentObject() { return contentObject; }
    public void setContentObject(Object contentObject) { this.contentObject = contentObject; }
    public int getContentBy() { return contentBy; }
    public void setContentBy(int contentBy) { this.contentBy = contentBy; }
    public long getFromId() { return fromId; }
    public void setFromId(long fromId) { this.fromId = fromId; }
    public DOMAIN getFromDomain() { return fromDomain; }
    public void setFromDomain(DOMAIN fromDomain) { this.fromDomain = fromDomain; }
    public Object getFromObject() { return fromObject; }
    public void setFromObject(Object fromObject) { this.fromObject = fromObject; }
    public long getToId() { return toId; }
    public void setToId(long toId) { this.toId = toId; }
    public DOMAIN getToDomain() { return toDomain; }
    public void setToDomain(DOMAIN toDomain) { this.toDomain = toDomain; }
    public long getSubjectId() { return subjectId; }
    public void setSubjectId(long subjectId) { this.subjectId = subjectId; }
    public DOMAIN getSubjectDomain() { return subjectDomain; }
    public void setSubjectDomain(DOMAIN subjectDomain) { this.subjectDomain = subjectDomain; }
    public CATEGORY getCategory() { return category; }
    public void setCategory(CATEGORY category) { this.category = category; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public READSTATUS getReadStatus() { return readStatus; }
    public void setReadStatus(READSTATUS readStatus) { this.readStatus = readStatus; }
    public SENDSTATUS getSendStatus() { return sendStatus; }
    public void setSendStatus(SENDSTATUS sendStatus) { this.sendStatus = sendStatus; }
    /** 0: not played yet, 1: played. */
    public int getVoicePlayStatus() { return voicePlayStatus; }
    /**
     * Accepts any int; 0 and 1 are the only values the getter documents.
     */
    public void setVoicePlayStatus(int voicePlayStatus) { this.voicePlayStatus = voicePlayStatus; }
    public PROPERTY getProperty() { return property; }
    public void setProperty(PROPERTY property) { this.property = property; }
    public long getOperatorId() { return operatorId; }
    public void setOperatorId(long operatorId) { this.operatorId = operatorId; }
    public long getOperatorTime() { return operatorTime; }
    public void setOperatorTime(long operatorTime) { this.operatorTime = operatorTime; }
    public long getNoticeId() { return noticeId; }
    public void setNoticeId(long noticeId) { this.noticeId = noticeId; }

}
