package o;

import android.content.Context;

/** Opens a group file, downloaded or by its detail page (a service registered in ServiceLocator). */
public interface FileOpenService {
    void openLocalFile(Context context, int groupId, long fileId, String localPath, String fileName);

    void openFileDetail(Context context, int groupId, String fileName, long fileSize, long fileId, String fileUrl);
}
