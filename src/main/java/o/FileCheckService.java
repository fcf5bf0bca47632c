package o;

import android.content.Context;

import io.reactivex.Observable;

/** Checks a group file before it opens (a service registered in ServiceLocator). */
public interface FileCheckService {
    Observable<FileCheckResult> checkFile(Context context, long fileId, int groupId);
}
