package common;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetBroadcastData;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetUserLeaveVo;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import o.DataCallback;
import o.InteractionManager;
import o.RequestCallback2;

/**
 * The live room's widgets: asks the IM stand-in for the group's open widget, hears its widget
 * pushes and posts both as {@link WidgetEvent}s to the attached view (an EventBus subscriber);
 * keeps which widgets are open and in which panel.
 */
public class WidgetPresenter extends EventBusPresenter {
    private final Map<String, WidgetFragment> openWidgets = new LinkedHashMap<>();
    private int groupId = -1;

    private final DataCallback<Object> widgetNotify = new DataCallback<Object>() {
        @Override
        public void onData(Object data) {
            WidgetEvent event;
            if (data instanceof WidgetFullObject) {
                event = new WidgetEvent(1, data);
                event.setType(WidgetEvent.TYPE.OPEN_NOTIFY);
            } else if (data instanceof WidgetCommonInfo) {
                event = new WidgetEvent(2, data);
                event.setType(WidgetEvent.TYPE.CLOSE_NOTIFY);
            } else if (data instanceof WidgetBroadcastData) {
                event = new WidgetEvent(3, data);
            } else if (data instanceof WidgetUserLeaveVo) {
                event = new WidgetEvent(4, data);
            } else {
                return;
            }
            dispatchEvent(event);
        }
    };

    @Override
    public void detachView(Object view) {
        clear();
        super.detachView(view);
    }

    /** Asks the group's open widget (opened as a request) and listens to the group's widget pushes. */
    public void requestWidgetData(int groupId) {
        InteractionManager.getInstance().getWidgetManager().unregisterWidgetNotify(widgetNotify);
        this.groupId = groupId;
        InteractionManager.getInstance().getWidgetManager().registerWidgetNotify(groupId, widgetNotify);
        InteractionManager.getInstance().getWidgetManager().requestOpenWidget(groupId, new RequestCallback2<WidgetFullObject>() {
            @Override
            public void onSuccess(WidgetFullObject widget) {
                WidgetEvent event = new WidgetEvent(1, widget);
                event.setType(WidgetEvent.TYPE.OPEN_REQUEST);
                dispatchEvent(event);
            }
        });
    }

    public void dispatchEvent(WidgetEvent event) {
        if (view != null) {
            EventBus.getDefault().post(event);
        }
    }

    public void openWidget(String widgetKey, WidgetFragment panel) {
        openWidgets.put(widgetKey, panel);
    }

    public void endWidget(String widgetKey) {
        openWidgets.remove(widgetKey);
    }

    public boolean isWidgetOpen(String widgetKey) {
        return openWidgets.containsKey(widgetKey);
    }

    /** Leaving the group: its widgets forgotten and its pushes no longer heard. */
    public void clear() {
        openWidgets.clear();
        InteractionManager.getInstance().getWidgetManager().unregisterWidgetNotify(widgetNotify);
        groupId = -1;
    }
}
