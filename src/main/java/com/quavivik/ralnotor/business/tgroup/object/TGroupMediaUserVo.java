package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type;

/** A user in the video list and what they show. */
public class TGroupMediaUserVo {
    private int uid;
    private Type type;
    private int relayVideoType;

    public TGroupMediaUserVo() {
    }

    public TGroupMediaUserVo(int uid, Type type) {
        this.uid = uid;
        this.type = type;
    }

    public TGroupMediaUserVo(Type type, int uid) {
        this(uid, type);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** For a relayed video: 1 normal, 2 panorama. */
    public int getRelayVideoType() {
        return relayVideoType;
    }

    public void setRelayVideoType(int relayVideoType) {
        this.relayVideoType = relayVideoType;
    }

    public int getUid() {
        return uid;
    }

    public Type getType() {
        return type;
    }

    private int operateId;
    private String nick;
    private int playStatus;

    /** The id of the stream's operator (the user whose stream this is). */
    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /** 0 playing, otherwise paused. */
    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
