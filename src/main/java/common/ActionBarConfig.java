package common;

import android.content.Context;
import android.graphics.Color;

import com.quavivik.browser.ActionBarOptions;

/** The action bar of the live room's web pages: white with dark titles. */
public final class ActionBarConfig {
    private static final ActionBarConfig INSTANCE = new ActionBarConfig();

    private ActionBarConfig() {
    }

    public static ActionBarConfig getInstance() {
        return INSTANCE;
    }

    public ActionBarOptions getActionBarOptions(Context context) {
        ActionBarOptions options = new ActionBarOptions();
        options.backgroundColor = Color.WHITE;
        options.titleColor = Color.rgb(0x33, 0x33, 0x33);
        return options;
    }
}
