package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

/**
 * The live room's presenter: the room, its chat and voice dialog get the voice and live events on its bus (as the
 * chat's presenter), and it lays out the room's windows. The main window (the video) takes the screen's width at
 * 16:9 upright, the whole screen lying down; a sub window is a quarter of the main window's width at 16:9.
 */
public class LivePresenter extends ChatPresenter {
    private final Context context;
    private long subjectId;

    public LivePresenter(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    /** The group the room shows (the one a join is asked for). */
    public long getLiveType() {
        return subjectId;
    }

    public void attach(Object view) {
        attachView(view);
    }

    public void bind(Object view) {
        attachView(view);
    }

    public void unbind(Object view) {
        detachView(view);
    }

    public void attachVoiceDialog(Object dialog) {
        attachView(dialog);
    }

    public void detachVoiceDialog(Object dialog) {
        detachView(dialog);
    }

    public void sendEvent(VoiceEvent event) {
        postEvent(event);
    }

    public void dispatchEvent(VoiceEvent event) {
        postEvent(event);
    }

    /** Stops a voice that plays. */
    public void destroy() {
        postEvent(new VoiceEvent(65564));
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /** The main window (the video) for the requested orientation. */
    public Rect getMainWindowRect(int orientation) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        if (isLandscape(orientation)) {
            return new Rect(0, 0, longSide, shortSide);
        }
        return new Rect(0, 0, shortSide, shortSide * 9 / 16);
    }

    /** A sub window for the requested orientation: a quarter of the main window's width, 16:9. */
    public Rect getSubWindowRect(int orientation) {
        int width = getMainWindowRect(orientation).width() / 4;
        return new Rect(0, 0, width, width * 9 / 16);
    }

    /** The same as getMainWindowRect. */
    public Rect getMainRect(int orientation) {
        return getMainWindowRect(orientation);
    }

    /** The same as getSubWindowRect. */
    public Rect getSubRect(int orientation) {
        return getSubWindowRect(orientation);
    }

    /** The video's rect: the main window. */
    public Rect getVideoRect(int orientation) {
        return getMainWindowRect(orientation);
    }

    /** The same as getVideoRect. */
    public Rect getRectForOrientation(int orientation) {
        return getMainWindowRect(orientation);
    }
}
