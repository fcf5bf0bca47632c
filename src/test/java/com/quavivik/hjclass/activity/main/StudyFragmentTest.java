/*
 * Covers the study tab of the home screen against a shared in-process stub server whose per-area
 * state is reset in setUp and seeded by each test. Each test opens MainActivity on the index tab,
 * reuses or installs a StudyFragment, and then polls the main looper through waitFor until the
 * adapter's items, a view's text or a started intent reaches the wanted state. Cards are picked
 * out by their cardType string through dataOf. The static helpers waitFor, waitForStarted and
 * study are public, and waitFor is also used by the other screen tests here.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import o.AccountManager2;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.user.UserInterestLabelCategoryActivity;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.StudyDataBean;
import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;
import com.quavivik.hjclass.widgets.learningcard.MyCoursesCardItem;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.player.MyPlayerCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import o.DateUtils;
import o.StudyCardAdapter;
import stubserver.HomeEndpoints;
import stubserver.ModulesEndpoints;
import stubserver.StubServer;

/** The study tab on the home screen: structure and cards from the server, check-in, the tag gate. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {
    /**
     * Screens are opened through this rule rather than through Robolectric directly, and
     * showStudyTab builds MainActivity with it.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    private StubServer server;
    private HomeEndpoints.State state;

    /**
     * The home entry is removed before HomeEndpoints.state is asked for, so one test's seeded home
     * data does not leak into the next; user 7 is logged in, which is the id the student card URL
     * check expects.
     */
    @Before
    public void setUp() {
        server = StubServer.shared();
        server.state.remove("home");
        state = HomeEndpoints.state(server);
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(7, "学生", "token-7"));
    }

    /** Runs the main looper until the condition holds (background loads finish meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms. Each round idles the main looper so posted callbacks run,
        // checks the condition, and then sleeps 20 ms so background work can deliver. That gives
        // at most about 500 rounds before AssertionError, and an exception thrown by the condition
        // propagates at once.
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

    /**
     * Asks MainActivity for the index tab through the ACTION_SWITCHING extra. If main_content does
     * not then hold a StudyFragment, a new one is swapped in with commitNow so its view exists on
     * return. Each call opens a fresh MainActivity, which the upgrade test uses to stand for a
     * second start.
     */
    private StudyFragment showStudyTab() {
        MainActivity main = screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_INDEX)).get();
        StudyFragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof StudyFragment
                ? (StudyFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content) : null;
        if (page == null) {
            page = new StudyFragment();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commitNow();
        }
        return page;
    }

    /**
     * Returns the data of the first item with that card type, or null when no item has it; callers
     * check the result with instanceof, so an item of the right type whose data is not yet the
     * expected bean does not count.
     */
    private static Object dataOf(List<StudyInfoBaseBean> items, String cardType) {
        for (StudyInfoBaseBean bean : items) {
            if (cardType.equals(bean.cardType)) {
                return bean.data;
            }
        }
        return null;
    }

    @Test
    public void showsTheCardsAndChecksIn() throws Exception {
        // With labels submitted, the tag gate lets the tab load its cards instead of sending the
        // user to the label choice.
        state.labelsSubmitted = true;
        StudyFragment page = showStudyTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        final StudyCardAdapter adapter = (StudyCardAdapter) list.getAdapter();
        // The wait covers both the study data card (type 15) and an article (type 103), so neither
        // assertion below races its load.
        waitFor(() -> dataOf(adapter.getItems(), "15") instanceof StudyDataBean
                && dataOf(adapter.getItems(), "103") instanceof ArticleBean);

        // 40 is the lesson total the stub server reports for this user.
        assertEquals(40, ((StudyDataBean) dataOf(adapter.getItems(), "15")).lessonTotal);
        // The first 15 of the server's 20 articles follow the cards.
        int articles = 0;
        for (StudyInfoBaseBean bean : adapter.getItems()) {
            articles += "103".equals(bean.cardType) ? 1 : 0;
        }
        assertEquals(15, articles);

        // Clicking check-in goes to the server; the changed button text and exactly one recorded
        // date, today's by DateUtils, confirm the round trip.
        page.getView().findViewById(R.id.rl_check_in_btn).performClick();
        final TextView checkInText = page.getView().findViewById(R.id.tv_check_in_text);
        waitFor(() -> "已签到".equals(checkInText.getText().toString()));
        assertEquals(1, state.checkInDates.size());
        assertEquals(DateUtils.getToday(), state.checkInDates.get(0));
    }

    /** The study tab's my-courses cards, by class name. */
    private Map<String, MyCoursesCardItem> myCourses() throws Exception {
        StudyFragment page = showStudyTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        final StudyCardAdapter adapter = (StudyCardAdapter) list.getAdapter();
        waitFor(() -> dataOf(adapter.getItems(), "16") instanceof StudyMyCoursesBean);
        // the card shows the cached list first; the server's comes with the screen's loads
        com.quavivik.hjclass.TestMainApplication.settle();
        // An exact 480x4000 measure and layout make the RecyclerView bind enough rows that the
        // card views exist in the tree to be walked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        Map<String, MyCoursesCardItem> cards = new LinkedHashMap<>();
        // Breadth-first walk: the list grows while it is read and each ViewGroup's children are
        // appended, so every descendant is visited once. Cards are keyed by their class name text,
        // and a later card with the same name replaces an earlier one.
        List<View> views = new ArrayList<>();
        views.add(list);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof MyCoursesCardItem) {
                cards.put(((TextView) views.get(i).findViewById(R.id.tv_learning_class_name_my_courses)).getText().toString(),
                        (MyCoursesCardItem) views.get(i));
            }
            for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        return cards;
    }

    /** The my-courses card lists the user's classes: a valid one with its current lesson, which moves on as the user studies, a lapsed one as lapsed. */
    @Test
    public void myCoursesCardShowsTheUsersClassesWithTheirCurrentLesson() throws Exception {
        state.labelsSubmitted = true;
        // Clearing the study records and the user's class map makes the two classes below the only
        // ones, with no studied lessons carried over from other tests.
        stubserver.HjdataEndpoints.table(server, "studyRecords").clear();
        Map<String, Map<String, Object>> classes = stubserver.LessonEndpoints.classes(server, AccountManager2.getUserId());
        classes.clear();
        // Each row is id, short name, end time and the name of lesson 2. Class 41 ends far ahead
        // and class 42 has already ended, so 42 is the lapsed one.
        for (String[] c : new String[][]{{"41", "法语入门", "2999-12-31", "字母"}, {"42", "意语入门", "2000-01-01", "问候"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("class_short_name", c[1]);
            row.put("class_end_time", c[2]);
            classes.put(c[0], row);
            // The current lesson is the class's first one not yet studied.
            List<Map<String, Object>> lessons = new ArrayList<>();
            // Only lesson 1 has is_study true, so lesson 2, named by c[3], is the expected current
            // lesson of each class.
            for (String[] l : new String[][]{{"1", "发音", "true"}, {"2", c[3], "false"}, {"3", "数字", "false"}}) {
                Map<String, Object> lesson = new LinkedHashMap<>();
                lesson.put("lesson_id", l[0]);
                lesson.put("lesson_name", l[1]);
                lesson.put("is_study", l[2]);
                lessons.add(lesson);
            }
            Map<String, Object> unit = new LinkedHashMap<>();
            unit.put("lesson_list", lessons);
            stubserver.HjdataEndpoints.putUnits(server, c[0], java.util.Collections.singletonList(unit));
        }
        Map<String, MyCoursesCardItem> cards = myCourses();
        assertEquals(2, cards.size());
        assertEquals("正在学：字母", ((TextView) cards.get("法语入门").findViewById(R.id.tv_learning_lesson_name_my_courses)).getText().toString());
        assertEquals("待完成：字母", ((TextView) cards.get("法语入门").findViewById(R.id.tv_doing_my_courses)).getText().toString());
        // The empty-data text is hidden on the valid class's card and shown on the lapsed one.
        assertEquals(View.GONE, cards.get("法语入门").findViewById(R.id.tv_empty_data_text).getVisibility());
        assertEquals(View.VISIBLE, cards.get("意语入门").findViewById(R.id.tv_empty_data_text).getVisibility());

        // The lesson player posts each studied lesson: the card moves on, and with every lesson studied it shows no lesson to do.
        study("41", "2");
        // myCourses is called again so the card is rebuilt on a fresh MainActivity after the
        // record has reached the server; with lesson 2 studied, lesson 3 is next.
        assertEquals("待完成：数字", ((TextView) myCourses().get("法语入门").findViewById(R.id.tv_doing_my_courses)).getText().toString());
        study("41", "3");
        assertEquals("班级即将开课", ((TextView) myCourses().get("法语入门").findViewById(R.id.tv_doing_my_courses)).getText().toString());
        // A second user in the same class has studied none of these.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(8, "学生二", "token-8"));
        // User 8 gets the same class row, but the study records are read per user id, so none of
        // user 7's studied lessons apply and lesson 2 is current again.
        stubserver.LessonEndpoints.classes(server, "8").put("41", classes.get("41"));
        assertEquals("待完成：字母", ((TextView) myCourses().get("法语入门").findViewById(R.id.tv_doing_my_courses)).getText().toString());
    }

    /** The lesson player closes a studied lesson (as fast study does), and its study record reaches the server. */
    public static void study(String classId, String lessonId) throws Exception {
        // The fast-study flag is set only around onClose and cleared in finally, so a throwing
        // callback cannot leave it on for later tests.
        MainApplication.isFastStudyOcsPlayer = true;
        try {
            new MyPlayerCallback(classId, lessonId).onClose(null, 0, 0, 0, 0);
        } finally {
            MainApplication.isFastStudyOcsPlayer = false;
        }
        // Polls the current user's studyRecords entry, turned to text by String.valueOf, for the
        // lesson id in JSON form, for example "lessonId":"2".
        waitFor(() -> String.valueOf(stubserver.HjdataEndpoints.table(StubServer.shared(), "studyRecords").get(AccountManager2.getUserId())).contains("\"lessonId\":\"" + lessonId + "\""));
    }

    @Test
    public void anArticleOpensInTheWebPage() throws Exception {
        state.labelsSubmitted = true;
        StudyFragment page = showStudyTab();
        final RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        final StudyCardAdapter adapter = (StudyCardAdapter) list.getAdapter();
        waitFor(() -> dataOf(adapter.getItems(), "103") instanceof ArticleBean);
        // Finds the adapter position of the first article; the wait above guarantees that one
        // exists, so the loop ends.
        int position = 0;
        while (!"103".equals(adapter.getItems().get(position).cardType)) {
            position++;
        }
        // Laying out, scrolling to the position and laying out again makes the RecyclerView create
        // a holder for that position; without it findViewHolderForAdapterPosition would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.scrollToPosition(position);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent web = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(com.quavivik.browser.JSWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The first article's address is the server base URL plus /article/1.
        assertEquals(server.baseUrl() + "/article/1", web.getStringExtra(com.quavivik.browser.JSWebViewActivity.EXTRA_URL));
    }

    /** Waits until a screen of that type is started from the activity (others started meanwhile are dropped). */
    public static Intent waitForStarted(android.app.Activity activity, Class<?> type) throws Exception {
        // The one-slot array lets the lambda keep its result. Each poll drains started intents in
        // order and keeps the first one whose component matches; non-matching ones are consumed
        // and dropped.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aUserWithTagsGetsTheStudentCardOnceThenTheUpgradePrompt() throws Exception {
        state.labelsSubmitted = true;
        // Publishes version 6.1.0 on the stub server; the finally below removes it so later tests
        // see no upgrade.
        ModulesEndpoints.putVersion(server, "6.1.0", false, "PK");
        try {
            // The first start shows the student card before any upgrade prompt, and its URL
            // carries user 7 from setUp.
            Intent card = waitForStarted(showStudyTab().getActivity(), StudentIdActivity.class);
            assertEquals(server.baseUrl() + "/user/studentcard?userId=7", card.getStringExtra(StudentIdActivity.KEY_STUDENT_ID_URL));

            // The card was shown: the next start's next prompt is the upgrade to the newer version.
            Intent upgrade = waitForStarted(showStudyTab().getActivity(), UpgradeActivity.class);
            // The version info travels as a serializable extra whose data.ver must be the
            // published version.
            assertEquals("6.1.0", ((VersionInfo) upgrade.getSerializableExtra(UpgradeActivity.KEY_VERSION_INFO)).data.ver);
        } finally {
            server.state.remove("modules.version");
        }
    }

    @Test
    public void userWithoutTagsIsSentToTheLabelChoice() throws Exception {
        // With no labels submitted, the tab is expected to start the label choice, flagged with
        // from_study_index true.
        state.labelsSubmitted = false;
        final StudyFragment page = showStudyTab();
        // peek leaves the intent queued so that getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(page.getActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(UserInterestLabelCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_study_index", false));
    }

    /** The info-flow card titled for display: once its articles come, its blank placeholder goes. */
    @Test
    public void theInfoFlowPlaceholderGivesWayToItsArticles() throws Exception {
        state.labelsSubmitted = true;
        StudyFragment page = showStudyTab();
        final StudyCardAdapter adapter = (StudyCardAdapter) ((RecyclerView) page.getView().findViewById(R.id.rv_study_fragment)).getAdapter();
        waitFor(() -> dataOf(adapter.getItems(), "103") instanceof ArticleBean);
        for (StudyInfoBaseBean bean : adapter.getItems()) {
            // Once articles are present, no item may still have card type 3, the placeholder named
            // in the test's description.
            assertTrue(!"3".equals(bean.cardType));
        }
    }

    @Test
    public void pullingUpLoadsTheNextPageOfArticles() throws Exception {
        state.labelsSubmitted = true;
        // With 20 articles on the server, the first page brings 15, as showsTheCardsAndChecksIn
        // counts, and the next page must bring the other 5.
        state.articleCount = 20;
        StudyFragment page = showStudyTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        final StudyCardAdapter adapter = (StudyCardAdapter) list.getAdapter();
        waitFor(() -> dataOf(adapter.getItems(), "103") != null);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = page.getView().findViewById(R.id.refreshLayout_study_view);
        assertTrue(refresh.isEnableLoadMore());
        // autoLoadMore starts the next-page load as a pull-up would; it requires load-more to be
        // enabled, which is checked first.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> {
            int n = 0;
            for (StudyInfoBaseBean bean : adapter.getItems()) {
                n += "103".equals(bean.cardType) ? 1 : 0;
            }
            return n == 20;
        });
        // Once all 20 articles are listed, the infoflow endpoint has been hit and load-more must
        // be off.
        assertNotNull(server.requestsTo("/api/study/infoflow"));
        assertTrue(!refresh.isEnableLoadMore());
    }
}
