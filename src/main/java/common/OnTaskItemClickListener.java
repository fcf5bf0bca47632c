package common;

import com.quavivik.hjclass.model.LearningSystemItemBean;

/** A task row of a learning-system lesson list: tapped, its small icon tapped, or long-pressed. */
public interface OnTaskItemClickListener {
    void onItemClick(LearningSystemItemBean item);

    void onMiniIconClick(LearningSystemItemBean item);

    void onLongClick(LearningSystemItemBean item);
}
