/*
 * Stand-in for the live-media SDK's video proxy (camera, desktop share and media-file streams), which
 * can't be had: each group's current stream of each kind is kept in memory (setStream), render views
 * are plain SurfaceViews, and showing or screening a stream tells the render listeners at once.
 */
package com.quavivik.ralnotor.business.logic;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

import java.util.HashMap;
import java.util.Map;

import o.InteractionManager;
import o.RequestCallback2;

public class TGroupVideoProxy {
    public enum VideoType {
        real_time, file, desktop
    }

    private final Map<String, TGroupMediaUserVo> streams = new HashMap<>();
    private final Map<VideoType, Integer> shown = new HashMap<>();

    private static String key(int groupId, VideoType type) {
        return groupId + "/" + type;
    }

    public synchronized void setStream(int groupId, VideoType type, TGroupMediaUserVo user) {
        if (user == null) streams.remove(key(groupId, type)); else streams.put(key(groupId, type), user);
    }

    private void request(int groupId, VideoType type, RequestCallback2<TGroupMediaUserVo> callback) {
        TGroupMediaUserVo user;
        synchronized (this) {
            user = streams.get(key(groupId, type));
        }
        if (user != null) callback.onSuccess(user); else callback.onFail(404, "no stream");
    }

    public void requestCameraInfo(int groupId, RequestCallback2<TGroupMediaUserVo> callback) { request(groupId, VideoType.real_time, callback); }
    public void requestDesktopInfo(int groupId, RequestCallback2<TGroupMediaUserVo> callback) { request(groupId, VideoType.desktop, callback); }
    public void requestMediaInfo(int groupId, RequestCallback2<TGroupMediaUserVo> callback) { request(groupId, VideoType.file, callback); }

    private final Map<Integer, com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo> relays = new java.util.concurrent.ConcurrentHashMap<>();

    /** The group's relayed video now (null: none). */
    public void setRelayVideo(int groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo relay) {
        if (relay == null) relays.remove(groupId); else relays.put(groupId, relay);
    }

    public void requestRelayVideoInfo(int groupId, RequestCallback2<com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo> callback) {
        com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo relay = relays.get(groupId);
        if (relay == null) callback.onFail(-1, "no relay video");
        else callback.onSuccess(relay);
    }

    public View createRenderView(Context context) {
        return new SurfaceView(context);
    }

    public void showVideo(VideoType type, int operateId, View view) {
        synchronized (this) {
            shown.put(type, operateId);
        }
        InteractionManager.getInstance().getListenerManager().renderStarted(view);
    }

    public void screenVideo(VideoType type, int operateId) {
        synchronized (this) {
            shown.remove(type);
        }
        InteractionManager.getInstance().getListenerManager().renderStopped(operateId);
    }

    public void show(VideoType type, int operateId, View view) { showVideo(type, operateId, view); }
    public void screen(VideoType type, int operateId) { screenVideo(type, operateId); }

    /** The operate id shown for the kind, or null. */
    public synchronized Integer getShown(VideoType type) { return shown.get(type); }
}
