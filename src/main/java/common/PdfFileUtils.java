package common;

import com.quavivik.hjclass.MainApplication;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Where a downloaded PDF is kept: one file per address in the app's files folder. */
public final class PdfFileUtils {

    private PdfFileUtils() {
    }

    public static String getLocalPath(String url) {
        File dir = new File(MainApplication.getContext().getFilesDir(), "pdf");
        return new File(dir, md5(url) + ".pdf").getAbsolutePath();
    }

    public static boolean isExists(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
