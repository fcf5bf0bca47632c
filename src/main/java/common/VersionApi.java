/*
 * Posts the version-check JSON to the server and returns the reply body as UTF-8 text. It returns
 * null for any status other than 200 and for any I/O failure, so callers need only a null check.
 */
package common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The version service: POST the check parameters (JSON) to ApiUrls.API_URL + "app/version"; the answer text, or null. */
public class VersionApi {

    public static String requestVersionInfo(Context context, String paramsJson) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.API_URL + "app/version").openConnection();
            // Ten seconds each for connecting and for reading; a timeout surfaces as an
            // IOException and so as null.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("User-Agent", EnvironmentProvider.getInstance().getUserAgent());
            try (OutputStream out = c.getOutputStream()) {
                out.write(paramsJson.getBytes("UTF-8"));
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the body, which ends the loop; each chunk of up to
                // 4096 bytes is appended in order.
                for (int n; (n = in.read(buf)) > 0; ) {
                    b.write(buf, 0, n);
                }
                return b.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
