/*
 * Drives the spoken class home list adapter under Robolectric: it loads one task row plus a
 * footer, then checks the item count, the view type at position 0, the holder class for the task
 * row's type and which footer panel is visible for each kind of footer data. The footer helper
 * builds and binds a holder the way RecyclerView would, so the footer's bound view can be read
 * without a layout pass. One adapter is reused for three footer cases, and after each
 * setItems(null) the new footer is read at position 1.
 */
package com.quavivik.hjclass.spoken.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenOCSLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import common.ClassItemModel;
import common.ViewHolderParams;
import o.ReserveViewHolder;

/** The spoken class home's list: header, task rows, and the footer whose data picks its look. */
@RunWith(RobolectricTestRunner.class)
public class SpokenClassListAdapterTest {

    /**
     * Asks the adapter for the view type at the position, creates a holder for that type, then
     * binds it at the same position, so the returned view holds exactly what that row would show.
     */
    private static View footer(ViewHolderParams adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void rowsAndFooters() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        ViewHolderParams adapter = new ViewHolderParams(activity);
        ViewHolderParams.DataHolder data = ViewHolderParams.DataHolder.create();
        adapter.setData(data);

        SpokenTaskResponseModel.SpokenTask task = new SpokenTaskResponseModel.SpokenTask();
        task.taskName = "点餐";
        task.ocsLesson = new SpokenOCSLesson();
        task.ocsLesson.lessonId = "l1";
        // One task row plus the footer item gives a count of three, so the adapter adds one more
        // entry itself, the header at position 0 with view type 1.
        adapter.setItems(Collections.singletonList(new ClassItemModel(513, task)));
        adapter.addItem(new ClassItemModel(4, "more"));
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertTrue(adapter.onCreateViewHolder(parent, 513) instanceof ReserveViewHolder);
        // A footer whose payload is a string shows the one-more-lesson container.
        assertEquals(View.VISIBLE, footer(adapter, parent, 2).findViewById(R.id.ll_container_spoken_task_one_more_lesson).getVisibility());

        // Progress is matched by lesson id and written into the task's own lesson object, so the
        // test reads it back from task rather than from the adapter.
        adapter.updateProgress("l1", 3, 40);
        assertEquals(40, task.ocsLesson.downloadProgress);

        // With the rows cleared, the footer sits at position 1, right after the header; a null
        // footer model shows the no-more text and hides the load-failed container.
        adapter.setItems(null);
        adapter.addItem((ClassItemModel) null);
        View noMore = footer(adapter, parent, 1);
        assertEquals(View.VISIBLE, noMore.findViewById(R.id.tv_spoken_task_no_more).getVisibility());
        assertEquals(View.GONE, noMore.findViewById(R.id.ll_container_spoken_task_load_failed).getVisibility());

        adapter.setItems(null);
        // A footer model with a null payload, unlike a null model, shows the load-failed container
        // and hides the one-more-lesson one.
        adapter.addItem(new ClassItemModel(4, null));
        View failed = footer(adapter, parent, 1);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_container_spoken_task_load_failed).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.ll_container_spoken_task_one_more_lesson).getVisibility());
    }
}
