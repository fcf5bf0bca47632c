package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;

import java.util.List;

/**
 * A whiteboard push of the live room: the board started, paused, resumed or stopped; the board list (RESPONSE);
 * a page added after another, deleted or turned to; an element added, deleted or all cleared; the laser pen moved.
 */
public class TGroupWBNotify {
    public enum NotifyType {
        START, PAUSE, RESUME, STOP, RESPONSE, ADD_PAGE, DEL_PAGE, TURN_PAGE, ADD_ELEMENT, DEL_ELEMENT, CLEAR_ELEMENT, UPDATE_LASER
    }

    private NotifyType notifyType;
    private int wbId;
    private List<Integer> wbIds;
    private int addAfterWbId;
    private int turnToWBId;
    private WBElementVo elementVo;

    public TGroupWBNotify(NotifyType notifyType, int wbId) {
        this.notifyType = notifyType;
        this.wbId = wbId;
    }

    /** A push of no whiteboard in particular (pause, resume); its type is set after. */
    public TGroupWBNotify() {
    }

    public void setNotifyType(NotifyType notifyType) { this.notifyType = notifyType; }
    public NotifyType getNotifyType() { return notifyType; }
    public int getWbId() { return wbId; }
    public List<Integer> getWbIds() { return wbIds; }
    public void setWbIds(List<Integer> wbIds) { this.wbIds = wbIds; }
    public int getAddAfterWbId() { return addAfterWbId; }
    public void setAddAfterWbId(int id) { addAfterWbId = id; }
    public int getTurnToWBId() { return turnToWBId; }
    public void setTurnToWBId(int id) { turnToWBId = id; }
    public WBElementVo getWBElementVo() { return elementVo; }
    public void setWBElementVo(WBElementVo vo) { elementVo = vo; }
}
