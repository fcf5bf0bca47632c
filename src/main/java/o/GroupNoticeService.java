package o;

import android.content.Context;

/** Shows a group's current notice when its chat opens (a service registered in ServiceLocator). */
public interface GroupNoticeService {
    void showGroupNotice(Context context, long groupId, boolean force);
}
