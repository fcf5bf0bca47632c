package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

/**
 * A camera video of the live room: 4 a member's video added, 5 removed, 6 deleted, 7 my video
 * added, 8 my video closed (with how), 9 speaking starts, 10 speaking stops, 11 video state reset.
 */
public class VideoEvent {
    public enum CloseType {
        Normal, Timeout, Passive
    }

    private final int code;
    private TGroupMediaUserVo userVo;
    private CloseType closeType;
    private int operateId;
    private String operateName;

    public VideoEvent(int code) {
        this.code = code;
    }

    public VideoEvent(int code, TGroupMediaUserVo userVo) {
        this.code = code;
        this.userVo = userVo;
    }

    public int getCode() {
        return code;
    }

    public TGroupMediaUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupMediaUserVo userVo) {
        this.userVo = userVo;
    }

    public CloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(CloseType closeType) {
        this.closeType = closeType;
    }

    /** Who closed the video (a teacher closing mine). */
    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }
}
