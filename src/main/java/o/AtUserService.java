package o;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** Opens the group's @-member picker (GroupAtActivity) for a result to the fragment's request code. */
public interface AtUserService {
    void startSelectAtUser(Activity activity, int groupId, int requestCode, Fragment fragment);
}
