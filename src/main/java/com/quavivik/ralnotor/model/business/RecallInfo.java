/*
 * Bundles the five facts of a recall, all final and set by the constructor; the subject id and
 * domain, together with serverMsgId, point at the recalled message.
 */
package com.quavivik.ralnotor.model.business;

/** A recalled message of a conversation: who recalled it and when. */
public class RecallInfo {
    private final long subjectId;
    private final MessageVo.DOMAIN subjectDomain;
    private final long serverMsgId;
    private final long operatorId;
    private final long recallTime;

    /**
     * The three message keys come before the operator and the time; serverMsgId, operatorId and
     * recallTime are three longs in a row, so swapping two of them still compiles.
     */
    public RecallInfo(long subjectId, MessageVo.DOMAIN subjectDomain, long serverMsgId, long operatorId, long recallTime) {
        this.subjectId = subjectId;
        this.subjectDomain = subjectDomain;
        this.serverMsgId = serverMsgId;
        this.operatorId = operatorId;
        this.recallTime = recallTime;
    }

    public long getSubjectId() { return subjectId; }
    public MessageVo.DOMAIN getSubjectDomain() { return subjectDomain; }
    public long getServerMsgId() { return serverMsgId; }
    public long getOperatorId() { return operatorId; }
    public long getRecallTime() { return recallTime; }
}
