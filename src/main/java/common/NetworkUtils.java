package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The state of the network connection, and whether a text is a web address. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Object context) {
        if (!(context instanceof Context)) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ((Context) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether a network connection is up. */
    public static boolean isConnected(Object context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Whether the connection that is up is Wi-Fi. */
    public static boolean isWifi(Object context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The kind of connection that is up: 10 Wi-Fi, 1 another (mobile) network, 0 none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 10 : 1;
    }

    /** Whether the text is a web address (http or https). */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** Set once the user agreed to download over mobile data. */
    public static boolean skipDownloadPrompt;

    /** Connected, but over mobile data. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkUrl(String url) {
        return UrlUtils.isNetworkUrl(url);
    }

    /** Whether the text is a web (or template) address rather than a local file. */
    public static boolean isRemoteUrl(String url) {
        return UrlUtils.isRemoteUrl(url);
    }

    /**
     * Uploads one picture file (multipart field "file") to the image service; returns the reply
     * (a JSON array of the stored sizes, each with ImgUrl), or "" when the upload fails.
     */
    public static String uploadImage(String localPath) throws java.io.IOException {
        String boundary = "----note" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.host() + "/note/image/upload").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            OutputStream out = conn.getOutputStream();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + new File(localPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(localPath);
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream body = conn.getInputStream();
            for (int n; (n = body.read(buf)) > 0; ) reply.write(buf, 0, n);
            body.close();
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }
}
