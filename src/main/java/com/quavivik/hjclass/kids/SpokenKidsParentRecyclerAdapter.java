/*
 * Feeds a RecyclerView with one header row followed by one row per lesson: position 0 is always
 * the header type, and position n shows lessons.get(n - 1). setHeader and setLessons replace their
 * data and refresh the whole list. The first lesson with lessonProjectType 2 to be bound becomes
 * the selected row, and that choice is never reset for the adapter's lifetime.
 */
package com.quavivik.hjclass.kids;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.kids.finish_lesson.KidsLessonItemView;
import com.quavivik.hjclass.network.model.KidsLessonResponse;

import java.util.List;

import common.OnItemClickListener;

/**
 * Description ： spoken kids parent mode adapter.
 */
public class SpokenKidsParentRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private static final int TYPE_HEADER = 1245; //第一种ItemType
    private static final int TYPE_LESSON = 1246; //第二种ItemType
    private List<KidsLessonResponse.KidsLesson> lessons;
    private SpokenKidsParentHeader header;
    private OnItemClickListener itemClickListener;
    /**
     * selectedPosition -1 means no row is selected; the two fields are set together, once, inside
     * onBindViewHolder.
     */
    private boolean selectionInitialized = false;
    private int selectedPosition = -1;
    /**
     * Passed to every lesson item view; it stays empty when the one-argument constructor is used.
     */
    private String classId = "";

    public SpokenKidsParentRecyclerAdapter(Context context) {
        this.context = context;
    }

    public SpokenKidsParentRecyclerAdapter(Context context, String classId) {
        this.context = context;
        this.classId = classId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                HeaderViewHolder headerHolder = new HeaderViewHolder(header != null ? header : new View(context));
                // An empty stand-in is not reused, so a header set later gets its own holder.
                if (header == null) {
                    headerHolder.setIsRecyclable(false);
                }
                return headerHolder;
            case TYPE_LESSON:
                KidsLessonItemView lessonItemView = new KidsLessonItemView(context);
                lessonItemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new KidsLessonViewHolder(lessonItemView);
            default:
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header row needs no binding because the header view carries its own state. The size
        // check guards against lessons shrinking between layout passes; for example, position 3
        // binds lessons.get(2).
        if (position == 0) {
            return;
        }
        if (lessons == null || lessons.size() <= position - 1) {
            return;
        }
        final KidsLessonResponse.KidsLesson lesson = lessons.get(position - 1);
        if (holder instanceof KidsLessonViewHolder) {
            final KidsLessonItemView lessonItemView = ((KidsLessonViewHolder) holder).lessonItemView;
            lessonItemView.setClassId(classId);
            // 首个lessonProjectType为2的课程设为选中
            if (!selectionInitialized && lesson.lessonProjectType == 2) {
                selectedPosition = position;
                selectionInitialized = true;
            }
            if (selectedPosition == position) {
                lessonItemView.setSelectedState(true);
            } else {
                lessonItemView.setSelectedState(false);
            }
            lessonItemView.bind(lesson);
            lessonItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports position - 1, the index into lessons, not the adapter position.
                        itemClickListener.onItemClick(lessonItemView, position - 1, lesson);
                    }
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // lesson和headview都没有值时，return 0，以免空布局出现
        if (header == null && lessons == null) {
            return 0;
        }
        // 当lesson没有值时，此时需要显示headview，return 1
        if (header != null && lessons == null) {
            return 1;
        }
        return lessons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_LESSON;
        }
    }

    public void setHeader(SpokenKidsParentHeader header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setLessons(List<KidsLessonResponse.KidsLesson> lessons) {
        this.lessons = lessons;
        notifyDataSetChanged();
    }

    /**
     * headerView stays null when an empty placeholder View is passed in instead of the real
     * header.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private SpokenKidsParentHeader headerView = null;

        HeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof SpokenKidsParentHeader) {
                headerView = (SpokenKidsParentHeader) itemView;
            }
        }
    }

    class KidsLessonViewHolder extends RecyclerView.ViewHolder {
        private KidsLessonItemView lessonItemView = null;

        KidsLessonViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof KidsLessonItemView) {
                lessonItemView = (KidsLessonItemView) itemView;
            }
        }
    }
}
