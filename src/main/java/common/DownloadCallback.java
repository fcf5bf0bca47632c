/*
 * Events of DownloadService: onEnqueue on queueing, onInProgress when running starts, onProgress
 * on each change, and onComplete on finishing.
 */
package common;

import android.os.IInterface;

import com.hj.download.TaskEvent;

/** Receives the lesson download service's events. */
public interface DownloadCallback extends IInterface {

    void onEnqueue(TaskEvent event);

    void onInProgress(TaskEvent event);

    void onProgress(TaskEvent event);

    void onComplete(TaskEvent event);
}
