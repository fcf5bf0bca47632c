/*
 * Loads the bulb activity off the main thread as an AsyncTaskLoader. Each start forces a new load;
 * loadInBackground reads the activity JSON through get and, when status is 0 and data has a url,
 * fills an ActivityModel and downloads both icons through bitmap. A parse or network failure gives
 * null rather than an exception.
 */
package o;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.bulbs.model.ActivityModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.ApiUrls;

/**
 * Loads the current activity of the small-bulbs icon: GET ApiUrls.ACTIVITY_URL with the user's
 * token, answer {"status":0,"data":{"url","title","image1","image2"}}, then the two icon images.
 * No activity (or any failure) gives null.
 */
public class BulbLoader extends AsyncTaskLoader<ActivityModel> {

    private final String token;

    public BulbLoader(Context context, String token) {
        super(context);
        this.token = token;
    }

    @Override
    protected void onStartLoading() {
        // Forces a load on each start, so each start sends a new request.
        forceLoad();
    }

    @Override
    public ActivityModel loadInBackground() {
        try {
            // The token is joined with & rather than ?, so ACTIVITY_URL must already carry a query
            // string; Uri.encode keeps & or = in the token from splitting the query.
            String url = ApiUrls.ACTIVITY_URL + "&token=" + Uri.encode(token);
            JSONObject o = new JSONObject(new String(get(url), "UTF-8"));
            JSONObject data = o.optJSONObject("data");
            // optInt falls back to -1, so a missing status counts as failure just like a non-zero
            // one.
            if (o.optInt("status", -1) != 0 || data == null || TextUtils.isEmpty(data.optString("url"))) {
                return null;
            }
            ActivityModel model = new ActivityModel();
            model.url = data.optString("url");
            model.title = data.optString("title");
            model.image1 = data.optString("image1");
            model.image2 = data.optString("image2");
            // Images load one after the other on the loader's thread; an empty or failed image
            // leaves its bitmap null and the model is still returned.
            model.bitmap1 = bitmap(model.image1);
            model.bitmap2 = bitmap(model.image2);
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap bitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] b = get(url);
            // decodeByteArray gives null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the whole body into memory in 8 KB chunks, with 10-second connect and read timeouts;
     * the connection is closed in finally even when reading throws.
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }
}
