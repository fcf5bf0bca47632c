package o;

import com.ralnotor.module.group.ActivityInfo;

import org.jetbrains.annotations.Nullable;

/** The answer to loading a group's live activity: the activity, or the error (both logged here). */
public class GroupInfoCallback {
    public void onSuccess(long groupId, ActivityInfo info) {
        Logger3.d("GroupInfoCallback", "activity of group " + groupId + " loaded");
    }

    public void onError(long groupId, int code, @Nullable String msg) {
        Logger3.d("GroupInfoCallback", "activity of group " + groupId + " not loaded: " + code + " " + msg);
    }
}
