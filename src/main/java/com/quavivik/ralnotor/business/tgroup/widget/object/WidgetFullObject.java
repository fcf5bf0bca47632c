package com.quavivik.ralnotor.business.tgroup.widget.object;

/** Push: a widget was opened in the live room. */
public class WidgetFullObject {
    private final WidgetCommonInfo widgetCommonInfo;

    public WidgetFullObject(WidgetCommonInfo widgetCommonInfo) {
        this.widgetCommonInfo = widgetCommonInfo;
    }

    public WidgetCommonInfo getWidgetCommonInfo() { return widgetCommonInfo; }
}
