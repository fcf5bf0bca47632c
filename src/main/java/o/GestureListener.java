package o;

import android.view.View;

/** Touches on a video view: taps, long press, release, and seeking by a horizontal drag. */
public interface GestureListener {
    void onSingleTap(View view);

    void onDoubleTap(View view);

    void onLongPress(View view);

    void onTouchUp(View view);

    void onSeekStart(long seekTo, long mediaDuration);

    void onSeekEnd(long seekTo, long mediaDuration);
}
