/*
 * Tests the class-select page of MainActivity against the shared stub server, with user 41 logged
 * in and the server's "tasks" state cleared before each test. showPage opens MainActivity through
 * the OpenedScreens rule with the extra that switches it to this page, and returns the fragment in
 * main_content. find walks the view tree and findText picks a shown text view by its text. The
 * tests use these to drive the tabs, the module list, the live-lesson reserve, the label popup,
 * the picture ad, the chosen-classes card and the search entry. Most steps wait on the main looper
 * through waitFor, because the page fills in from server responses.
 */
package com.quavivik.hjclass.newclassselectcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.LeftMenuFragment;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.main.SearchActivity;
import com.quavivik.hjclass.newclassselectcenter.widget.ChooseGoodClassView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTabIndicator;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTeacherLiveView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import common.ClassSelectCenterAdapter;
import stubserver.StubServer;
import stubserver.TasksEndpoints;

/** The class-select centre, MainActivity's page 4: its modules and tabs from the server, reserving. */
@RunWith(RobolectricTestRunner.class)
public class ClassSelectCenterHomePageFragmentTest {
    /**
     * Activities are opened through this rule's open method.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    private StubServer server;
    private TasksEndpoints.State state;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // The stub server is shared across tests, so its "tasks" entry is removed before this
        // test's TasksEndpoints state is fetched.
        server.state.remove("tasks");
        state = TasksEndpoints.state(server);
        // The user is logged in before any page is opened, so the page's requests are made as user
        // 41.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(41, "学生", "token-41"));
    }

    /**
     * Each round idles the main looper first, so posted callbacks run, then checks the condition,
     * then sleeps 20 ms to let background threads progress. Unlike a plain loop, it throws
     * AssertionError once the 10-second deadline passes without the condition holding.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private ClassSelectCenterHomePageFragment showPage() {
        MainActivity main = screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_SELECTED_CLASS_PAGE)).get();
        // The idle runs the work posted while the activity opened, so the fragment is in
        // main_content before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if a different fragment fills main_content.
        return (ClassSelectCenterHomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Walks the tree depth-first in pre-order and includes the root itself. Callers that take
     * get(0) get the first match in that order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** The shown text view with this text, or null. */
    private static TextView findText(View root, String text) {
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            // contentEquals compares against any CharSequence, so styled text matches too. Hidden
            // views are skipped, so a hidden view with the same text is never returned.
            if (view.isShown() && text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void showsTheModulesAndTabsAndReservesALiveLesson() throws Exception {
        final ClassSelectCenterHomePageFragment page = showPage();
        final View root = page.getView();
        final RecyclerView list = root.findViewById(R.id.rv_content_class_select_center);
        final ClassSelectCenterTabIndicator tabs = root.findViewById(R.id.tab_view_class_select_center);
        // The tabs: "推荐" first, then the user's labels.
        waitFor(() -> findText(tabs, "韩语") != null);
        assertTrue(findText(tabs, "推荐") != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_container_tags_bar_class_select_center).getVisibility());

        // The modules fill in (the chosen classes come as one more module) and the loading view goes away.
        final ClassSelectCenterAdapter adapter = (ClassSelectCenterAdapter) list.getAdapter();
        // If ITEM_TYPES has 5 entries, this waits until the adapter holds 6 items.
        waitFor(() -> adapter.getItemCount() == ClassSelectCenterAdapter.ITEM_TYPES.length + 1);
        assertEquals(View.GONE, root.findViewById(R.id.loadingView_class_select_center_homepage).getVisibility());
        // The loop keeps the last position whose view type is 1016, and stays -1 if none has it.
        int livePosition = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            livePosition = adapter.getItemViewType(i) == 1016 ? i : livePosition;
        }
        // Only rows the RecyclerView has laid out are child views, so the list is scrolled there
        // before findText looks for the lesson.
        list.scrollToPosition(livePosition);
        waitFor(() -> findText(list, "五十音速成") != null);

        // Reserving the coming live lesson tells the server; the module is asked again and shows it reserved.
        final ClassSelectCenterTeacherLiveView live = find(list, ClassSelectCenterTeacherLiveView.class,
                new ArrayList<ClassSelectCenterTeacherLiveView>()).get(0);
        TextView reserve = findText(live, "预约");
        reserve.performClick();
        // The wait needs both the reservation recorded on the server and the module redrawn
        // showing "已预约".
        waitFor(() -> state.reserved.contains("v1") && findText(live, "已预约") != null);
        // Exactly one reserve request is expected, so the single click must not be sent twice.
        assertEquals(1, server.requestsTo("/api/classcenter/teacherlive/reserve").size());
    }

    @Test
    public void aLabelTabShowsItsPageAndMoreListsTheLabels() throws Exception {
        final ClassSelectCenterHomePageFragment page = showPage();
        final View root = page.getView();
        final ClassSelectCenterTabIndicator tabs = root.findViewById(R.id.tab_view_class_select_center);
        // The "英语" tab appears only after the labels load, so clicking it before then would find
        // nothing.
        waitFor(() -> findText(tabs, "英语") != null);

        // A label's tab shows its web page in place of the module list; "推荐" brings the list back.
        findText(tabs, "英语").performClick();
        // The label tab swaps the web container in and hides the module list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_container_webview_class_select_center).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rv_content_class_select_center).getVisibility());
        findText(tabs, "推荐").performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rv_content_class_select_center).getVisibility());

        // "更多" opens the label popup with every tab.
        root.findViewById(R.id.rl_more_tags_class_select_center).performClick();
        // The idle lets the popup show before it is fetched from the application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView labels = popup.getContentView().findViewById(R.id.rv_tag_pop_class_select_center);
        // The stub server's labels make four rows here.
        assertEquals(4, labels.getAdapter().getItemCount());
    }

    @Test
    public void thePictureAdInTheLabelPopupOpensItsLink() throws Exception {
        // The ad image is set before the page opens, so the label data the page loads includes the
        // picture ad.
        state.picAdImage = server.baseUrl() + "/img/ad.png";
        final ClassSelectCenterHomePageFragment page = showPage();
        final View root = page.getView();
        final ClassSelectCenterTabIndicator tabs = root.findViewById(R.id.tab_view_class_select_center);
        waitFor(() -> findText(tabs, "英语") != null);

        root.findViewById(R.id.rl_more_tags_class_select_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView labels = popup.getContentView().findViewById(R.id.rv_tag_pop_class_select_center);
        // Without a measure and layout pass the popup's RecyclerView has no child views, so
        // getChildAt(1) would return null.
        labels.measure(0, 0);
        labels.layout(0, 0, 1080, 1920);
        // The picture ad sits right after "推荐".
        labels.getChildAt(1).performClick();
        // Robolectric records the started intent instead of launching it, and this call takes that
        // intent.
        Intent web = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/web/ad", web.getStringExtra(JSWebViewActivity.EXTRA_URL));
    }

    @Test
    public void theChosenClassesShowTheirCardAndTheSearchOpensTheClassSearch() throws Exception {
        final ClassSelectCenterHomePageFragment page = showPage();
        final RecyclerView list = page.getView().findViewById(R.id.rv_content_class_select_center);
        final ClassSelectCenterAdapter adapter = (ClassSelectCenterAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() == ClassSelectCenterAdapter.ITEM_TYPES.length + 1);
        // The last position is scrolled to so the chosen-classes card is bound and can be found as
        // a child view.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> !find(list, ChooseGoodClassView.class, new ArrayList<ChooseGoodClassView>()).isEmpty());
        ChooseGoodClassView chosen = find(list, ChooseGoodClassView.class, new ArrayList<ChooseGoodClassView>()).get(0);
        // The learner count "1200" comes from the stub server's data.
        assertEquals("1200", ((TextView) chosen.findViewById(R.id.tv_people_count)).getText().toString());

        page.getView().findViewById(R.id.ll_search_select_center).performClick();
        Intent search = shadowOf(page.getActivity()).getNextStartedActivity();
        // The search intent is resolved through the package manager, so the check holds whether
        // the intent names its class directly or is matched by an intent filter.
        assertEquals(SearchActivity.class.getName(),
                page.getActivity().getPackageManager().resolveActivity(search, 0).activityInfo.name);
        // The class name is set explicitly before the intent is handed to screens.open.
        search.setClassName(page.getActivity(), SearchActivity.class.getName());
        SearchActivity shown = screens.open(SearchActivity.class, search).get();
        assertTrue(shown.findViewById(R.id.edt_keyword).isShown());
    }
}
