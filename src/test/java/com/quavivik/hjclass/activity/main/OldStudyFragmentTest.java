/*
 * Hosts OldStudyFragment by hand inside MainActivity and checks what it builds from the shared
 * stub server's home state. setUp resets that state before each test and fixes the card list, one
 * entrance and a signed-in user. showOldStudyTab opens MainActivity and replaces its content with
 * a new fragment. The tests find the adapter's rows by card type through dataOf and reach the
 * header widget through header(). They cover the check-in dialog, a task card read from a stored
 * preference, pull-to-refresh and the lunar-date helper.
 */
package com.quavivik.hjclass.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.ConfigModel;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.calendar.CalendarOfLiveClassActivity;
import com.quavivik.hjclass.checkin.CheckInDialogFragment;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.widgets.MyStduyHeader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import common.StudyAdapter;
import o.DateUtils;
import stubserver.HomeEndpoints;
import stubserver.StubServer;

/**
 * The old study tab, on the home screen in place of the current one (nothing in the app creates it):
 * its header, cards and articles from the server, the live calendar and the old check-in card.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStudyFragmentTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    /**
     * Home endpoint state of the shared stub server, taken afresh in setUp. Tests add to it, such
     * as check-in dates, before opening the page so the fragment loads what they added.
     */
    private HomeEndpoints.State state;

    @Before
    public void setUp() {
        StubServer server = StubServer.shared();
        // Removing the home entry before asking HomeEndpoints for its state keeps one test's edits
        // from reaching the next.
        server.state.remove("home");
        state = HomeEndpoints.state(server);
        state.labelsSubmitted = true;
        state.cards = Arrays.asList("10", "5", "3", "15");
        state.entrances.put("口语角", server.baseUrl() + "/oral");
        // The signed-in user supplies the name the header is expected to show and the token the
        // refresh test expects on the user info request.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(8, "老学员", "token-8"));
    }

    private OldStudyFragment showOldStudyTab() {
        MainActivity main = screens.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra(MainActivity.ACTION_SWITCHING, LeftMenuFragment.ACTION_INDEX)).get();
        OldStudyFragment page = new OldStudyFragment();
        // commitNow runs the replace at once, so page.getView() is ready for the caller as soon as
        // this returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commitNow();
        return page;
    }

    /**
     * Returns the data of the first row whose cardType equals the given one, or null when no row
     * has it. equals is called on the argument, so a row with a null cardType is simply skipped.
     */
    private static Object dataOf(List<StudyInfoBaseBean> items, String cardType) {
        for (StudyInfoBaseBean bean : items) {
            if (cardType.equals(bean.cardType)) {
                return bean.data;
            }
        }
        return null;
    }

    private static MyStduyHeader header(OldStudyFragment page, RecyclerView list) throws Exception {
        // The list is measured and laid out by hand at 480 by 4000, and then the test waits until
        // the adapter's header layout exists and has a child. That first child is cast to the
        // header widget.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        StudyFragmentTest.waitFor(() -> ((StudyAdapter) list.getAdapter()).getHeaderLayout() != null
                && ((StudyAdapter) list.getAdapter()).getHeaderLayout().getChildCount() > 0);
        return (MyStduyHeader) ((StudyAdapter) list.getAdapter()).getHeaderLayout().getChildAt(0);
    }

    @Test
    public void showsTheHeaderCardsAndArticles() throws Exception {
        OldStudyFragment page = showOldStudyTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        final StudyAdapter adapter = (StudyAdapter) list.getAdapter();
        // Both the config card and at least one article must have arrived before the counts below
        // mean anything.
        StudyFragmentTest.waitFor(() -> dataOf(adapter.getData(), "10") instanceof ConfigModel
                && dataOf(adapter.getData(), "103") instanceof ArticleBean);

        // The header row first; card 15 is not one of the old tab's cards.
        assertEquals("0", adapter.getData().get(0).cardType);
        org.junit.Assert.assertNull(dataOf(adapter.getData(), "15"));
        assertEquals("口语角", ((ConfigModel) dataOf(adapter.getData(), "10")).getShowData().get(0).getTitle());
        assertEquals("阅读文章", ((TaskCardEntity) dataOf(adapter.getData(), "5")).getData().getItems().get(0).getClass_name());
        // Counts the article rows; exactly one page of them is expected,
        // OldStudyFragment.PAGE_LIMIT.
        int articles = 0;
        for (StudyInfoBaseBean bean : adapter.getData()) {
            articles += "103".equals(bean.cardType) ? 1 : 0;
        }
        assertEquals(OldStudyFragment.PAGE_LIMIT, articles);

        MyStduyHeader header = header(page, list);
        assertEquals("老学员", ((TextView) header.findViewById(R.id.bigStudyHeaderUserName)).getText().toString());
        header.findViewById(R.id.bigStudyHeaderClassCalendar).performClick();
        Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CalendarOfLiveClassActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkInShowsTheOldCheckInCard() throws Exception {
        // This check-in is stored before the page opens. After the header's check-in click, the
        // stub list must hold it plus today, which is why the dialog's total is expected to read
        // 2.
        state.checkInDates.add("2026-12-01");
        final OldStudyFragment page = showOldStudyTab();
        RecyclerView list = page.getView().findViewById(R.id.rv_study_fragment);
        StudyFragmentTest.waitFor(() -> ((StudyAdapter) list.getAdapter()).getData().size() > 1);
        MyStduyHeader header = header(page, list);

        header.findViewById(R.id.my_study_header_check_in).performClick();
        StudyFragmentTest.waitFor(() -> page.getFragmentManager().findFragmentByTag(CheckInDialogFragment.TAG) != null);
        // List equality is ordered, so today's check-in must be appended after the stored one.
        assertEquals(Arrays.asList("2026-12-01", DateUtils.getToday()), state.checkInDates);
        CheckInDialogFragment card = (CheckInDialogFragment) page.getFragmentManager().findFragmentByTag(CheckInDialogFragment.TAG);
        assertEquals("2", ((TextView) card.getView().findViewById(R.id.tv_total_count)).getText().toString());
        // The day field is compared with today's day of month from the default Calendar, so the
        // card is expected to show today.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)),
                ((TextView) card.getView().findViewById(R.id.tv_day)).getText().toString());
        String lunar = ((TextView) card.getView().findViewById(R.id.tv_chinese_calendar)).getText().toString();
        assertTrue(lunar, lunar.startsWith("农历"));

        // Sharing turns the card into its share picture.
        card.getView().findViewById(R.id.iv_share_btn).performClick();
        assertEquals(android.view.View.VISIBLE, card.getView().findViewById(R.id.ll_share_mode_content).getVisibility());
        assertNotNull(card);
    }

    @Test
    public void todaysReadArticleShowsTheTaskDone() throws Exception {
        // The article task is kept as "date,state": read today, so the card counts it done.
        o.AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .putString(o.PreferenceKeys.articleTaskKey(o.AccountManager2.getUserId()), DateUtils.getToday() + ",1");
        // The preference is written before the page opens so that it is already in place when the
        // task card is built.
        OldStudyFragment page = showOldStudyTab();
        final StudyAdapter adapter = (StudyAdapter) ((RecyclerView) page.getView().findViewById(R.id.rv_study_fragment)).getAdapter();
        StudyFragmentTest.waitFor(() -> dataOf(adapter.getData(), "5") instanceof TaskCardEntity);
        TaskCardEntity card = (TaskCardEntity) dataOf(adapter.getData(), "5");
        assertEquals("true", card.getData().getItems().get(0).getIs_allfinish());
        assertEquals(1, card.getData().getItems().get(0).getTask_finish_count());
    }

    @Test
    public void pullingToRefreshReloadsTheUserInfoAndTellsThePages() throws Exception {
        StubServer server = StubServer.shared();
        OldStudyFragment page = showOldStudyTab();
        final com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = page.getView().findViewById(R.id.study_fragment_refresh_layout);
        // The pull is on once the page has loaded.
        StudyFragmentTest.waitFor(refresh::isEnableRefresh);
        // Requests already made to /api/user/info are counted first. That count is then used as
        // the index of the first request made after the refresh starts.
        int asked = server.requestsTo("/api/user/info").size();
        // The pull has to be enabled before this call, and the returned flag is asserted true.
        assertTrue(refresh.autoRefresh());
        StudyFragmentTest.waitFor(() -> {
            // The refresh counts as done once the application has sent a broadcast with the
            // BROAD_CAST_UPDATE_USERINFO action.
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("BROAD_CAST_UPDATE_USERINFO".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("token-8", server.requestsTo("/api/user/info").get(asked).param("token", ""));
    }

    @Test
    public void theCheckInCardsLunarDateComesFromTheChineseCalendar() {
        // The two inputs are consecutive days around a lunar new year. The later one maps to the
        // first day of the first lunar month, and the earlier one to the 29th day of the twelfth.
        assertEquals("农历正月初一", DateUtils.getLunarDate(RuntimeEnvironment.getApplication(), "2026-02-17"));
        assertEquals("农历腊月廿九", DateUtils.getLunarDate(RuntimeEnvironment.getApplication(), "2026-02-16"));
    }
}
