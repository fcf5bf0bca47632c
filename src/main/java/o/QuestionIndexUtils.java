package o;

import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import java.util.List;

/** Where oral practice goes on: the first question group not finished yet. */
public final class QuestionIndexUtils {
    private QuestionIndexUtils() {
    }

    /** The index of the first unfinished group; def when every group is finished or there is none. */
    public static int getUncompletedIndex(List<SpokenQuestionResultBean> items, int def) {
        if (items == null) {
            return def;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && !items.get(i).isFinished) {
                return i;
            }
        }
        return def;
    }
}
