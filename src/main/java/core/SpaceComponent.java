package core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The group screen's space tab: it creates the group space's fragment, reloads and refreshes it. */
public interface SpaceComponent {
    Fragment createFragment();

    void reload(Fragment fragment, Bundle extras);

    /** byRepeat: the tab was selected again (else the title was double-tapped). */
    void refresh(Fragment fragment, boolean byRepeat);

    String getTitle(Fragment fragment);
}
