/*
 * Turns a mixed list of row objects into full-width TextView rows, choosing each row's view type
 * from the object's runtime class. setData replaces the rows and the highlighted position,
 * getItemViewType classifies each row, onCreateViewHolder pads the view, and onBindViewHolder
 * fills it and decides whether it is clickable. Lesson and more rows report clicks to the
 * OnItemClickListener with their position. Recommendation rows open their own link and never reach
 * the listener, and section and spacer rows are not clickable.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.classhomepage.HomePageLessonFragment;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;

import java.util.ArrayList;
import java.util.List;

import o.DisplayUtils;
import o.FreeClassLauncher;

/**
 * The rows of a unit card on the new class homepage: the unit name (a section row), its lessons
 * (live lessons as their own type), the "more lessons" row, spacers (an Integer holding their
 * height in dp) and the class and activity recommendations, which open their links.
 */
public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_LIVE_LESSON = 10;
    public static final int TYPE_LESSON = 11;
    public static final int TYPE_SECTION = 13;
    public static final int TYPE_MORE = 14;
    public static final int TYPE_SEGMENT = 15;
    public static final int TYPE_RECOMMEND = 16;
    /** The lesson type of a live lesson. */
    private static final int LESSON_TYPE_LIVE = 23;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<Object> data = new ArrayList<>();
    /**
     * Position of the row drawn in the highlight colour; -1 matches no position, so nothing is
     * highlighted.
     */
    private int targetPosition = -1;
    private OnItemClickListener listener;

    public LessonListAdapter(Context context, String classId) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The rows, and the one of the lesson the user was last at (-1: none). */
    public void setData(List<Object> rows, int targetPosition) {
        // The rows are copied into the adapter's own list, so later edits to the caller's list are
        // not seen until setData runs again.
        data.clear();
        data.addAll(rows);
        this.targetPosition = targetPosition;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Unlike getItemViewType and onBindViewHolder, which index the list directly, this checks
        // bounds and gives null for an out-of-range position.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks go in this order: String, lesson bean, Integer, and anything else counts as a
        // recommendation. An Integer equal to HomePageLessonFragment.MORE_LESSON_VALUE is the more
        // row, and any other Integer is a spacer whose value is its height in dp.
        Object item = data.get(position);
        if (item instanceof String) {
            return TYPE_SECTION;
        }
        if (item instanceof HomePageScheduleBean.ScheduleUnitLesson) {
            return ((HomePageScheduleBean.ScheduleUnitLesson) item).lessonType == LESSON_TYPE_LIVE ? TYPE_LIVE_LESSON : TYPE_LESSON;
        }
        if (item instanceof Integer) {
            return (Integer) item == HomePageLessonFragment.MORE_LESSON_VALUE ? TYPE_MORE : TYPE_SEGMENT;
        }
        return TYPE_RECOMMEND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp is converted to pixels once and used on all four sides.
        int padding = DisplayUtils.dpToPx(context, 12.0F);
        if (viewType == TYPE_SECTION) {
            view.setPadding(padding, padding, padding, padding);
            return new SectionViewHolder(view);
        }
        // Spacers get no padding, so their height comes only from the dp value set when they are
        // bound.
        if (viewType != TYPE_SEGMENT) {
            view.setPadding(padding, padding, padding, padding);
        }
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView view = (TextView) holder.itemView;
        Object item = data.get(position);
        // A recycled view may still carry the previous row's listener, so it is cleared first;
        // section and spacer rows return before a new one is set.
        view.setOnClickListener(null);
        switch (getItemViewType(position)) {
            case TYPE_SECTION:
                view.setText((String) item);
                return;
            case TYPE_SEGMENT:
                view.setText(null);
                view.setHeight(DisplayUtils.dpToPx(context, (Integer) item));
                return;
            case TYPE_MORE:
                view.setText(R.string.home_page_lesson_more);
                break;
            case TYPE_LESSON:
            case TYPE_LIVE_LESSON:
                view.setText(((HomePageScheduleBean.ScheduleUnitLesson) item).lessonName);
                // The row at targetPosition gets the first colour and every other lesson row the
                // second, which also resets a highlight left on a recycled view.
                view.setTextColor(position == targetPosition ? Color.parseColor("#49b849") : Color.parseColor("#333333"));
                break;
            default:
                bindRecommend(view, item);
                return;
        }
        // Only the more and lesson cases reach here; the position is the one captured at bind
        // time, and with no listener set a click does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    private void bindRecommend(TextView view, Object item) {
        final String link;
        // Any row that is not a ClassesRecommendBean is cast to ActivityRecommendBean, so the rows
        // may hold only the types that getItemViewType knows.
        if (item instanceof ClassHomePageOperationInfo.ClassesRecommendBean) {
            view.setText(((ClassHomePageOperationInfo.ClassesRecommendBean) item).title);
            link = ((ClassHomePageOperationInfo.ClassesRecommendBean) item).link;
        } else {
            view.setText(((ClassHomePageOperationInfo.ActivityRecommendBean) item).title);
            link = ((ClassHomePageOperationInfo.ActivityRecommendBean) item).link;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeClassLauncher.launch(context, link);
            }
        });
    }

    /** The unit name's row; a gap is left above it. */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        SectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        RowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
