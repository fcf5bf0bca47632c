/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the view that draws comments over the page. It keeps the comments and a play clock; it draws none.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import o.DanmakuCollection;
import o.DanmakuConfig;
import o.DanmakuContainer;
import o.DanmakuDataSource;
import o.DanmakuItem;
import o.DanmakuPlayer;

public class DanmakuSurfaceView extends SurfaceView {
    private DanmakuPlayer.Callback callback;
    private final List<DanmakuItem> items = new ArrayList<>();
    private boolean prepared;
    private boolean playing;
    private long baseTime;
    private long startedAt;

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Drawing cache on or off. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DanmakuPlayer.Callback callback) {
        this.callback = callback;
    }

    public void prepare(DanmakuDataSource source, DanmakuConfig config) {
        items.clear();
        DanmakuCollection parsed = source.parse();
        if (parsed instanceof DanmakuContainer) {
            items.addAll(((DanmakuContainer) parsed).items);
        }
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** Drops the comments on screen (those still to come stay). */
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        for (java.util.Iterator<DanmakuItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getTime() <= now) {
                it.remove();
            }
        }
    }

    public void addDanmaku(DanmakuItem item) {
        items.add(item);
    }

    /** The comments the view holds. */
    public List<DanmakuItem> getDanmakus() {
        return items;
    }

    public long getCurrentTime() {
        return playing ? baseTime + SystemClock.uptimeMillis() - startedAt : baseTime;
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    public void pause() {
        baseTime = getCurrentTime();
        playing = false;
    }

    public void resume() {
        if (!playing) {
            start();
        }
    }

    public void seekTo(Long ms) {
        baseTime = ms;
        startedAt = SystemClock.uptimeMillis();
    }

    public void stop() {
        pause();
    }

    public void release() {
        playing = false;
        items.clear();
    }
}
