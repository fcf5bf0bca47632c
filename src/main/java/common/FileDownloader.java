/*
 * Opens an HTTP connection with the app's common headers and copies the body to the given path in
 * 4 KB chunks. It then returns the response headers wrapped in RestVolleyDownload.Response. The
 * call blocks, so it cannot run on Android's main thread.
 */
package common;

import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Downloads a web address into a file, on the calling thread. */
public final class FileDownloader {

    private FileDownloader() {
    }

    /** The response (with its headers) once the file is written, or null when the download fails. */
    public static RestVolleyDownload.Response download(String url, String filePath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds; a timeout is an IOException
            // and gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            for (Map.Entry<String, String> header : HttpUtils.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any status other than 200, 206 included, gives null before the file is opened.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(filePath)) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return new RestVolleyDownload.Response(conn.getHeaderFields());
        } catch (IOException e) {
            // A failure partway through the copy leaves the bytes already written in the file.
            return null;
        } finally {
            // The connection is released on every path, including the early return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
