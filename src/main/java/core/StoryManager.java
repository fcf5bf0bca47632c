package core;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

import common.OCSManager;

/**
 * The story being played: the lesson's start story until a GO_TO switches to another one, whose
 * pages OCSManager then plays.
 */
public class StoryManager {
    private static final StoryManager INSTANCE = new StoryManager();
    private StoryHistory current;

    public static StoryManager getInstance() {
        return INSTANCE;
    }

    public StoryHistory getCurrentStory() {
        if (current == null) {
            LessonInfo info = OCSManager.getInstance().getLessonInfo();
            current = new StoryHistory(info == null ? null : info.getStartStoryId(), 0, 0);
        }
        return current;
    }

    public List<PageInfo> getCurrentPageList() {
        LessonInfo info = OCSManager.getInstance().getLessonInfo();
        StoryInfo story = info == null || info.getStoryInfoMap() == null ? null : info.getStoryInfoMap().get(getCurrentStory().storyId);
        return story == null ? new ArrayList<PageInfo>() : story.getPageList();
    }

    /** Forgets the story being played: the next one asked for is the start story. */
    public void resetStory() {
        current = null;
    }

    /** Plays another story from one of its pages (index) and a lesson time (ms). */
    public void switchStory(String storyId, int index, long time) {
        current = new StoryHistory(storyId, index, time);
        OCSManager.getInstance().setCurrentPage(storyId, index);
        StudyStateManager.getInstance().incrementBackCount();
    }
}
