package o;

import android.view.View;

import org.json.JSONObject;

import core.TriggerEngine;

/**
 * The courseware side of a widget element: which element it is, and the lesson variables the
 * widget sets (the page's triggers read them).
 */
public class CommandModuleHandler {
    private final String elementId;
    private final String widgetKey;
    private final View elementView;

    public CommandModuleHandler(String elementId, String widgetKey, View elementView) {
        this.elementId = elementId;
        this.widgetKey = widgetKey;
        this.elementView = elementView;
    }

    public String getElementJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("elementId", elementId);
            json.put("widgetKey", widgetKey);
            json.put("visible", elementView.getVisibility() == View.VISIBLE);
        } catch (Exception ignored) {
            // plain values
        }
        return json.toString();
    }

    public void setVariable(String name, String value) {
        TriggerEngine.getInstance().setVariable(name, value, TriggerEngine.getInstance().isBooleanValue(value));
    }

    public String getVariable(String name) {
        return TriggerEngine.getInstance().readVariable(name);
    }
}
