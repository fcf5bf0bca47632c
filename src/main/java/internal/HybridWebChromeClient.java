package internal;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Lets a page send events through prompt(): a prompt whose message is the bridge name and whose
 * default value is {"method": name, "params": {...}} calls that public static method of the handler
 * class with (WebView, JSONObject). Other prompts behave as usual.
 */
public class HybridWebChromeClient extends WebChromeClient {

    private final String bridgeName;
    private final Class<?> handlerClass;

    public HybridWebChromeClient(String bridgeName, Class handlerClass) {
        this.bridgeName = bridgeName;
        this.handlerClass = handlerClass;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (bridgeName != null && bridgeName.equals(message)) {
            String answer = "";
            try {
                JSONObject event = new JSONObject(defaultValue);
                Method m = handlerClass.getMethod(event.getString("method"), WebView.class, JSONObject.class);
                JSONObject params = event.optJSONObject("params");
                m.invoke(null, view, params == null ? new JSONObject() : params);
            } catch (JSONException | ReflectiveOperationException e) {
                answer = "error";
            }
            result.confirm(answer);
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
