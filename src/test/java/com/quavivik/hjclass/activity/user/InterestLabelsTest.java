/*
 * Follows the choice of interest labels from the study home. MainActivity, opened for a user
 * without labels, starts the category page. Picking a category enables next, and the sub-label
 * page's checkbox is checked and saved. The stub's home state must then record the chosen
 * sub-label, and MainActivity, handed a switch extra, must select that category's tab. Other tests
 * check that the sub-label list survives recreate with one header and one row, and that skipping
 * submits an empty list. setUp resets the "home" state and logs in user 7 before each test.
 */
package com.quavivik.hjclass.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.HomeEndpoints;
import stubserver.StubServer;

/** Interest labels from the study home: a label, then its sub-labels, are submitted and lead to the class-select centre on their category. */
@RunWith(RobolectricTestRunner.class)
public class InterestLabelsTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    /**
     * Home state taken from the stub server after the reset; the tests read chosenSubLabels and
     * labelsSubmitted from it.
     */
    private HomeEndpoints.State state;

    @Before
    public void setUp() {
        StubServer server = StubServer.shared();
        // Removing the "home" entry first keeps labels chosen in earlier tests out of this test's
        // state.
        server.state.remove("home");
        state = HomeEndpoints.state(server);
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
    }

    @Test
    public void chosenSubLabelsAreSubmittedAndTheClassCentreOpensOnTheirCategory() throws Exception {
        StubServer.shared().state.remove("tasks");
        ActivityController<MainActivity> home = screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The study page sends a user without labels to choose them.
        Intent intent = StudyFragmentTest.waitForStarted(home.get(), UserInterestLabelCategoryActivity.class);
        final UserInterestLabelCategoryActivity categories =
                screens.open(UserInterestLabelCategoryActivity.class, intent).get();
        // The category grid lives in the first page of the category pager; the stub supplies three
        // categories, which is what the wait below counts.
        final GridView grid = (GridView) ((android.support.v4.view.ViewPager) categories.findViewById(R.id.vp_label_interest_tag))
                .getChildAt(0).findViewById(R.id.labelCategoryGridview);
        StudyFragmentTest.waitFor(() -> grid.getAdapter().getCount() == 3);
        // Next stays disabled until a category is picked.
        assertTrue(!categories.findViewById(R.id.nextBtn).isEnabled());

        // Position 1 with id 1 picks the second category, whose sub-labels open next.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(categories.findViewById(R.id.nextBtn).isEnabled());
        categories.findViewById(R.id.nextBtn).performClick();
        Intent subPage = shadowOf(categories).getNextStartedActivity();
        assertEquals(UserInterestLabelActivity.class.getName(), subPage.getComponent().getClassName());

        final UserInterestLabelActivity labels = screens.open(UserInterestLabelActivity.class, subPage).get();
        RecyclerView list = labels.findViewById(R.id.rv_tagRecyclerView);
        // Without a measure and layout pass the RecyclerView binds no view holders, so
        // findViewHolderForAdapterPosition would return null; 480 by 1600 px is room enough for
        // the header and the first label row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Row 0 is the header; row 1 is 日语 with its two sub-labels.
        LinearLayout row = (LinearLayout) list.findViewHolderForAdapterPosition(1).itemView;
        ((CheckBox) row.getChildAt(2)).setChecked(true);
        // Checking one sub-label is enough to enable save.
        assertTrue(labels.findViewById(R.id.saveBtn).isEnabled());
        labels.findViewById(R.id.saveBtn).performClick();

        StudyFragmentTest.waitFor(() -> shadowOf(labels).peekNextStartedActivity() != null);
        // The row's checked child must be submitted as exactly one sub-label id, 202.
        assertEquals(Arrays.asList(202), state.chosenSubLabels);
        Intent next = shadowOf(labels).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The returned intent targets MainActivity with switch value 4, the value that leads to
        // the class-select centre, as the tab check below confirms.
        assertEquals(4, next.getIntExtra(MainActivity.ACTION_SWITCHING, 0));

        // The centre opens on the tab of the chosen labels' category.
        home.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        final View tabs = home.get().findViewById(R.id.tab_view_class_select_center);
        // The chosen category's tab shows as selected by being disabled while the recommended tab
        // stays enabled; the null check comes first because findText returns null until the tab is
        // shown.
        StudyFragmentTest.waitFor(() -> findText(tabs, "日语") != null && !findText(tabs, "日语").isEnabled());
        assertTrue(findText(tabs, "推荐").isEnabled());
    }

    /** The sub-label page turned round keeps its one header row above the labels. */
    @Test
    public void theSubLabelPageKeepsOneHeaderWhenTurned() throws Exception {
        // A plain caller lets the intent from start(caller, true) be captured from its shadow.
        Activity caller = Robolectric.setupActivity(Activity.class);
        UserInterestLabelCategoryActivity.start(caller, true);
        final UserInterestLabelCategoryActivity categories =
                screens.open(UserInterestLabelCategoryActivity.class, shadowOf(caller).getNextStartedActivity()).get();
        final GridView grid = (GridView) ((android.support.v4.view.ViewPager) categories.findViewById(R.id.vp_label_interest_tag))
                .getChildAt(0).findViewById(R.id.labelCategoryGridview);
        StudyFragmentTest.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        categories.findViewById(R.id.nextBtn).performClick();

        ActivityController<UserInterestLabelActivity> labels =
                screens.open(UserInterestLabelActivity.class, shadowOf(categories).getNextStartedActivity());
        // recreate runs the destroy and create cycle that a rotation does, and the adapter must
        // still hold two items, not a second header.
        labels.recreate();
        // The header and 日语 with its sub-labels.
        assertEquals(2, ((RecyclerView) labels.get().findViewById(R.id.rv_tagRecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string; it
     * returns null when none matches. contentEquals compares directly against the CharSequence.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void skippingSubmitsNoLabels() throws Exception {
        // The from_study_index extra is set by hand, just as the study page sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInterestLabelCategoryActivity.class)
                .putExtra("from_study_index", true);
        final UserInterestLabelCategoryActivity categories =
                screens.open(UserInterestLabelCategoryActivity.class, intent).get();
        StudyFragmentTest.waitFor(() -> categories.findViewById(R.id.skipBtn).isShown());
        categories.findViewById(R.id.skipBtn).performClick();
        // Waiting on labelsSubmitted proves that skipping still posts to the server, and the empty
        // chosenSubLabels list then shows that nothing was chosen.
        StudyFragmentTest.waitFor(() -> state.labelsSubmitted);
        StudyFragmentTest.waitFor(categories::isFinishing);
        assertTrue(state.chosenSubLabels.isEmpty());
    }
}
