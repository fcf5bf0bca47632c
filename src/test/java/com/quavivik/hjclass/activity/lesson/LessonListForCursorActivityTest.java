package com.quavivik.hjclass.activity.lesson;

import static com.quavivik.hjclass.activity.lesson.LessonTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.OpenedScreens;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.RowTap;
import com.quavivik.hjclass.activity.download.DownloadingManagerActivityTest;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.player.MyPlayerCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import com.zenrevan.android.ZenreVanActivity;

import common.CacheTimeStore;
import common.DownloadService;
import common.OCSManager;
import core.BundleParams;
import o.AccountManager2;
import stubserver.HjdataEndpoints;
import stubserver.LessonEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonListForCursorActivityTest {

    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /** A lesson row of the class's lesson list, unlocked, whose download address leads nowhere. */
    public static Map<String, Object> lesson(int id, String name, int num) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("lesson_id", id);
        l.put("lesson_name", name);
        l.put("lesson_num", num);
        l.put("lesson_type", 1);
        l.put("is_lock", "false");
        l.put("lesson_version", "1");
        l.put("lesson_download_path", "http://127.0.0.1:1/lesson/" + id + ".zip");
        return l;
    }

    /** The class's lessons on the stand-in, in one unit (第一单元). */
    @SafeVarargs
    private static void putUnit(String classId, int unitId, Map<String, Object>... lessons) {
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("unit_id", unitId);
        unit.put("unit_name", "第一单元");
        unit.put("lesson_list", new ArrayList<>(Arrays.asList(lessons)));
        HjdataEndpoints.putUnits(StubServer.shared(), classId, new ArrayList<>(Arrays.asList(unit)));
    }

    /**
     * From my classes' "continue" banner: the class's units and lessons come from the server
     * through the provider (rows kept without study or draft flags, which the server sends);
     * tapping a lesson of the user's class not yet downloaded asks the server, then offers the
     * download, and confirming queues it in the download table.
     */
    @Test
    public void showsTheLessonsAndATapQueuesItsDownload() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(33, "学生", "token-33"));
        putUnit("93", 7, lesson(931, "五十音图", 1), lesson(932, "问候语", 2));
        Map<String, Object> classRow = new LinkedHashMap<>();
        classRow.put("class_short_name", "日语入门");
        LessonEndpoints.classes(server, AccountManager2.getUserId()).put("93", classRow);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
        intent.putExtra("class_id", "93");
        intent.putExtra("class_short_name", "日语入门");
        intent.putExtra("class_key", "k93");
        intent.putExtra("class_kind", "1");
        LessonListForCursorActivity activity = Robolectric.buildActivity(LessonListForCursorActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(1);
        assertEquals("五十音图", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        Button download = findButton((ViewGroup) prompt.getWindow().getDecorView(), activity.getString(R.string.btn_download),
                activity.getString(R.string.btn_goon_downloading));
        download.performClick();

        Cursor c = ClassPorvider.getInstance().rawQuery("select lesson_name from tdownload where class_id=? and lesson_id=? and user_id=?",
                new String[]{"93", "931", AccountManager2.getUserId()});
        try {
            assertTrue(c.moveToFirst());
            assertEquals("五十音图", c.getString(0));
        } finally {
            c.close();
        }
    }

    /** A lesson the server gives no download permission for: the customer-service dialog shows the refusal's code. */
    @Test
    public void aRefusedLessonShowsTheErrorCode() throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(35, "学生", "token-35"));
        putUnit("95", 8, lesson(951, "付费课", 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
        intent.putExtra("class_id", "95");
        intent.putExtra("class_short_name", "付费班");
        intent.putExtra("class_kind", "1");
        LessonListForCursorActivity activity = Robolectric.buildActivity(LessonListForCursorActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof common.ServiceDialog);
        TextView code = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_code);
        assertEquals(activity.getString(R.string.prompt_error_code, "403"), code.getText().toString());
    }

    /** The class's lesson list as its caller opens it, fetched from the server (as after its hour): each lesson's name and whether it shows the mark. */
    private static Map<String, Boolean> studyMarks(String classId, int mark) throws Exception {
        CacheTimeStore.markRefreshed(RuntimeEnvironment.getApplication(), "class_lesson_list", 1, classId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_short_name", "日语入门");
        intent.putExtra("class_kind", "1");
        ActivityController<LessonListForCursorActivity> screen = Robolectric.buildActivity(LessonListForCursorActivity.class, intent).setup();
        final ListView list = (ListView) screen.get().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        Map<String, Boolean> marks = new LinkedHashMap<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.status_iv);
            marks.put(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString(),
                    shadowOf(icon.getDrawable()).getCreatedFromResId() == mark);
        }
        screen.pause().stop().destroy();
        return marks;
    }

    /** Two users in a row study the same lesson: the list fetched again marks it for the one who studied it, and each one's progress is kept. */
    @Test
    public void theListMarksTheLessonsTheUserStudied() throws Exception {
        StubServer server = StubServer.shared();
        putUnit("476", 9, lesson(4761, "五十音图", 1), lesson(4762, "问候语", 2));
        for (String user : new String[]{"476", "477"}) {
            AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
            AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(Long.parseLong(user), "学生", "token-" + user));
            LessonEndpoints.classes(server, user).put("476", new LinkedHashMap<>());
            assertEquals("{五十音图=false, 问候语=false}", studyMarks("476", R.drawable.schedule_mark_checkgreen).toString());

            StudyFragmentTest.study("476", "4761");
            assertEquals("{五十音图=true, 问候语=false}", studyMarks("476", R.drawable.schedule_mark_checkgreen).toString());
        }
        Map<String, Map<String, String>> progress = HjdataEndpoints.table(server, "lessonProgress");
        waitFor(() -> progress.containsKey("477"));
        assertTrue(progress.get("476").get("4761").contains("\"userId\":\"476\""));
        assertTrue(progress.get("477").get("4761").contains("\"userId\":\"477\""));
    }

    /** One of two users leaves a lesson partway: the list fetched again shows its half mark to that user only. */
    @Test
    public void theListMarksTheLessonTheUserLeftPartway() throws Exception {
        StubServer server = StubServer.shared();
        putUnit("478", 10, lesson(4781, "五十音图", 1), lesson(4782, "问候语", 2));
        LessonEndpoints.classes(server, "478").put("478", new LinkedHashMap<>());
        LessonEndpoints.classes(server, "479").put("478", new LinkedHashMap<>());
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(478, "学生", "token-478"));
        assertEquals("{五十音图=false, 问候语=false}", studyMarks("478", R.drawable.schedule_mark_halfgreen).toString());

        OCSManager.getInstance().reset();
        OCSManager.getInstance().savePlayPosition(93000);
        new MyPlayerCallback("478", "4781").onClose(null, 0, 93000, 0, 0);
        waitFor(() -> HjdataEndpoints.<Map<String, String>>table(server, "lessonProgress").getOrDefault("478", Map.of()).containsKey("4781"));
        assertEquals("{五十音图=true, 问候语=false}", studyMarks("478", R.drawable.schedule_mark_halfgreen).toString());

        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(479, "学生", "token-479"));
        assertEquals("{五十音图=false, 问候语=false}", studyMarks("478", R.drawable.schedule_mark_halfgreen).toString());
    }

    /** The user's class with two lessons, its lesson list open and 全部下载 tapped: the adding prompt (正在添加下载任务…) it shows. */
    private Dialog downloadAll(String userId, String classId) throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(Long.parseLong(userId), "学生", "token-" + userId));
        putUnit(classId, Integer.parseInt(classId), lesson(Integer.parseInt(classId + "1"), "五十音图", 1),
                lesson(Integer.parseInt(classId + "2"), "问候语", 2));
        LessonEndpoints.classes(server, userId).put(classId, new LinkedHashMap<>());
        LessonEndpoints.files(server).put(classId + "1", "lesson " + classId + "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_short_name", "日语入门");
        intent.putExtra("class_kind", "1");
        LessonListForCursorActivity activity = screens.open(LessonListForCursorActivity.class, intent).get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> RowTap.rows(list) == 3);
        activity.findViewById(R.id.lesson_list_download_all_bt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof common.DownloadDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** 全部下载 on the lesson list: the adding prompt closes once the lessons are queued (the list is refreshed on the main thread). */
    @Test
    public void downloadAllClosesItsAddingPrompt() throws Exception {
        Dialog adding = downloadAll("561", "561");
        waitFor(() -> !adding.isShowing());
    }

    /** 全部下载 queues every lesson of the class not yet downloaded, for the user who tapped it. */
    @Test
    public void downloadAllQueuesTheLessons() throws Exception {
        downloadAll("562", "562");
        waitFor(() -> {
            Cursor c = ClassPorvider.getInstance().rawQuery("select lesson_id from tdownload where class_id=? and user_id=?",
                    new String[]{"562", "562"});
            try {
                return c.getCount() == 2;
            } finally {
                c.close();
            }
        });
    }

    /** Wifi, or no network at all, as the system tells the app. */
    private static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The user's class with two lessons whose files the stand-in holds, its lesson list opened on wifi as the class home's 课程 opens it. */
    private ListView openDownloadable(String userId, String classId) throws Exception {
        StubServer server = StubServer.shared();
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(Long.parseLong(userId), "学生", "token-" + userId));
        putUnit(classId, Integer.parseInt(classId), DownloadingManagerActivityTest.oldLesson(server, Integer.parseInt(classId + "1"), "五十音图", 1),
                DownloadingManagerActivityTest.oldLesson(server, Integer.parseInt(classId + "2"), "问候语", 2));
        LessonEndpoints.classes(server, userId).put(classId, new LinkedHashMap<>());
        LessonEndpoints.files(server).put(classId + "1", "lesson " + classId + "1");
        LessonEndpoints.files(server).put(classId + "2", "lesson " + classId + "2");
        network(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonListForCursorActivity.class);
        intent.putExtra("class_id", classId);
        intent.putExtra("class_short_name", "日语入门");
        intent.putExtra("class_key", "k" + classId);
        intent.putExtra("class_kind", "1");
        final ListView list = (ListView) screens.open(LessonListForCursorActivity.class, intent).get().findViewById(android.R.id.list);
        waitFor(() -> RowTap.rows(list) == 3);
        return list;
    }

    /** The action icon of the list's row {@code row} (0 is the unit's header). */
    private static View icon(ListView list, int row) {
        return RowTap.row(list, row).findViewById(R.id.lesson_action_widget);
    }

    /**
     * A lesson's action icon: without network it is refused with its toast and nothing is queued;
     * on wifi it queues the lesson and fetches it, pauses it while it downloads and resumes the
     * paused one to done; the downloaded lesson's row then opens the player with it, with no network.
     */
    @Test
    public void theIconDownloadsPausesAndResumesALessonAndItsRowOpensIt() throws Exception {
        StubServer server = StubServer.shared();
        CountDownLatch held = new CountDownLatch(1);
        LessonEndpoints.heldFiles(server).put("6112", held);
        try {
            ListView list = openDownloadable("611", "611");
            network(false);
            icon(list, 2).performClick();
            assertEquals(list.getContext().getString(R.string.networkIsUnavailable), ShadowToast.getTextOfLatestToast());
            assertEquals(-999, DownloadingManagerActivityTest.status("6112"));

            network(true);
            icon(list, 2).performClick();
            waitFor(() -> server.requestsTo("/files/lesson").stream().anyMatch(r -> "6112".equals(r.param("id", ""))));
            icon(list, 2).performClick();
            waitFor(() -> DownloadingManagerActivityTest.status("6112") == DownloadService.STATUS_PAUSED);
            held.countDown();
            icon(list, 2).performClick();
            waitFor(() -> DownloadingManagerActivityTest.status("6112") == DownloadService.STATUS_SUCCESS);

            network(false);
            RowTap.tap(list, 2);
            Intent player = StudyFragmentTest.waitForStarted((android.app.Activity) list.getContext(), ZenreVanActivity.class);
            assertEquals("6112", player.getBundleExtra("zenrevan_key_data").getString(BundleParams.KEY_LESSON_ID));
        } finally {
            held.countDown();
        }
    }

    /** A user with as many other devices bound as the server allows: his downloaded lesson's row shows 绑定的设备已达上限 and opens no player. */
    @Test
    public void aDownloadedLessonOnADeviceOverTheLimitIsRefused() throws Exception {
        Set<String> others = ConcurrentHashMap.newKeySet();
        for (int i = 0; i < LessonEndpoints.MAX_DEVICES; i++) {
            others.add("other-device-" + i);
        }
        LessonEndpoints.devices(StubServer.shared()).put("612", others);
        ListView list = openDownloadable("612", "612");
        LessonListForCursorActivity activity = (LessonListForCursorActivity) list.getContext();
        RowTap.tap(list, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog prompt = ShadowDialog.getLatestDialog();
        DownloadingManagerActivityTest.withText(prompt.getWindow().getDecorView(), activity.getString(R.string.btn_download)).performClick();
        waitFor(() -> DownloadingManagerActivityTest.status("6121") == DownloadService.STATUS_SUCCESS);

        // The list sees the finished download a moment after the service stores it; until then a
        // tap only tells that the lesson is downloading, so the row is tapped again.
        RowTap.tap(list, 1);
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing()) {
                return true;
            }
            RowTap.tap(list, 1);
            return false;
        });
        assertNotNull(DownloadingManagerActivityTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.bind_over_max_devices_title)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Button findButton(ViewGroup group, String... texts) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && Arrays.asList(texts).contains(((Button) v).getText().toString())) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                Button b = findButton((ViewGroup) v, texts);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
