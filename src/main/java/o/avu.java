package o;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** The event recorder as the word look-up code names it: ˊ() the recorder, ॱ(context, event) records an event (BIUtils). */
public final class avu {

    private static final avu INSTANCE = new avu();

    private avu() {
    }

    public static avu ˊ() {
        return INSTANCE;
    }

    public void ॱ(Context context, String event) {
        BIUtils.onEvent(context, event);
    }
}
