package com.quavivik.framework.automaticupdate.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import o.FileAuthorityHelper;

/**
 * Downloads the new version's APK (KEY_DOWNLOAD_URL) in the background into the app's files, then
 * opens the installer.
 */
public class VersionService extends IntentService {

    public static final String KEY_DOWNLOAD_URL = "download_url";

    /** Told of the download's percent. */
    public interface Progress {
        void onProgress(int percent);
    }

    public VersionService() {
        super("VersionService");
    }

    public static File apkFile(Context context) {
        return new File(context.getFilesDir(), "upgrade/update.apk");
    }

    /** The installer for the downloaded APK, which reads it through the app's FileProvider. */
    public static Intent getInstallIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, FileAuthorityHelper.getAuthority(context), apkFile(context)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Downloads url into apkFile, reporting the percent when the size is known. */
    public static void download(Context context, String url, Progress progress) throws IOException {
        File file = apkFile(context);
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() != 200) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            long total = c.getContentLengthLong();
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0 && progress != null) {
                        progress.onProgress((int) (done * 100 / total));
                    }
                }
            }
        } finally {
            c.disconnect();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(KEY_DOWNLOAD_URL);
        if (url == null) {
            return;
        }
        try {
            download(this, url, null);
            startActivity(getInstallIntent(this));
        } catch (IOException ignored) {
            // A failed download leaves the current version; the next check offers the upgrade again.
        }
    }
}
