/*
 * Robolectric tests for the class-extension screen. open() seeds an extension offer and a
 * study-coin balance for the current user, builds the screen with a classId extra and waits until
 * the body shows. The tests pick days and a reason, accept the rules, submit and answer the
 * confirm dialog. They then check the StubServer's state: the new expiry date, the stored reason
 * and the remaining coins. Other cases cover a single info line, a balance that is too low and a
 * class with no extensions left.
 */
package com.quavivik.hjclass.activity.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.pay.PayForWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import o.AccountManager2;
import stubserver.ClasshomeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LessonExtensionActivityTest {

    /**
     * Same polling as the other tests: up to 10 seconds, draining the main looper each round with
     * a 20 ms sleep, then "timed out".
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

    /**
     * Seeds an offer that expires 2026-12-31, with day options 7 and 30, two reasons and one
     * extension left. Any info strings passed replace the default two info lines; with none
     * passed, the defaults are used. The coin balance is keyed by AccountManager2's user id.
     */
    private static LessonExtensionActivity open(String classId, double coins, String... info) throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("class_name", "商务英语中级班");
        offer.put("class_expired_date", "2026-12-31");
        offer.put("class_delay_day", Arrays.asList("7", "30"));
        offer.put("class_delay_info", info.length > 0 ? Arrays.asList(info) : Arrays.asList("每门课程可延期一次", "延期日期"));
        offer.put("class_delay_reason", Arrays.asList("工作太忙", "身体原因"));
        offer.put("contact_365", "http://localhost/cs");
        offer.put("times_left", 1);
        ClasshomeEndpoints.extensions(server).put(classId, offer);
        ClasshomeEndpoints.coins(server).put(AccountManager2.getUserId(), coins);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LessonExtensionActivity.class);
        it.putExtra("classId", classId);
        final LessonExtensionActivity a = Robolectric.buildActivity(LessonExtensionActivity.class, it).setup().get();
        // A visible body container marks the end of the load, so callers start from a filled
        // screen.
        waitFor(() -> a.findViewById(R.id.ll_lesson_extension_body_container).getVisibility() == View.VISIBLE);
        return a;
    }

    /** 30 days for 30 study coins out of 50: the user agrees to the rules, submits, confirms; the class is extended. */
    @Test
    public void extendsTheClassWithStudyCoins() throws Exception {
        final LessonExtensionActivity a = open("601", 50);
        assertEquals("商务英语中级班", ((TextView) a.findViewById(R.id.tv_lesson_extension_name)).getText().toString());
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_lesson_extension_days)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_lesson_extension_reasons)).getChildAt(1)).setChecked(true);
        // With 30 days chosen the cost shows 30. The top-up case confirms one coin per day: 7 days
        // with 3 coins held leaves a shortfall of 4.
        assertEquals("30", ((TextView) a.findViewById(R.id.tv_lesson_extension_hjcurrency_topay)).getText().toString());
        // 2026-12-31 plus 30 days gives 2027-01-30.
        assertEquals("您延期到2027年01月30日", ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.ll_lesson_extension_info_container)).getChildAt(1)).getText().toString());

        // Accepting the rules dialog with its right button is what enables submit.
        a.findViewById(R.id.tv_lesson_extension_explain).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.btn_extension_dialog_right).performClick();
        assertTrue(a.findViewById(R.id.tv_lesson_extension_submit).isEnabled());

        a.findViewById(R.id.tv_lesson_extension_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 50 coins cover the cost of 30, so the confirm dialog offers "确认延期" and not a top-up.
        assertEquals("确认延期", ((TextView) confirm.findViewById(R.id.btn_extension_dialog_right)).getText().toString());
        confirm.findViewById(R.id.btn_extension_dialog_right).performClick();
        // The submission completes asynchronously; the screen finishes with RESULT_OK once the
        // server has accepted it.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Map<String, Object> offer = ClasshomeEndpoints.extensions(StubServer.shared()).get("601");
        assertEquals("2027-01-30", offer.get("class_expired_date"));
        assertEquals("身体原因", offer.get("last_reason"));
        // 50 − 30 = 20 coins remain.
        assertEquals(20.0, ClasshomeEndpoints.coins(StubServer.shared()).get(AccountManager2.getUserId()), 0.001);
    }

    /** With a single info line from the server, the chosen 30 days are still what is submitted. */
    @Test
    public void oneInfoLineStillSubmitsTheChosenDays() throws Exception {
        // Only one info line is supplied, in place of the default two.
        final LessonExtensionActivity a = open("604", 50, "每门课程可延期一次");
        ((RadioButton) ((RadioGroup) a.findViewById(R.id.rg_lesson_extension_days)).getChildAt(1)).setChecked(true);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_lesson_extension)).setChecked(true);
        // Checking the checkbox directly accepts the rules without opening the rules dialog.
        a.findViewById(R.id.tv_lesson_extension_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extension_dialog_right).performClick();
        waitFor(a::isFinishing);
        // The expiry still moves by the chosen 30 days: 2026-12-31 becomes 2027-01-30.
        assertEquals("2027-01-30", ClasshomeEndpoints.extensions(StubServer.shared()).get("604").get("class_expired_date"));
    }

    /** With 3 study coins a 7-day extension is short of 4: the confirm offers the top-up, which opens the coin payment. */
    @Test
    public void shortBalanceOpensTheTopUp() throws Exception {
        // No day option is chosen, so the first option, 7 days, applies against a balance of 3.
        final LessonExtensionActivity a = open("602", 3);
        ((android.widget.CheckBox) a.findViewById(R.id.cb_lesson_extension)).setChecked(true);
        a.findViewById(R.id.tv_lesson_extension_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The balance is short, so the confirm's right button becomes "充值学币".
        assertEquals("充值学币", ((TextView) confirm.findViewById(R.id.btn_extension_dialog_right)).getText().toString());
        confirm.findViewById(R.id.btn_extension_dialog_right).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayForWebActivity.class.getName(), next.getComponent().getClassName());
        // The top-up amount is the shortfall: 7 − 3 = 4, passed as KEY_XB.
        assertEquals("4", next.getStringExtra(PayForWebActivity.KEY_XB));
        // Opening the top-up leaves the balance untouched at 3.
        assertEquals(3.0, ClasshomeEndpoints.coins(StubServer.shared()).get(AccountManager2.getUserId()), 0.001);
    }

    /** A class that can't be extended any more offers the customer service, which opens its page and closes the screen. */
    @Test
    public void noMoreExtensionsOffersCustomerService() throws Exception {
        StubServer server = StubServer.shared();
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("class_name", "商务英语高级班");
        offer.put("class_expired_date", "2026-12-31");
        offer.put("contact_365", "http://localhost/cs");
        // times_left 0, and the offer has no day, reason or info lists.
        offer.put("times_left", 0);
        ClasshomeEndpoints.extensions(server).put("603", offer);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LessonExtensionActivity.class);
        it.putExtra("classId", "603");
        final LessonExtensionActivity a = Robolectric.buildActivity(LessonExtensionActivity.class, it).setup().get();
        // The dialog comes 400 ms after the answer.
        waitFor(() -> {
            // Each poll round also moves the main looper clock on by 100 ms, so delayed tasks come
            // due; a plain idle would not run them. The dialog therefore appears after about four
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof LessonExtensionJump2CustomServiceDialog
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        // The dialog's right button opens the customer-service page and closes the extension
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_extension_dialog_right).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.activity.message.MessageActivity.class.getName(), next.getComponent().getClassName());
        // contact_365 from the offer is passed on unchanged as message_url.
        assertEquals("http://localhost/cs", next.getStringExtra("message_url"));
        assertTrue(a.isFinishing());
    }
}
