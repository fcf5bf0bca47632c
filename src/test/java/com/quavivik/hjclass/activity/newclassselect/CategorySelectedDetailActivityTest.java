/*
 * Opens the category detail page through its static start method and checks that its main vertical
 * container ends with the class-activity, head-category and teacher-live section views, in that
 * order.
 */
package com.quavivik.hjclass.activity.newclassselect;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTeacherLiveView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectClassActivityView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectHeadCategoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The category detail page stacks the activity, head-category and teacher-live sections of the class centre. */
@RunWith(RobolectricTestRunner.class)
public class CategorySelectedDetailActivityTest {

    @Test
    public void showsTheThreeSections() {
        Context context = RuntimeEnvironment.getApplication();
        CategorySelectedDetailActivity.start(context);
        // start is given the application context, so the intent is recorded on the application's
        // shadow and taken from there.
        android.content.Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategorySelectedDetailActivity page = Robolectric.buildActivity(CategorySelectedDetailActivity.class, open).setup().get();
        LinearLayout all = page.findViewById(R.id.lin_all);
        // Only the last three children are checked, so any views before them in lin_all are not
        // examined.
        int n = all.getChildCount();
        assertTrue(all.getChildAt(n - 3) instanceof ClassSelectClassActivityView);
        assertTrue(all.getChildAt(n - 2) instanceof ClassSelectHeadCategoryView);
        assertTrue(all.getChildAt(n - 1) instanceof ClassSelectCenterTeacherLiveView);
    }
}
