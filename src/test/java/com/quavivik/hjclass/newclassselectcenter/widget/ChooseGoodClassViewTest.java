/*
 * Binds a hand-built model with three classes and a learner count of 1200 to a ChooseGoodClassView
 * set as a plain activity's content. It then checks the pager pages, the indicator buttons, the
 * count text, the activity the count opens, and the blank view shown after binding null.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.ClassListActivity;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterHeartChooseClassModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The "choose a good class" card: two classes a page; the learner count opens the class list. */
@RunWith(RobolectricTestRunner.class)
public class ChooseGoodClassViewTest {

    @Test
    public void showsTwoClassesAPageAndOpensTheClassList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseGoodClassView card = new ChooseGoodClassView(activity);
        activity.setContentView(card);

        ClassSelectCenterHeartChooseClassModel model = new ClassSelectCenterHeartChooseClassModel();
        model.setLearningCount(1200);
        List<ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean> classes = new ArrayList<>();
        // Three classes at two per page give 2 pages, since 3 divided by 2 rounds up to 2, so both
        // the pager and the radio group are expected to hold 2.
        for (int i = 1; i <= 3; i++) {
            ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean c = new ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean();
            c.setClassId(i);
            // Each class gets its own image URL and id, 1 to 3.
            c.setClassImg("http://127.0.0.1/img/" + i);
            classes.add(c);
        }
        model.setSelectionClassInfo(classes);
        card.bindData(model);

        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_choose_good_class_content).getVisibility());
        assertEquals(2, ((ViewPager) card.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertEquals(2, ((RadioGroup) card.findViewById(R.id.rg_classindex)).getChildCount());
        assertEquals("1200", ((TextView) card.findViewById(R.id.tv_people_count)).getText().toString());

        // Robolectric records the started activity instead of launching it, and the next line
        // reads that record.
        card.findViewById(R.id.tv_people_count).performClick();
        assertEquals(ClassListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Binding null on a card that already holds data must switch it to the v_blank view.
        card.bindData(null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.v_blank).getVisibility());
    }
}
