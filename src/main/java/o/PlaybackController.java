package o;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.io.File;

import common.ApiUrls;
import common.BaseMediaProxy;
import common.MediaPlayerProxy;
import common.OCSManager;
import common.UrlUtils;

/**
 * Plays the main track of the lesson being played (OCSManager's current item): a downloaded
 * lesson's index.hjmp3 in its folder, or a cloud lesson's first HLS playlist (else its media file
 * on the server). The player is opened on the first start and dropped by reset/release. Page
 * moves seek to the start of the neighbouring page. Several callers use other names for the same
 * operations (play / start / continuePlay, pause / pausePlayback, ...). A listener (the player
 * view) is told of the track's events, and of its position every 500 ms while it plays.
 */
public class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private static final int TICK_MS = 500;

    /** Events of the main track. */
    public interface Listener {
        void onConnecting(VideoSource source);

        void onPrepared(VideoSource source);

        void onPlayerPlaying(VideoSource source);

        void onBufferingUpdate(VideoSource source, int percent);

        void onInfoChanged(VideoSource source, int what, int extra);

        void onPositionChanged(VideoSource source, int position);

        void onSeekComplete(VideoSource source, int position);

        boolean onPlayerError(OCSPlayerErrors error);

        void onStopped();

        void onComplete();

        void onPause();

        void onProgressChanged(int progress, int duration);

        void onDurationUpdate(int position, int duration);

        void onTimeUpdated(long current);
    }

    private Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPlaying()) {
                int position = getCurrentPosition();
                listener.onProgressChanged(position, getDuration());
                listener.onDurationUpdate(position, getDuration());
                listener.onTimeUpdated(position);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** How playback was last started: 1 by the player itself, 2 by the user. */
    public int playAction;
    /** How playback stands as the page sees it: 2 after a page paused it. */
    public int playState;
    /** Set back to 0 by a video element after it turned the page at its end. */
    public int currentPage;

    private MediaPlayerProxy player;
    private boolean userPaused;
    private float speed = 1f;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /** A position the learner drags the control bar to, shown as if played. */
    public void reportProgress(int progress) {
        if (listener != null) {
            listener.onProgressChanged(progress, getDuration());
        }
    }

    public MediaPlayerProxy getPlayer() {
        return player;
    }

    public MediaPlayerProxy getCurrentPlayer() {
        return player;
    }

    /** Where the main track of the current lesson is, or null when there is no lesson. */
    static String mediaSource() {
        OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        if (item == null) {
            return null;
        }
        if ("3".equals(item.mVersion) && item.mMediaPath != null) {
            File path = new File(item.mMediaPath);
            return new File(path.isFile() ? path.getParentFile() : path, "index.hjmp3").getPath();
        }
        CoursewareModel courseware = OCSManager.getInstance().getCourseware();
        if (courseware != null && courseware.m3u8s != null && !courseware.m3u8s.isEmpty()
                && !UrlUtils.isTemplateUrl(courseware.m3u8s.get(0).url)) {
            return courseware.m3u8s.get(0).url;
        }
        LessonInfo info = OCSManager.getInstance().getLessonInfo();
        if (info == null || TextUtils.isEmpty(info.getMediaUrl())) {
            return null;
        }
        if (UrlUtils.isNetworkUrl(info.getMediaUrl())) {
            return info.getMediaUrl();
        }
        String host = courseware != null && courseware.mediaHost != null ? courseware.mediaHost : ApiUrls.host();
        return host + "/" + info.getMediaUrl();
    }

    private boolean open() {
        if (player == null) {
            String source = mediaSource();
            if (source == null) {
                return false;
            }
            player = new MediaPlayerProxy();
            player.setListener(new BaseMediaProxy.Listener() {
                @Override
                public void onCompletion() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    if (listener != null) {
                        listener.onBufferingUpdate(player.getVideoSource(), percent);
                    }
                }

                @Override
                public void onInfo(int what, int extra) {
                    if (listener != null) {
                        listener.onInfoChanged(player.getVideoSource(), what, extra);
                    }
                }
            });
            if (listener != null) {
                listener.onConnecting(player.getVideoSource());
            }
            player.setDataSource(source);
            if (!player.isPrepared()) {
                player.release();
                player = null;
                if (listener != null) {
                    listener.onPlayerError(OCSPlayerErrors.PLAYER_ERROR);
                }
                return false;
            }
            player.setSpeed(speed);
            if (player.getDuration() > 0) {
                OCSManager.getInstance().setDuration(player.getDuration());
            }
            if (hasVideo()) {
                VideoSourceRegistry.getInstance().setSource(player.getVideoSource());
            }
            if (listener != null) {
                listener.onPrepared(player.getVideoSource());
            }
        }
        return player.isPrepared();
    }

    public void start() {
        userPaused = false;
        if (open()) {
            player.start();
            if (listener != null) {
                listener.onPlayerPlaying(player.getVideoSource());
                handler.removeCallbacks(ticker);
                handler.postDelayed(ticker, TICK_MS);
            }
        }
    }

    public void play() {
        start();
    }

    public void continuePlay() {
        start();
    }

    /** A pause by the user: auto-play leaves it paused. */
    public void pause() {
        userPaused = true;
        pausePlayback();
    }

    /** A pause by the player itself (a question, a dialog). */
    public void pausePlayback() {
        if (player != null) {
            player.pause();
            handler.removeCallbacks(ticker);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void stop() {
        pausePlayback();
        if (player != null) {
            player.seekTo(0);
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    public void reset() {
        release();
        userPaused = false;
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && !player.isPlaying();
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    // the platform player prepares and seeks at once here, so nothing is ever pending

    public boolean isSeeking() {
        return false;
    }

    public boolean isSeekPending() {
        return false;
    }

    public boolean isBuffering() {
        return false;
    }

    public boolean hasVideo() {
        LessonInfo info = OCSManager.getInstance().getLessonInfo();
        return info != null && info.getLessonMediaType() == MediaType.VIDEO;
    }

    public int getDuration() {
        return player != null && player.getDuration() > 0 ? player.getDuration() : OCSManager.getInstance().getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getCurrentTime() {
        return getCurrentPosition();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void seekTo(int msec) {
        if (open()) {
            if (listener != null) {
                listener.onPositionChanged(player.getVideoSource(), msec);
            }
            player.seekTo(msec);
            if (listener != null) {
                listener.onSeekComplete(player.getVideoSource(), msec);
            }
        }
    }

    /** Seeks, then plays on or stays paused. */
    public void seekTo(int msec, boolean play) {
        seekTo(msec);
        if (play) {
            start();
        } else {
            pausePlayback();
        }
    }

    private void goToPage(int index) {
        OCSPageTime time = OCSManager.getInstance().getPageTime(index);
        if (time != null) {
            OCSManager.getInstance().setCurrentPageIndex(index);
            // a page that holds the learner stays paused, as its selection left it
            seekTo(time.startTime, isPlaying() && !OCSManager.getInstance().isPageTimed(index));
        }
    }

    public void nextPage() {
        int index = OCSManager.getInstance().getCurrentPageIndex();
        if (index + 1 < OCSManager.getInstance().getPageCount()) {
            goToPage(index + 1);
        }
    }

    public void previousPage() {
        int index = OCSManager.getInstance().getCurrentPageIndex();
        if (index > 0) {
            goToPage(index - 1);
        }
    }

    /** Turns to the next page and plays on. */
    public void flipNext() {
        nextPage();
        start();
    }

    public void startAutoFlip() {
        flipNext();
    }
}
