/*
 * Holds the rows in a ListData whose items list is cleared and refilled in place, and binds each
 * row by its type: type 2 gets a plain holder for a stage test, and any other type gets a
 * LessonItemViewHolder built with the handler, expand listener and delay flag given to setup.
 * setup must run before the first holder is created, because onCreateViewHolder passes those
 * fields on. Download progress is written into the lesson models themselves, and then the whole
 * list is redrawn.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.SpokenBaseAndInterestLessonModel;
import com.quavivik.hjclass.model.SpokenStageLessonResponseModel;
import com.quavivik.hjclass.spoken.lesson.viewholder.LessonItemViewHolder;
import com.quavivik.hjclass.spoken.liveclass.LiveClassDetailActivity;

import java.util.ArrayList;
import java.util.List;

import common.ClassItemModel;
import common.LessonItemHandler;

/**
 * A spoken lesson list page's rows: lessons (type 1, see LessonItemViewHolder) or stage tests
 * (type 2: a reserved test opens its detail, an unlocked one the reservation page).
 */
public class LessonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The rows shown. */
    public static class ListData {
        public final List<ClassItemModel> items = new ArrayList<>();
    }

    private ListData data = new ListData();
    private String classId;
    private LessonItemHandler handler;
    private LessonItemViewHolder.OnItemExpandListener expandListener;
    private boolean isDelayClass;

    public void setup(ListData data, String classId, LessonItemHandler handler, String lessonType,
                      LessonItemViewHolder.OnItemExpandListener expandListener, boolean isDelayClass) {
        // The given ListData is kept as it is, so the caller and this adapter share one items
        // list.
        this.data = data;
        this.classId = classId;
        this.handler = handler;
        this.expandListener = expandListener;
        this.isDelayClass = isDelayClass;
    }

    public void setItems(List<ClassItemModel> items) {
        // The list is cleared and refilled rather than replaced, so a ListData shared through
        // setup sees the new rows; a null list leaves it empty.
        data.items.clear();
        if (items != null) {
            data.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** A courseware download moved on: the lessons with that id show its progress. */
    public void updateDownloadProgress(String lessonId, int progress, int percent) {
        // Every lesson whose courseware id matches is updated, not only the first; items that are
        // not lessons, and lessons without courseware, are skipped.
        for (ClassItemModel item : data.items) {
            if (item.data instanceof SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData) {
                SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData lesson =
                        (SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData) item.data;
                if (lesson.ocsLesson != null && TextUtils.equals(lessonId, lesson.ocsLesson.lessonId)) {
                    // A positive progress wins, otherwise percent is used: progress 0 with percent
                    // 35 stores 35, and progress 40 with percent 35 stores 40.
                    lesson.ocsLesson.downloadProgress = progress > 0 ? progress : percent;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.items.get(position).type;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from a stage test's lesson id, or, for a lesson, from its live lesson's id
        // when isLiveLesson is true and from its courseware id otherwise. Its hashCode becomes the
        // item id, and a row with no id falls back to its position.
        Object item = data.items.get(position).data;
        String id = null;
        if (item instanceof SpokenStageLessonResponseModel.SpokenStageLesson) {
            id = ((SpokenStageLessonResponseModel.SpokenStageLesson) item).lessonId;
        } else if (item instanceof SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData) {
            SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData lesson =
                    (SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData) item;
            id = lesson.isLiveLesson() ? lesson.liveLesson.lessonId : lesson.ocsLesson == null ? null : lesson.ocsLesson.lessonId;
        }
        return id == null ? position : id.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 gets the stage test layout; every other type value is treated as a lesson.
        if (viewType == 2) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spoken_stage_lesson, parent, false)) {
            };
        }
        return LessonItemViewHolder.create(parent, handler, expandListener, isDelayClass);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = data.items.get(position).data;
        // The holder's class, not the view type, decides how the item is cast, so each row's data
        // must match the type that created its holder.
        if (holder instanceof LessonItemViewHolder) {
            ((LessonItemViewHolder) holder).bind((SpokenBaseAndInterestLessonModel.SpokenNewBaseAndInterestLessonData) item);
            return;
        }
        final SpokenStageLessonResponseModel.SpokenStageLesson test = (SpokenStageLessonResponseModel.SpokenStageLesson) item;
        ((TextView) holder.itemView.findViewById(R.id.tv_name_spoken_stage_lesson)).setText(test.lessonName);
        ((TextView) holder.itemView.findViewById(R.id.tv_tip_spoken_stage_lesson)).setText(test.tip);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reserved test with at least one schedule opens the detail of its first
                // reservation. Otherwise the reservation page opens, except in a delayed class,
                // where the tap does nothing.
                if (test.hasReserve && test.reserveSchedules != null && !test.reserveSchedules.isEmpty()) {
                    LiveClassDetailActivity.start(v.getContext(), test.reserveSchedules.get(0).reservationId,
                            LiveClassDetailActivity.PAGE_TYPE_TEST_DETAIL);
                } else if (!isDelayClass) {
                    KidsReserveActivity.startForAdult(v.getContext(), classId, test.lessonId, test.lessonName);
                }
            }
        });
    }
}
