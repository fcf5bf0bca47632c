/*
 * Exercises three pickers through simulated clicks. A recording listener collects strings that are
 * compared as one list. SpinnerPopup must report the picked position with its Pair and then
 * dismiss. ConditionGroup must uncheck the other item when one is tapped and let a second tap
 * uncheck the current one. SecondLevelDropDownMenu must report a sub-category with its parent's
 * code and a childless category directly, and report no selection when the menu itself is clicked.
 */
package com.quavivik.hjclass.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassCategoryModel;
import com.quavivik.hjclass.utils.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import o.OnCategorySelectedListener;

/** The level picker and the category drop-down report what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void pickingALevelReportsItAndCloses() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Keys run "1" to "3" and values "Level 1" to "Level 3", so position 1 carries "Level 2".
        List<Pair> levels = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            levels.add(new Pair("" + i, "Level " + i));
        }
        final List<String> picked = new ArrayList<>();
        SpinnerPopup popup = new SpinnerPopup(host);
        popup.setItems(levels);
        popup.setItemClickListener(new SpinnerPopup.ItemClickListener() {
            @Override
            public void onItemSelected(int position, Pair pair) {
                picked.add(position + ":" + pair.value);
            }
        });
        // The popup is shown before its list is fetched. The list then gets an explicit 480x800
        // layout and the main looper is drained, so rows exist for the item click.
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is recorded by the listener as "1:Level 2".
        shadowOf(list).performItemClick(1);

        assertEquals("[1:Level 2]", picked.toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void conditionBarKeepsOneConditionOpen() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ConditionGroup bar = new ConditionGroup(host, null);
        ConditionItem level = new ConditionItem(host);
        ConditionItem price = new ConditionItem(host);
        bar.addView(level);
        bar.addView(price);

        // Tapping level checks it, tapping price then unchecks level, and tapping price again
        // unchecks it, leaving nothing checked.
        level.performClick();
        assertEquals(true, level.isChecked());
        price.performClick();
        assertEquals(true, price.isChecked());
        assertEquals(false, level.isChecked());
        price.performClick();
        assertEquals(false, price.isChecked());
    }

    /**
     * sub_list is always a fresh list, empty when no subs are passed, so childless nodes have an
     * empty rather than null sub_list.
     */
    private static ClassCategoryModel category(String code, String name, ClassCategoryModel... subs) {
        ClassCategoryModel m = new ClassCategoryModel();
        m.code = code;
        m.name = name;
        m.sub_list = new ArrayList<>();
        for (ClassCategoryModel s : subs) {
            m.sub_list.add(s);
        }
        return m;
    }

    /**
     * Drains the main looper, then measures and lays the list out at exactly 240x800 so its view
     * holders exist. It is repeated before each lookup so the holder reflects the state after the
     * previous click.
     */
    private static RecyclerView lay(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(240, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 800);
        return list;
    }

    @Test
    public void pickingASubCategoryReportsItWithItsParentCode() {
        Activity host = Robolectric.setupActivity(Activity.class);
        SecondLevelDropDownMenu menu = new SecondLevelDropDownMenu(host, null);
        host.setContentView(menu);
        final List<String> picked = new ArrayList<>();
        menu.setOnSelectedListener(new OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(ClassCategoryModel item) {
                picked.add("cat " + item.code);
            }

            @Override
            public void onSubCategorySelected(String code, ClassCategoryModel item) {
                picked.add("sub " + code + "/" + item.code);
            }

            @Override
            public void onNoSelection() {
                picked.add("none");
            }
        });
        // Root has three children. Only "ielts" has children of its own; "all" and "toefl" have
        // none.
        menu.setData(category("root", "英语",
                category("all", "全部"),
                category("ielts", "雅思", category("ielts-w", "写作"), category("ielts-s", "口语")),
                category("toefl", "托福")));
        menu.show();

        RecyclerView left = (RecyclerView) menu.findViewById(R.id.lv_left);
        RecyclerView right = (RecyclerView) menu.findViewById(R.id.lv_right);
        // Going by the expected list, left position 0 leads to ielts and right position 1 to its
        // second child, ielts-s. Clicking ielts itself adds no entry.
        lay(left).findViewHolderForAdapterPosition(0).itemView.performClick();
        lay(right).findViewHolderForAdapterPosition(1).itemView.performClick();

        // Left position 1 is toefl, which has no children, so it is reported through
        // onCategorySelected.
        lay(left).findViewHolderForAdapterPosition(1).itemView.performClick();

        // Clicking the menu view itself is expected to end with onNoSelection, the last entry.
        menu.performClick();
        assertEquals("[sub ielts/ielts-s, cat toefl, none]", picked.toString());
    }
}
