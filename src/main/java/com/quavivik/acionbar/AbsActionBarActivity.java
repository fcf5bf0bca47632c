package com.quavivik.acionbar;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Base of the screens with the app's own action bar. */
public abstract class AbsActionBarActivity extends FragmentActivity {

    /** One button of the action bar: a text or an icon, and what a tap does. */
    public static class ActionBarItem {
        public String text;
        public int iconResId;
        public View.OnClickListener onClickListener;
    }
}
