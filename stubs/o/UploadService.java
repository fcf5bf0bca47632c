/*
 * Stand-in for the IM SDK's file upload, which can't be had: an "uploaded" picture stays where it is and
 * is answered with its file address and its size; a voice is kept by a new key and copied out again by
 * it; a missing file fails.
 */
package o;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quavivik.ralnotor.business.message.vo.FileInfoVo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UploadService {
    private final List<String> uploaded = new CopyOnWriteArrayList<>();

    public void uploadImage(int host, String path, RequestCallback2<FileInfoVo> callback, UploadProgressListener progress) {
        File file = new File(path);
        if (!file.exists()) {
            callback.onFail(-1, "no file");
            return;
        }
        progress.onProgress(file.length(), file.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        String url = Uri.fromFile(file).toString();
        uploaded.add(url);
        callback.onSuccess(new FileInfoVo(url, Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)));
    }

    private final Map<String, String> voices = new ConcurrentHashMap<>();

    /** Keeps the recorded voice; answers its key. */
    public void uploadVoice(String path, RequestCallback2<String> callback) {
        if (path == null || !new File(path).exists()) {
            callback.onFail(-1, "no file");
            return;
        }
        String key = "voice" + (voices.size() + 1);
        voices.put(key, path);
        callback.onSuccess(key);
    }

    /** Copies the voice of the key to the path; answers the path. */
    public void downloadVoice(String key, String path, RequestCallback2<String> callback) {
        String kept = key == null ? null : voices.get(key);
        if (kept == null) {
            callback.onFail(404, "no such voice");
            return;
        }
        try {
            Files.copy(new File(kept).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onSuccess(path);
        } catch (IOException e) {
            callback.onFail(-1, e.getMessage());
        }
    }

    public List<String> getUploaded() { return uploaded; }
}
