/*
 * Answers a courseware widget's "command" calls by passing them to a CommandModuleHandler and
 * replying through callJS with a JSON text. getElement returns the handler's element description.
 * setVariable and getVariable parse the JSON argument and read or write a lesson variable.
 */
package o;

import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import org.json.JSONObject;

/**
 * The "command" calls of a widget in a courseware page: which element it is, and reading and
 * setting the lesson's variables ({"name": ..., "value": ...}).
 */
public class CommandWidgetModule extends BaseModule {
    private final CommandModuleHandler handler;

    public CommandWidgetModule(WidgetView widgetView, CommandModuleHandler handler) {
        super(widgetView);
        this.handler = handler;
    }

    @Override
    public String getName() {
        return "command";
    }

    public void getElement(String json, String callback) {
        callJS(callback, handler.getElementJson());
    }

    public void setVariable(String json, String callback) {
        try {
            JSONObject args = new JSONObject(json);
            // "name" is required: getString throws when it is missing, and the reply is status -1.
            // A missing "value" becomes "" through optString.
            handler.setVariable(args.getString("name"), args.optString("value"));
            callJS(callback, "{\"status\":0}");
        } catch (Exception e) {
            callJS(callback, "{\"status\":-1}");
        }
    }

    public void getVariable(String json, String callback) {
        try {
            JSONObject answer = new JSONObject();
            // A successful read replies {"value": ...} with no status field. Bad JSON or a missing
            // name replies {"status":-1}, as setVariable does.
            answer.put("value", handler.getVariable(new JSONObject(json).getString("name")));
            callJS(callback, answer.toString());
        } catch (Exception e) {
            callJS(callback, "{\"status\":-1}");
        }
    }
}
