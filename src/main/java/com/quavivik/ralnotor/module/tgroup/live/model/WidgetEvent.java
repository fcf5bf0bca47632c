package com.quavivik.ralnotor.module.tgroup.live.model;

/**
 * A widget of the live room: 1 open (a WidgetFullObject), 2 end (a WidgetCommonInfo), 3 data
 * broadcast (a WidgetBroadcastData), 4 a user left (a WidgetUserLeaveVo).
 */
public class WidgetEvent {
    /** Where the event came from: an open request or push, a close push or the widget's own close. */
    public enum TYPE {
        OPEN_REQUEST, OPEN_NOTIFY, CLOSE_NOTIFY, CLOSE_CALLBACK
    }

    private final int code;
    private final Object data;
    private TYPE type;

    public WidgetEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }
}
