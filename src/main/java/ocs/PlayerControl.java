package ocs;

import android.app.Dialog;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import common.ControlViewListener;

/**
 * The courseware player's control bar (OCSPlayerControlView) as the player view drives it: the
 * lesson and page shown, the progress of the main track, the playing state, the play button.
 */
public interface PlayerControl {
    void setControlViewListener(ControlViewListener controlViewListener);

    ControlViewListener getControlViewListener();

    void bindPanelListener();

    void onSeekStart();

    void onSeekStop();

    void onOrientationChanged(int orientation);

    void onPageUpdated(int page, int pageCount);

    void setBufferProgress(int bufferProgress);

    void setTitle(String title);

    /** The bar's position (ms of the main track, or page slots of 1000 in page mode). */
    int getProgress();

    void setPlayerListener(PlayerListener playerListener);

    void onLessonLoaded(OCSItemEntity itemEntity, int currentLessonPos, int endJump);

    void showPlayButton();

    void hidePlayButton();

    void onPlay();

    void onStartPlayback();

    void onPause();

    void onPlayStopped();

    void onPositionChanged(int position);

    void onProgressUpdate(int position, int duration);

    void onComplete();

    void onError(OCSPlayerErrors errors);

    void setBarrageEnabled(boolean enabled);

    /** The control bar's dialog that is open, or null. */
    Dialog getShowingPopup();

    void toggleVisibility();
}
