package common;

import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;

import org.json.JSONException;
import org.json.JSONObject;

/** Local drawings as whiteboard elements. */
public final class DrawUtils {
    private DrawUtils() {
    }

    /** The element under its local id, its content the drawing's JSON with the time it took (ms). */
    public static WBElementVo toElementVo(int id, int time, DrawElement element) {
        String content = element.toJson();
        try {
            content = new JSONObject(content).put("time", time).toString();
        } catch (JSONException ignored) {
            // the drawing's JSON as it is
        }
        return new WBElementVo(id, content);
    }
}
