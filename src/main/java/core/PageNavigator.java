package core;

import com.quavivik.ocs.player.entity.OCSPageTime;

import common.OCSManager;
import o.PlaybackController;

/**
 * Moves the player to a page of the story being played: its index, and for another page the main
 * track to its start. The pager's own page selection (index already set) seeks nothing here; an
 * opened question always seeks to its start (the bar may have moved its index onto it already).
 */
public class PageNavigator {
    private static final PageNavigator INSTANCE = new PageNavigator();

    public static PageNavigator getInstance() {
        return INSTANCE;
    }

    public void navigateTo(int index) {
        navigateTo(index, index != OCSManager.getInstance().getCurrentPageIndex());
    }

    private void navigateTo(int index, boolean moved) {
        if (index < 0 || index >= OCSManager.getInstance().getPageCount()) {
            return;
        }
        OCSManager.getInstance().setCurrentPageIndex(index);
        OCSPageTime time = OCSManager.getInstance().getPageTime(index);
        if (moved && time != null && OCSManager.getInstance().hasTimeline()) {
            PlaybackController.getInstance().seekTo(time.startTime, PlaybackController.getInstance().isPlaying());
        }
    }

    /** Back to the first page. */
    public void restart() {
        navigateTo(0);
    }

    /** To the first question page not answered yet. */
    public void openQuestion() {
        navigateTo(o.ExamRecord.getInstance().getQuestionIndex(), true);
    }
}
