package core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import common.LiveFragmentListener;

/** The group screen's live tab: it creates the live room's fragment and passes the screen's calls on to it. */
public interface LiveComponent {
    Fragment createFragment();

    void setListener(Fragment fragment, LiveFragmentListener listener);

    void reload(Fragment fragment, Bundle extras);

    boolean onKeyDown(Fragment fragment, int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(Fragment fragment, MotionEvent event);

    String getTitle(Fragment fragment);

    void enableOrientation(Fragment fragment, boolean enable);
}
