package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

/**
 * The live room's presenter: the room, its chat and voice dialog get the voice and live events on its bus (as the
 * chat's presenter), and it lays out the room's windows. The main window (the video) takes the screen's width at
 * 16:9 upright, the whole screen lying down; a sub window has the size given to initResolution (dp), else a quarter
 * of the main window's width at 16:9. It keeps which wares (courseware, whiteboard, videos) show and may be edited.
 */
public class LivePresenter extends ChatPresenter {
    private final Context context;
    private long subjectId;
    private Point screenSize;
    private int[] subResolution;
    private final java.util.Set<WareFragment.Type> visibleWares = java.util.EnumSet.noneOf(WareFragment.Type.class);
    private final java.util.Set<WareFragment.Type> editableWares = java.util.EnumSet.noneOf(WareFragment.Type.class);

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

    /** A fresh start: no ware shown or editable, no resolution given (the display's is used). */
    public void init() {
        visibleWares.clear();
        editableWares.clear();
        screenSize = null;
        subResolution = null;
    }

    /** The chat list leaves the bus (a new one takes its place). */
    public void removeChatFragment(Object chatFragment) {
        detachView(chatFragment);
    }

    public void updateWareVisibility(boolean visible, WareFragment.Type type) {
        if (visible) visibleWares.add(type); else visibleWares.remove(type);
    }

    public boolean isWareVisible(WareFragment.Type type) {
        return visibleWares.contains(type);
    }

    public void updateWareEditable(boolean editable, WareFragment.Type type) {
        if (editable) editableWares.add(type); else editableWares.remove(type);
    }

    public boolean isWareEditable(WareFragment.Type type) {
        return editableWares.contains(type);
    }

    /** The screen's size and a sub window's size in dp ({width, height}) the windows are laid out for. */
    public void initResolution(Point screenSize, int[] subResolution, int orientation) {
        this.screenSize = new Point(screenSize);
        this.subResolution = subResolution;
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
        int w = screenSize != null ? screenSize.x : dm.widthPixels;
        int h = screenSize != null ? screenSize.y : dm.heightPixels;
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        if (isLandscape(orientation)) {
            return new Rect(0, 0, longSide, shortSide);
        }
        return new Rect(0, 0, shortSide, shortSide * 9 / 16);
    }

    /** A sub window for the requested orientation. */
    public Rect getSubWindowRect(int orientation) {
        if (subResolution != null && subResolution.length >= 2) {
            float density = context.getResources().getDisplayMetrics().density;
            return new Rect(0, 0, (int) (subResolution[0] * density), (int) (subResolution[1] * density));
        }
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
