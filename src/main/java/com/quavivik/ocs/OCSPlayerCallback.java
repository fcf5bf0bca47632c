package com.quavivik.ocs;

import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import java.io.Serializable;

/**
 * What the courseware player tells its host. Every method does nothing by default; a host overrides
 * the ones it needs. Times are in milliseconds.
 */
public abstract class OCSPlayerCallback implements Serializable {

    public void onConnecting(OCSItemEntity item) {
    }

    public void onOpen(OCSItemEntity item) {
    }

    public void onInitialized(OCSItemEntity item) {
    }

    public void onPlay(OCSItemEntity item, int playPosition) {
    }

    public void onPause(OCSItemEntity item, int playPosition, int duration) {
    }

    public void onSeek(OCSItemEntity item, int fromPosition, int toPosition, int duration) {
    }

    public void onBufferingUpdate(OCSItemEntity item, int percent) {
    }

    public void onProgressChanged(OCSItemEntity item, int progress, int secondaryProgress) {
    }

    public void onComplete(OCSItemEntity item, int playPosition) {
    }

    public void onCompleteLearning(OCSItemEntity item) {
    }

    public void onClose(OCSItemEntity item, int duration, int playPosition, int studyTime, int pageIndex) {
    }

    public void onReset(OCSItemEntity item, int duration, int playPosition, int studyTime, int pageIndex) {
    }

    public void onError(OCSItemEntity item, int errorCode, String msg) {
    }

    public void onError(OCSItemEntity item, OCSPlayerErrors error) {
    }

    public void onEnterSummaryPage() {
    }

    public void onShowSummaryElement(OCSItemEntity item) {
    }

    public void onSubmitSummaryPage(OCSItemEntity item, int satisfactionValue, int mostFeedbackFlag, int leastFeedbackFlag) {
    }

    public void onRestudyBI(OCSItemEntity item) {
    }

    public void onNotWifiResume(boolean isResume) {
    }

    /** Business data that came with the lesson's user sign; the host may add views to parentView. */
    public void onBusinessData(String businessData, RelativeLayout parentView) {
    }

    /** Result of the online check of a downloaded lesson; true lets the player act on it. */
    public boolean onOfflineCheck(int errorCode, String msg, RelativeLayout parentView) {
        return false;
    }

    /** A new user sign for the item, or null when the host has none. */
    public String onRefreshUserSign(OCSItemEntity item) {
        return null;
    }

    /** The downloaded lesson is no longer valid. */
    public void deleteLesson() {
    }
}
