package core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The group screen's info tab: it creates the group info's fragment and reloads it. */
public interface InfoComponent {
    Fragment createFragment();

    void reload(Fragment fragment, Bundle extras);
}
