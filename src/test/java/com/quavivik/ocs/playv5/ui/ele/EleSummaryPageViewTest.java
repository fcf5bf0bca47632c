/*
 * Checks the lesson summary page once the last page has been reached: the score and rate it shows,
 * and the rating it submits. A lesson is parsed from a temporary folder, the current page and exam
 * record are set, and a listener keeps the parameters of command 1007. After one star tap and a
 * submit, exactly one rating must go out. The submit button must end up disabled, and a stored
 * flag must record the submission.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ocs.OCSManagerTest;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.RatingBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.LayoutHelper;
import common.OCSManager;
import o.ExamRecord;

@RunWith(RobolectricTestRunner.class)
public class EleSummaryPageViewTest {

    @Test
    public void finishedLessonShowsScoreAndSendsTheRatingOnce() throws Exception {
        File dir = Files.createTempDirectory("lesson").toFile();
        Files.write(new File(dir, "index.xml").toPath(), OCSManagerTest.LESSON.getBytes(StandardCharsets.UTF_8));
        OCSItemEntity item = new OCSItemEntity();
        item.mUserID = "7";
        item.mLessonID = 99;
        OCSManager m = OCSManager.getInstance();
        m.release();
        m.setLessonList(Collections.singletonList(item));
        // Zero is the success result of parsing, and the steps that follow need the parsed pages.
        assertEquals(0, m.parseLocalXml(dir.getPath(), "index.xml"));
        m.setCurrentPageIndex(2); // the last page: learnt to the end
        ExamRecord.getInstance().init();
        // With these exam-record values the page is expected to show a score of "8" and a rate of
        // "0%".
        ExamRecord.getInstance().setScore(2, 8, 10);

        final List<int[]> sent = new ArrayList<>();
        EleSummaryPageView view = new EleSummaryPageView(RuntimeEnvironment.getApplication(), (command, params, sender) -> {
            if (command == 1007) {
                sent.add(params);
            }
        });
        view.refreshView();

        assertEquals("8", ((TextView) view.findViewById(R.id.tv_summarypage_score)).getText().toString());
        assertEquals("0%", ((TextView) view.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        // The next line taps the third child of the teacher rating bar; the payload expected below
        // has 3 in its first slot and 5 in the other two.
        RatingBarView teacher = view.findViewById(R.id.rb_teacher_player);
        ((ViewGroup) teacher).getChildAt(2).performClick();
        View submit = view.findViewById(R.id.btn_submit_player);
        assertNotNull(submit);
        submit.performClick();

        assertEquals(1, sent.size());
        assertArrayEquals(new int[]{3, 5, 5}, sent.get(0));
        assertFalse(submit.isEnabled());
        // The flag read under the manager's submit key must now be true, so the submission is
        // remembered beyond the disabled button.
        assertTrue(LayoutHelper.readFlag(m.getSubmitKey(), false));
    }
}
