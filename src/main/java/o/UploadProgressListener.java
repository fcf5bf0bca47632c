/*
 * Callback for upload progress, given two long values per report.
 */
package o;

public interface UploadProgressListener {
    void onProgress(long a0, long a1);
}
