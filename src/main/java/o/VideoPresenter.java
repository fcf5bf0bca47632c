package o;

import android.content.Context;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;

import common.EventBusPresenter;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The live room's camera videos: the members' video views it made, the lecturer, my own video
 * line over the IM stand-in's video seats. Changes are posted as {@link VideoEvent}s to the
 * attached view (an EventBus subscriber).
 */
public class VideoPresenter extends EventBusPresenter {
    /** My video state for the user card: no video line. */
    public static final int VIDEO_NONE = 0;
    /** My video state for the user card: my camera is on a video line. */
    public static final int VIDEO_ON = 1;

    private final Map<String, VideoView> videos = new HashMap<>();
    private Integer lectureUserId;
    private Integer lastLectureUserId;

    private static String key(ContentInfo.Type type, int userId) {
        return userId + ":" + type;
    }

    public VideoView createVideoView(ContentInfo.Type type, TGroupMediaUserVo user, Context context) {
        VideoView old = videos.get(key(type, user.getUid()));
        if (old != null) {
            old.release();
        }
        VideoView videoView = new VideoView(context, type, user);
        videos.put(key(type, user.getUid()), videoView);
        return videoView;
    }

    public void releaseVideo(ContentInfo.Type type, int userId) {
        VideoView videoView = videos.remove(key(type, userId));
        if (videoView != null) {
            videoView.release();
        }
    }

    public void clearVideos() {
        Iterator<VideoView> it = videos.values().iterator();
        while (it.hasNext()) {
            it.next().release();
            it.remove();
        }
    }

    /** Leaving the group's live: every video released, the lecturer forgotten. */
    public void clear() {
        clearVideos();
        lastLectureUserId = null;
        lectureUserId = null;
    }

    /** The lecturer before the last change (null: none). */
    public Integer getLastLectureUserId() {
        return lectureUserId;
    }

    public void setLectureUserId(Integer userId) {
        lastLectureUserId = lectureUserId;
        lectureUserId = userId;
    }

    public void sendEvent(VideoEvent event) {
        EventBus.getDefault().post(event);
    }

    private boolean isMyVideoOn(int groupId) {
        return InteractionManager.getInstance().getVideoManager().getSeated(groupId)
                .contains(AccountConfig.getInstance().getUserId());
    }

    public int getVideoState() {
        int me = AccountConfig.getInstance().getUserId();
        for (VideoView v : videos.values()) {
            if (v.getUserId() == me) {
                return VIDEO_ON;
            }
        }
        return VIDEO_NONE;
    }

    private void closeMyVideo(int groupId, final VideoEvent.CloseType closeType) {
        final int me = AccountConfig.getInstance().getUserId();
        InteractionManager.getInstance().getVideoSelfManager().videoDownSelf(groupId, new RequestCallback2<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                VideoEvent event = new VideoEvent(8, new TGroupMediaUserVo(ContentInfo.Type.video_student, me));
                event.setOperateId(me);
                event.setCloseType(closeType);
                sendEvent(event);
            }

            @Override
            public void onFail(Integer code, String message) {
                Logger3.d("VideoPresenter", "video down failed: " + code + " " + message);
            }
        });
    }

    /** My video off, my voice stays on the mic. */
    public void switchToVoice(int groupId) {
        closeMyVideo(groupId, VideoEvent.CloseType.Normal);
    }

    public void stopLocalVideo(int groupId) {
        closeMyVideo(groupId, VideoEvent.CloseType.Normal);
    }

    /** The mobile live's video stopped by me. */
    public void stopVideo(int groupId) {
        closeMyVideo(groupId, VideoEvent.CloseType.Normal);
    }

    public void exitLocalVideo(int groupId) {
        if (isMyVideoOn(groupId)) {
            closeMyVideo(groupId, VideoEvent.CloseType.Normal);
        }
    }

    /**
     * Asks the group's camera stream; a member's stream is added as their video, mine (when I may
     * show it) as my own.
     */
    public void requestGroupCamera(int groupId, final boolean includeMine) {
        InteractionManager.getInstance().getVideoProxy().requestCameraInfo(groupId, new RequestCallback2<TGroupMediaUserVo>() {
            @Override
            public void onSuccess(TGroupMediaUserVo user) {
                boolean mine = user.getUid() == AccountConfig.getInstance().getUserId();
                if (mine && !includeMine) {
                    return;
                }
                sendEvent(new VideoEvent(mine ? 7 : 4, user));
            }

            @Override
            public void onFail(Integer code, String message) {
                Logger3.d("VideoPresenter", "no camera stream: " + code);
            }
        });
    }
}
