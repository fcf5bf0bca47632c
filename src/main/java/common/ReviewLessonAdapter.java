/*
 * Shows the lesson list it was given, without copying it. updateItemStatus changes a lesson bean
 * in place and redraws the list, so the caller's list sees the same change. getView picks the
 * state label from each bean's download status and progress. It then tags all three clickable
 * views with that bean and gives them the one shared listener.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.OcsReviewLessonBean;

import java.util.List;

/**
 * The review lessons of a live class: name, and the download state (or percent) of each. A row,
 * its name and its state each report clicks, with the lesson as the view's tag.
 */
public class ReviewLessonAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is shared with the caller, so changes made to it elsewhere appear after the next
     * redraw.
     */
    private final List<OcsReviewLessonBean> lessons;
    private final View.OnClickListener listener;

    public ReviewLessonAdapter(Context context, List<OcsReviewLessonBean> lessons, View.OnClickListener listener) {
        this.context = context;
        this.lessons = lessons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list, not an error.
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or the position is past its end.
        return lessons == null || position >= lessons.size() ? null : lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A download change of one lesson (by its OCS lesson id). */
    public void updateItemStatus(String ocsLessonId, int downloadStatus, int progress) {
        // With no list there is nothing to update, so the call does nothing.
        if (lessons == null) {
            return;
        }
        for (OcsReviewLessonBean lesson : lessons) {
            // Only the first lesson with a matching id is updated, and the loop stops there. A
            // null id matches no lesson, and without a match there is no redraw.
            if (ocsLessonId != null && ocsLessonId.equals(lesson.getOcsLessonId())) {
                lesson.downloadStatus = downloadStatus;
                lesson.progress = progress;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_ocs_review_lesson, parent, false);
        OcsReviewLessonBean lesson = lessons.get(position);
        TextView name = (TextView) row.findViewById(R.id.tv_ocs_review_lesson_date);
        TextView state = (TextView) row.findViewById(R.id.widget_ocs_review_lesson);
        name.setText(lesson.lessonName);
        // A status of exactly 305 shows the play label whatever the progress. Otherwise a positive
        // progress shows as a percentage, for example 42 gives "42%". A progress of zero or less
        // shows the download label.
        if (lesson.downloadStatus == 305) {
            state.setText(R.string.review_lesson_play);
        } else if (lesson.progress > 0) {
            state.setText(lesson.progress + "%");
        } else {
            state.setText(R.string.review_lesson_download);
        }
        // Tags and the listener are set again on every bind because rows are recycled. A reused
        // row would otherwise report the lesson it showed before. The shared listener reads the
        // lesson from the clicked view's tag.
        for (View v : new View[]{row, name, state}) {
            v.setTag(lesson);
            v.setOnClickListener(listener);
        }
        return row;
    }
}
