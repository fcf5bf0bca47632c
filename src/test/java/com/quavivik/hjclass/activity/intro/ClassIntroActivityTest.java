/*
 * Tests the class intro screens, paid and experience, against class details seeded in the stub
 * class-home endpoints. It covers the shown details, opening a free class and entering its home,
 * collecting, buying through sign-in, the coupon choice dialog, trial and intro lesson downloads
 * on wifi and mobile data, playback, the discount tag and banner, the error view and the router
 * link. putClass seeds a full detail map and returns it, and several tests change that map before
 * starting a screen. start waits for the buy bar, which marks a loaded detail. Download checks
 * read the local download records of the signed-in user.
 */
package com.quavivik.hjclass.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.lesson.ClassIndex;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import o.AccountManager2;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassIntroActivityTest {

    /**
     * Polls up to 10 s, running main-looper tasks before each check so network results reach the
     * screen, and sleeps 20 ms between checks. A timeout throws AssertionError "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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
     * Seeds a 12-lesson, 180-day class with one trial lesson, and the same lesson map is used as
     * the intro lesson. The trial lesson id is the class id with "01" appended: for "305" it is
     * "30501", with a download path ending "/files/30501.zip". classId must be numeric, since it
     * is parsed to an int.
     */
    static Map<String, Object> putClass(String classId, String name, boolean opening, float nowPrice) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("class_id", Integer.parseInt(classId));
        d.put("class_name", name);
        d.put("total_lesson_num", 12);
        d.put("class_valid_date", 180);
        d.put("class_now_price", nowPrice);
        d.put("class_origin_price", 399);
        // discounts_info is "0" by default; the discount test removes the key altogether.
        d.put("discounts_info", "0");
        d.put("opening", opening);
        d.put("teacher_name", "王老师");
        d.put("class_course_applicable", "零基础学员");
        List<Map<String, Object>> trials = new ArrayList<>();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("lesson_id", classId + "01");
        t.put("lesson_name", "第一课 发音");
        t.put("lesson_version", "3");
        t.put("lesson_download_path", common.ApiUrls.host() + "/files/" + classId + "01.zip");
        trials.add(t);
        d.put("class_auditions", trials);
        d.put("class_intro_info", t);
        d.put("is_play_button", true);
        ClasshomeEndpoints.putClassDetail(StubServer.shared(), classId, d);
        return d;
    }

    /**
     * Builds the given intro screen with class_id set, then waits until the bottom buy bar is
     * visible, which happens once the detail has loaded. Screens that end on an error never pass
     * this wait.
     */
    static <T extends BaseIntroActivity> T start(Class<T> screen, String classId) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
        it.putExtra("class_id", classId);
        final T a = Robolectric.buildActivity(screen, it).setup().get();
        waitFor(() -> a.findViewById(R.id.bottom_tool).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The system tells the app it is connected, on this kind of network (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE). */
    private static void connect(int type) {
        // Sets the shadow connectivity manager's active network to a connected network of the
        // given type, which is what the download path checks.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The class's detail page, opened as its caller opens it, with its trial lesson's button tapped. */
    private static ClassIntroActivity tapTrialLesson(String classId, String name) throws Exception {
        // A price of 199 with opening false gives a paid class. The wait for the lesson button
        // covers the trial rows, which are built after the detail loads.
        putClass(classId, name, false, 199);
        final ClassIntroActivity a = start(ClassIntroActivity.class, classId);
        waitFor(() -> a.findViewById(R.id.lesson_action_widget) != null);
        a.findViewById(R.id.lesson_action_widget).performClick();
        return a;
    }

    /** The free experience class intro: its detail page shows the class, the button opens it on the server, and the class is then the user's. */
    @Test
    public void experienceIntroOpensTheClass() throws Exception {
        // Signed in as user 51, so the open request and local records belong to that id.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(51, "学生", "token-51"));
        putClass("301", "日语入门体验课", false, 0);
        ExperienceClassIntroActivity a = start(ExperienceClassIntroActivity.class, "301");
        waitFor(() -> a.findViewById(R.id.tx_arrangement) != null);
        // total_lesson_num 12 and class_valid_date 180 become "共 12课时 ,有效期180天".
        assertEquals("共 12课时 ,有效期180天", ((TextView) a.findViewById(R.id.tx_arrangement)).getText().toString());
        assertEquals("第一课 发音", ((TextView) a.findViewById(R.id.item_text)).getText().toString());
        // The experience intro hides the contact tool.
        assertEquals(View.GONE, a.findViewById(R.id.contact_tool).getVisibility());

        // On a free class the buy bar opens the class on the server; its label then reads "进入课堂".
        a.findViewById(R.id.lin_buy).performClick();
        final TextView buy = (TextView) a.findViewById(R.id.txt_bay);
        waitFor(() -> "进入课堂".equals(buy.getText().toString()));
        // The stub server keys opened classes as user id, a colon and class id.
        assertTrue(ClasshomeEndpoints.openedClasses(StubServer.shared()).contains(AccountManager2.getUserId() + ":301"));

        // enter taps the same button again, which now enters the class.
        assertEquals("日语入门体验课", enter(a));

        // A second user: a class link to the class (on the device only as the first user's) leads to my classes; opened, 进入课堂 opens its home.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(54, "学生", "token-54"));
        // Only create() runs, which is enough for the class home to start its redirect.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ClassIndex.class).putExtra("class_id", "301");
        assertEquals(MainActivity.class.getName(), shadowOf(Robolectric.buildActivity(ClassIndex.class, link).create().get())
                .getNextStartedActivity().getComponent().getClassName());
        // Opening the class again as user 54 makes it that user's, so entering now reaches the
        // class home.
        ExperienceClassIntroActivity b = start(ExperienceClassIntroActivity.class, "301");
        b.findViewById(R.id.lin_buy).performClick();
        waitFor(() -> "进入课堂".equals(((TextView) b.findViewById(R.id.txt_bay)).getText().toString()));
        assertEquals("日语入门体验课", enter(b));
    }

    /** 进入课堂: the loading screen stores the user's class row, then the class home opens and loads the class; returns its title. */
    private static String enter(BaseIntroActivity intro) throws Exception {
        // Taps the bar, now "进入课堂", and expects the loading screen. It waits until that screen
        // finishes, then builds the class home from the intent it started. Hiding lay_fans marks
        // the home as loaded, and the header title is returned.
        intro.findViewById(R.id.lin_buy).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(ClassIndexLoadingActivity.class.getName(), next.getComponent().getClassName());
        ClassIndexLoadingActivity loading = Robolectric.buildActivity(ClassIndexLoadingActivity.class, next).setup().get();
        waitFor(loading::isFinishing);
        ClassIndex home = Robolectric.buildActivity(ClassIndex.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        waitFor(() -> home.findViewById(R.id.lay_fans).getVisibility() == View.GONE);
        return ((TextView) home.findViewById(R.id.header_mid_ib)).getText().toString();
    }

    /** A signed-in user collects the class from the intro's top bar; the server keeps it. */
    @Test
    public void collectsTheClass() throws Exception {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(52, "学生", "token-52"));
        putClass("302", "英语语法精讲", false, 0);
        ExperienceClassIntroActivity a = start(ExperienceClassIntroActivity.class, "302");
        // The collect control is shown for a signed-in user.
        assertEquals(View.VISIBLE, a.findViewById(R.id.courseCollectionView).getVisibility());
        a.findViewById(R.id.courseCollectionBtn).performClick();
        // The button's tag becomes Boolean TRUE once the collect request succeeds.
        waitFor(() -> Boolean.TRUE.equals(a.findViewById(R.id.courseCollectionBtn).getTag()));
        // The stub server keys collections by token, not user id: "token-52:302".
        assertTrue(ClasshomeEndpoints.collections(StubServer.shared()).contains("token-52:302"));
    }

    /** The paid class intro: buying needs a sign-in first; signed in, the buy opens the order confirmation of the class. */
    @Test
    public void buyGoesThroughSignInToOrderConfirmation() throws Exception {
        // Signed out first, so the buy tap must lead to the login screen.
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        putClass("303", "法语零基础直达B1", false, 1299);
        ClassIntroActivity a = start(ClassIntroActivity.class, "303");
        // A paid class with no coupon shows "立即购买".
        assertEquals("立即购买", ((TextView) a.findViewById(R.id.txt_bay)).getText().toString());
        a.findViewById(R.id.lin_buy).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(com.quavivik.account.app.LoginActivity.class.getName(), login.getComponent().getClassName());

        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(53, "学生", "token-53"));
        // Once signed in, the same tap goes to order confirmation with class_id "303" and no
        // coupon_code.
        a.findViewById(R.id.lin_buy).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.activity.ordercenter.OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("303", order.getStringExtra("class_id"));
        assertEquals(null, order.getStringExtra("coupon_code"));
    }

    /** With a coupon whose price is above the current one, the buy first asks how to open (coupon or current price). */
    @Test
    public void couponAboveThePriceAsksFirst() throws Exception {
        Map<String, Object> d = putClass("304", "日语N2冲刺", false, 399);
        // A discount status of 1 with a discount price of 499, above the current price of 399, is
        // the case where the screen asks which way to open.
        d.put("discount_status", 1);
        d.put("class_discount_price", 499);
        com.quavivik.hjclass.adapter.model.CouponModel.Coupon coupon = new com.quavivik.hjclass.adapter.model.CouponModel.Coupon();
        coupon.code = "C-304";
        coupon.encrypt_code = "E-304";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassIntroActivity.class);
        it.putExtra("class_id", "304");
        // The coupon goes in as the extra "coupon_info", with both its code and encrypted code
        // set.
        it.putExtra("coupon_info", coupon);
        final ClassIntroActivity a = Robolectric.buildActivity(ClassIntroActivity.class, it).setup().get();
        waitFor(() -> a.findViewById(R.id.bottom_tool).getVisibility() == View.VISIBLE);
        // With a coupon present, the buy label becomes "使用优惠券购买".
        assertEquals("使用优惠券购买", ((TextView) a.findViewById(R.id.txt_bay)).getText().toString());
        a.findViewById(R.id.lin_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Instead of starting a screen, the buy tap shows a DiscountOpenDialog under the tag
        // "mDiscountOpenDialog".
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("mDiscountOpenDialog") instanceof DiscountOpenDialog);
    }

    /** A trial lesson's button on the detail page asks the server for the download and queues it for the user. */
    @Test
    public void trialLessonDownloadIsQueued() throws Exception {
        // On wifi the download is queued without asking.
        connect(android.net.ConnectivityManager.TYPE_WIFI);
        final ClassIntroActivity a = tapTrialLesson("305", "粤语速成");
        final String userId = AccountManager2.getUserId();
        // The record appears under the key "999999" and lesson "30501" (class 305 plus "01") for
        // the current user. The test waits until its lesson_name is no longer empty.
        waitFor(() -> !common.DownloadRecord.queryDownloadRecord(a, "lesson_name", "999999", "30501", userId).isEmpty());
        assertEquals("第一课 发音", common.DownloadRecord.queryDownloadRecord(a, "lesson_name", "999999", "30501", userId));
        boolean asked = false;
        // The |= keeps asked true once any download-auth request carried lessonId "30501",
        // whatever the order of requests.
        for (StubServer.Request r : StubServer.shared().requestsTo("/api/lesson/downloadauth")) {
            asked |= "30501".equals(r.params.get("lessonId"));
        }
        assertTrue(asked);
    }

    /** On mobile data the trial lesson's download asks first, and going on queues it. */
    @Test
    public void onMobileDataAConfirmedTrialLessonDownloadIsQueued() throws Exception {
        // On mobile data the screen shows a CustomDialog before downloading anything.
        connect(android.net.ConnectivityManager.TYPE_MOBILE);
        final ClassIntroActivity a = tapTrialLesson("308", "闽南语入门");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof common.CustomDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> goOn = new ArrayList<>();
        // The go-on button is found by its text in the dialog's view tree, and the first match is
        // clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(goOn, a.getString(R.string.btn_goon_downloading), View.FIND_VIEWS_WITH_TEXT);
        goOn.get(0).performClick();
        final String userId = AccountManager2.getUserId();
        waitFor(() -> !common.DownloadRecord.queryDownloadRecord(a, "lesson_name", "999999", "30801", userId).isEmpty());
    }

    /** A class put without an intro lesson still has one (the class's own): its download completes and the player opens it. */
    @Test
    public void classWithoutAnIntroLessonDownloadsAndPlaysItsOwnIntro() throws Exception {
        connect(android.net.ConnectivityManager.TYPE_WIFI);
        // Removing class_intro_info makes the screen fall back to the class's own intro lesson,
        // recorded under the class id itself.
        putClass("306", "泰语入门", false, 199).remove("class_intro_info");
        putClass("307", "越南语入门", false, 199).remove("class_intro_info");
        final ClassIntroActivity a = start(ClassIntroActivity.class, "306");
        // The first tap starts the download, recorded with lesson id "306" and the class name as
        // lesson_name.
        a.findViewById(R.id.download).performClick();
        final String userId = AccountManager2.getUserId();
        waitFor(() -> !common.DownloadRecord.queryDownloadRecord(a, "lesson_name", "999999", "306", userId).isEmpty());
        assertEquals("泰语入门", common.DownloadRecord.queryDownloadRecord(a, "lesson_name", "999999", "306", userId));
        // Waits for download status 200, which this test treats as finished.
        waitFor(() -> common.DownloadRecord.queryStatus(a, "download_status", "999999", "306", userId) == 200);
        // Registers the downloaded index.hjmp3 with the shadow media player as 1000 ms long with
        // no preparation delay, so playback can start.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                common.DownloadHelper.getLessonDir("999999", "306") + "/index.hjmp3"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Binding the media proxy service returns a real binder built here, so the player's bind
        // call succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(a,
                com.zenrevan.media.ZenreVanMediaProxy.class), Robolectric.buildService(com.zenrevan.media.ZenreVanMediaProxy.class).create().get().onBind(null));
        // Once downloaded, the same button opens the player. Its pages appear when the lesson is
        // read, and its title is the class name.
        a.findViewById(R.id.download).performClick();
        final com.zenrevan.android.ZenreVanActivity player = Robolectric.buildActivity(com.zenrevan.android.ZenreVanActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> player.getViewPagerAdapter().getCount() > 0);
        assertEquals("泰语入门", ((TextView) player.findViewById(com.zenrevan.R.id.txtTitle)).getText().toString());
        player.finish();
    }

    /** A class without a discount value and with a banner but no text colour: no discount tag, and the banner opens its page. */
    @Test
    public void classWithoutDiscountShowsItsPricesAndBanner() throws Exception {
        // No discount value, with a banner title and link but no text colour: the discount tag is
        // hidden and the banner opens its link.
        Map<String, Object> d = putClass("308", "韩语入门", false, 199);
        d.remove("discounts_info");
        d.put("activity_title", "限时优惠");
        d.put("activity_link", "http://example.com/act");
        final ClassIntroActivity a = start(ClassIntroActivity.class, "308");
        assertEquals(View.GONE, a.findViewById(R.id.tx_discounts).getVisibility());
        a.findViewById(R.id.lin_preferential).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.activity.message.MessageActivity.class.getName(), page.getComponent().getClassName());
        // The banner link is passed on as message_url.
        assertEquals("http://example.com/act", page.getStringExtra("message_url"));
    }

    /** A class the server doesn't know leaves the intro on its error view, without the buy bar. */
    @Test
    public void unknownClassShowsTheErrorView() throws Exception {
        StubServer.shared();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ClassIntroActivity.class);
        // Class "399" is never seeded, so start() cannot be used: it would wait for a buy bar that
        // never shows.
        it.putExtra("class_id", "399");
        final ClassIntroActivity a = Robolectric.buildActivity(ClassIntroActivity.class, it).setup().get();
        waitFor(() -> a.findViewById(R.id.running_prompt_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_tool).getVisibility());
    }

    @Test
    public void thePlayersLinkToAClassIntroOpensIt() throws Exception {
        // The link the lesson players get (BaseIntroActivity), opened as the player opens it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hujiangclass3://hjclass.quavivik.com/classintro_box/306"));
        assertEquals(SchemeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent intro = shadowOf(scheme).getNextStartedActivity();
        assertEquals(ClassIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("306", intro.getStringExtra("class_id"));
        assertTrue(scheme.isFinishing());

        // Without a class id nothing opens.
        SchemeActivity empty = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("hujiangclass3://hjclass.quavivik.com/classintro_box/"))).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
