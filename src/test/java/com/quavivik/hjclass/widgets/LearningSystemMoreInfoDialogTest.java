/*
 * Binds LearningSystemV3MoreInfoDialog to a TaskModuleClassMainPageInfoBean and a
 * ClassModel.ClassDetail through bindClassInfo, then reads the resulting texts. The first test
 * puts a date string in the exam title and checks the days-left text. The second checks the
 * teacher name and the validity taken from the class end time. It also checks that allowing a
 * brought book shows a single action button whose click passes a tagged view to the action
 * listener.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassMainPageInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The class home's "more info" popup: teacher, validity, and one action button for a free book. */
@RunWith(RobolectricTestRunner.class)
public class LearningSystemMoreInfoDialogTest {

    /** An exam date ten days ahead reads as ten days left. */
    @Test
    public void showsTheDaysLeftToTheExam() {
        // The dialog is never shown in this test; bindClassInfo alone is expected to fill the
        // text.
        LearningSystemV3MoreInfoDialog dialog = new LearningSystemV3MoreInfoDialog(Robolectric.setupActivity(Activity.class));
        TaskModuleClassMainPageInfoBean bean = new TaskModuleClassMainPageInfoBean();
        TaskModuleClassMainPageInfoBean.ExamInfo exam = new TaskModuleClassMainPageInfoBean.ExamInfo();
        // The exam title is the current time plus ten days (10 × 86,400,000 ms), formatted
        // yyyy-MM-dd in the China locale, so the dialog must parse the title as a date and count
        // the days until it.
        exam.setTitle(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(System.currentTimeMillis() + 10 * 86400000L)));
        bean.setExamInfo(exam);
        ClassModel.ClassDetail detail = new ClassModel.ClassDetail();
        detail.class_end_time = "2027-09-01 00:00:00";

        dialog.bindClassInfo(bean, detail);

        assertEquals("距离考试还有10天", ((TextView) dialog.findViewById(R.id.tv_exam_days_popupwindow_learning_system_v3)).getText().toString());
    }

    @Test
    public void showsClassInfoAndReportsTheBookButton() {
        Activity host = Robolectric.setupActivity(Activity.class);
        final List<Object> clicked = new ArrayList<>();
        LearningSystemV3MoreInfoDialog dialog = new LearningSystemV3MoreInfoDialog(host);
        dialog.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tag of the clicked view, which is how the action is identified.
                clicked.add(v.getTag());
            }
        });
        TaskModuleClassMainPageInfoBean bean = new TaskModuleClassMainPageInfoBean();
        TaskModuleClassMainPageInfoBean.HeaderTeacherInfo teacher = new TaskModuleClassMainPageInfoBean.HeaderTeacherInfo();
        teacher.setUserName("王老师");
        bean.setHeaderTeacher(Collections.singletonList(teacher));
        // Allowing a brought book is the case that shows one button and hides the two-button
        // container.
        bean.setAllowBroughtBook(true);
        ClassModel.ClassDetail detail = new ClassModel.ClassDetail();
        detail.class_id = 7;
        detail.class_end_time = "2027-09-01 00:00:00";

        dialog.bindClassInfo(bean, detail);
        dialog.show();

        assertEquals("王老师", ((TextView) dialog.findViewById(R.id.tv_no_head_teacher_learning_system_v3_popupwindow)).getText().toString());
        // The validity text keeps only the date part of class_end_time and drops the time of day.
        assertEquals("有效期至2027-09-01", ((TextView) dialog.findViewById(R.id.tv_validity_popupwindow_learning_system_v3)).getText().toString());
        assertEquals("免费领书", ((TextView) dialog.findViewById(R.id.tv_1btn_popupwindow_learning_system_v3)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_2btn_container_popupwindow_learning_system_v3).getVisibility());

        dialog.findViewById(R.id.ll_1btn_popupwindow_learning_system_v3).performClick();
        // The one-button container is expected to carry the tag "领书", which reaches the listener
        // unchanged.
        assertEquals(Collections.singletonList((Object) "领书"), clicked);
    }
}
