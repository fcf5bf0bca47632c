/*
 * Shows SpokenClassInfoDialog and SpokenTreeDialog in a plain activity and checks their texts. It
 * also checks that clicking the supervise row closes the info dialog and starts an activity.
 */
package com.quavivik.hjclass.spoken.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.SpokenTreeDialog;

/** The spoken class home's info menu and the study tree shown after a task is submitted. */
@RunWith(RobolectricTestRunner.class)
public class SpokenClassInfoDialogTest {

    @Test
    public void aLinkRowShowsOnlyWithALinkAndOpensIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The dialog gets 6 days, a link, and null as the third argument.
        SpokenClassInfoDialog dialog = new SpokenClassInfoDialog(activity).setInfo("6", "https://example.org/goal", null);
        dialog.show();
        assertEquals("距离下一节课程还剩 6 天", ((TextView) dialog.findViewById(R.id.tv_expire_day_spoken_class_info)).getText().toString());
        // With null as the third argument, the customer-service row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_customer_service_spoken_class_info).getVisibility());

        dialog.findViewById(R.id.tv_supervise_spoken_class_info).performClick();
        // A single click both dismisses the dialog and starts an activity, so both are checked.
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
    }

    @Test
    public void theTreeShowsItsLevelAndProgress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpokenTaskSubmitResponseModel.SpokenTreeInfo info = new SpokenTaskSubmitResponseModel.SpokenTreeInfo();
        // Level 2 with 3 of 5 tasks learned fills both texts checked below.
        info.treeLevel = 2;
        info.treeLearnedTaskCount = 3;
        info.treeLevelupTaskCount = 5;
        SpokenTreeDialog dialog = new SpokenTreeDialog(activity, info);
        dialog.show();
        assertEquals("学习树 Lv.2", ((TextView) dialog.findViewById(R.id.tv_level_spoken_tree)).getText().toString());
        assertEquals("已完成 3 / 5 个任务", ((TextView) dialog.findViewById(R.id.tv_count_spoken_tree)).getText().toString());
    }
}
