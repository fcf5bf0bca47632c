package common;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One shape drawn locally: its mode, colour, stroke width and points (x, y pairs), or its text. */
public class DrawElement {
    private final WBPaintMode mode;
    private final int color;
    private final float strokeWidth;
    private final List<float[]> points = new ArrayList<>();
    private String text;
    private float textSize;

    public DrawElement(WBPaintMode mode, int color, float strokeWidth) {
        this.mode = mode;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public void addPoint(float x, float y) {
        points.add(new float[]{x, y});
    }

    public void setText(String text, float textSize) {
        this.text = text;
        this.textSize = textSize;
    }

    public WBPaintMode getMode() {
        return mode;
    }

    public List<float[]> getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    /** A text element needs text and a place; a shape needs at least two points. */
    public boolean isValid() {
        if (mode == WBPaintMode.TEXT) {
            return text != null && !text.isEmpty() && !points.isEmpty();
        }
        return points.size() >= 2;
    }

    /** The element as the painter's JSON: type, color, width, points, text. */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", mode.name().toLowerCase());
            json.put("color", String.format("#%08X", color));
            json.put("width", strokeWidth);
            JSONArray array = new JSONArray();
            for (float[] p : points) {
                array.put(new JSONArray().put(p[0]).put(p[1]));
            }
            json.put("points", array);
            if (text != null) {
                json.put("text", text);
                json.put("size", textSize);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
