package o;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the app's API requests: a URL for a plain query, or a JSON request naming its "action"
 * for the secondary API (common.ApiUrls.baseUrlSecondary), which HttpHelper.send makes ready to post.
 */
public final class RequestBuilder {

    private RequestBuilder() {
        context = null;
    }

    // An image request, begun by RequestManager.with(context): load(url).apply(options).into(target)
    // shows the picture (Universal-Image-Loader), asFile().load(url).downloadOnly().get() gives it
    // as a file.

    private final android.content.Context context;
    private String imageUrl;
    private RequestOptions imageOptions;
    private volatile boolean cleared;

    RequestBuilder(android.content.Context context) {
        this.context = context.getApplicationContext();
    }

    public RequestBuilder load(String url) {
        imageUrl = url;
        cleared = false;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        imageOptions = options;
        return this;
    }

    /** The picture is asked for as a file: get() after downloadOnly(). */
    public RequestBuilder asFile() {
        return this;
    }

    public RequestBuilder downloadOnly() {
        return this;
    }

    /** The picture as a file: a local path as it is, a web picture downloaded once into the cache. Blocks. */
    public java.io.File get() throws java.io.IOException {
        if (imageUrl == null) {
            return null;
        }
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            return new java.io.File(imageUrl.startsWith("file://") ? android.net.Uri.parse(imageUrl).getPath() : imageUrl);
        }
        java.io.File dir = new java.io.File(context.getCacheDir(), "image_download");
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, Integer.toHexString(imageUrl.hashCode()) + ".jpg");
        if (file.length() > 0) {
            return file;
        }
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(imageUrl).openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            java.io.File part = new java.io.File(dir, file.getName() + ".part");
            try (java.io.InputStream in = conn.getInputStream(); java.io.OutputStream out = new java.io.FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(file) ? file : null;
        } finally {
            conn.disconnect();
        }
    }

    /** Loads the picture and hands it to the target as a drawable, or tells it of the failure. */
    public void into(final ImageTarget target) {
        ImageLoaderHelper.init();
        int placeholder = imageOptions == null ? -1 : imageOptions.getPlaceholder();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl, ImageLoaderHelper.options(placeholder),
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, android.view.View view, android.graphics.Bitmap bitmap) {
                        if (!cleared) {
                            target.onResourceReady(new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap), null);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, android.view.View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason reason) {
                        if (!cleared) {
                            target.onLoadFailed(null);
                        }
                    }
                });
    }

    /** Drops this request's picture from the view; a result still on its way is ignored. */
    public void clear(android.widget.ImageView view) {
        cleared = true;
        view.setImageDrawable(null);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String action(String action, String key, String value) {
        try {
            return new JSONObject().put("action", action).put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static String buildCouponCheckRequest(String baseUrl, String code) {
        return baseUrl + "coupon/check?code=" + encode(code);
    }

    public static String buildClassIntroRequest(String baseUrl, String classId) {
        return baseUrl + "class/intro?classId=" + encode(classId);
    }

    public static String buildCancelOrderRequest(Context context, String orderId) {
        return action("cancelOrder", "orderId", orderId);
    }

    public static String buildGraduatedRequest(Context context, String classId) {
        return action("graduatedClassHome", "classId", classId);
    }

    /** The lesson's satisfaction answer as a request URL. */
    public static String buildSatisfactionRequest(String baseUrl, String lessonId, int satisfaction, int mostFeedback, int leastFeedback) {
        return baseUrl + "?lessonId=" + encode(lessonId) + "&satisfaction=" + satisfaction
                + "&mostFeedback=" + mostFeedback + "&leastFeedback=" + leastFeedback;
    }

    /** Adds one lesson's study record to the array and returns it. */
    public static org.json.JSONArray buildStudyRecordArray(org.json.JSONArray array, String classId, String lessonId, int pageIndex,
            int playPosition, int studyStatus, String totalTime, String studyTime, String studyRecord, float correctRate,
            int correctCount, int answerCount, String createTime, boolean fromSummaryPage) {
        try {
            array.put(new JSONObject().put("classId", classId).put("lessonId", lessonId).put("pageIndex", pageIndex)
                    .put("playPosition", playPosition).put("studyStatus", studyStatus).put("totalTime", totalTime)
                    .put("studyTime", studyTime).put("studyRecord", studyRecord).put("correctRate", (double) correctRate)
                    .put("correctCount", correctCount).put("answerCount", answerCount).put("createTime", createTime)
                    .put("fromSummaryPage", fromSummaryPage));
        } catch (JSONException e) {
            // the record is left out
        }
        return array;
    }

    /** The body that posts study records for the signed-in user; null without a user or records. */
    public static JSONObject buildSyncBody(Context context, org.json.JSONArray records) {
        String userId = AccountManager2.getUserId();
        if (userId == null || userId.length() == 0 || records == null || records.length() == 0) {
            return null;
        }
        try {
            return new JSONObject().put("userId", userId).put("records", records);
        } catch (JSONException e) {
            return null;
        }
    }
}
