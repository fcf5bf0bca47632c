/*
 * Shows the bottom item dialog and the teacher label view in Robolectric and checks the children
 * they build. The dialog test taps the middle item and expects the listener to get its index while
 * the dialog closes. The label test passes three labels and checks one child per label.
 */
package com.quavivik.ralnotor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quavivik.ralnotor.uikit.R;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomItemDialogTest {
    @Test
    public void itemTapReportsItsIndexAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        BottomItemDialog dialog = new BottomItemDialog.Builder()
                .setContext(activity)
                .setItems(new String[]{"举报", "保存图片", "取消"})
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        picked.add(which);
                    }
                })
                .build();
        dialog.show();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.items);
        // three items and two dividers between them
        assertEquals(5, items.getChildCount());
        // Child 2 is the second item, because a divider sits at index 1 between the items at
        // children 0 and 2.
        assertEquals("保存图片", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        // The listener receives the item index 1, not the child index 2.
        assertEquals(Arrays.asList(1), picked);
        // The tap alone dismisses the dialog, with no separate dismiss call.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void teacherLabelsShowOneIconEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherLabelView view = new TeacherLabelView(activity);
        // Each label passes 0 as its second value.
        view.updateView(Arrays.asList(
                new TeacherLabelView.LabelRESVo("金牌讲师", 0),
                new TeacherLabelView.LabelRESVo("认证", 0),
                new TeacherLabelView.LabelRESVo("十年教龄", 0)));
        assertEquals(3, view.getChildCount());
        // Compared by exact class, so a subclass of ImageView would fail this check.
        assertEquals(android.widget.ImageView.class, view.getChildAt(2).getClass());
    }
}
