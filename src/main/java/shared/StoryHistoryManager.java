package shared;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories the learner went into in the lesson being played, the last one being where the
 * learner is; going back before a story's first page returns to the one before it.
 */
public class StoryHistoryManager {
    private static final StoryHistoryManager INSTANCE = new StoryHistoryManager();
    private final List<StoryHistory> histories = new ArrayList<>();

    public static StoryHistoryManager getInstance() {
        return INSTANCE;
    }

    /** A new lesson: its start story from its first page. */
    public void init(LessonInfo info) {
        histories.clear();
        if (info != null) {
            histories.add(new StoryHistory(info.getStartStoryId(), 0, 0));
        }
    }

    public void restoreHistories(List<StoryHistory> list) {
        histories.clear();
        histories.addAll(list);
    }

    public StoryHistory getLastHistory() {
        return histories.isEmpty() ? null : histories.get(histories.size() - 1);
    }

    public int getHistoryCount() {
        return histories.size();
    }

    public StoryHistory popHistory() {
        return histories.isEmpty() ? null : histories.remove(histories.size() - 1);
    }

    public void clear() {
        histories.clear();
    }
}
