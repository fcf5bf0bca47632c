package core;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import o.PathUtils;

/**
 * Loads a whiteboard or laser-pen file (a JSON array of strokes: id, type, color, pen, points, text,
 * font, drawTime, eraseTime) from the lesson's folder or the element host, off the main thread.
 * The strokes (an ArrayList of WbElementInfo, or null) come to onLoadComplete / onLoaded.
 */
public class WhiteboardLoader extends AsyncTask<Void, Void, Object> {
    private final String url;
    private boolean finished;

    public WhiteboardLoader(String url) {
        this(url, false);
    }

    /** laserPen: the lesson's laser-pen file rather than a page's whiteboard. */
    public WhiteboardLoader(String url, boolean laserPen) {
        this.url = url;
    }

    public void start() {
        execute();
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        String path = PathUtils.getPath(url);
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            ArrayList<WbElementInfo> list = new Gson().fromJson(bos.toString("UTF-8"),
                    new TypeToken<ArrayList<WbElementInfo>>() {}.getType());
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        finished = true;
        onLoadComplete(result);
    }

    @Override
    protected void onCancelled() {
        finished = true;
    }

    public void onLoadComplete(Object data) {
        onLoaded(data);
    }

    public void onLoaded(Object data) {
    }
}
