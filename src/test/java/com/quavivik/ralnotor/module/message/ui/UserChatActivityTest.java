/*
 * Exercises UserChatActivity end to end under Robolectric. openChat starts the activity from the
 * intent that ChatNavigator produces. The tests then read rows from its RecyclerView after a
 * forced layout and check what in-process services recorded: messages sent and stored, recalls,
 * uploads and reports, plus data held by a shared stub server. setUp swaps RxJava's IO scheduler
 * for trampoline so background work runs inline, and the main looper is idled after each action so
 * posted UI updates land before the assertions. clickText and texts walk a view tree, which lets
 * dialog and menu entries be found by their visible text.
 */
package com.quavivik.ralnotor.module.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import o.ChatNavigator;
import o.InteractionManager;
import o.MessageBuilder;
import o.ServiceLocator;
import o.UserInfoCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserChatActivityTest {

    @Before
    public void setUp() {
        // With trampoline, work scheduled on IO runs on the calling thread, so a send has finished
        // by the time performClick returns. RxJavaPlugins is global, which is why tearDown resets
        // it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // User 88 is the sender of every outgoing message; incoming messages built below are
        // addressed to 88.
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "老师", "token-88"));
        // Only user 31 is cached: it supplies the header name "小明" and the card's "student31". The
        // other chats use ids 32 to 38.
        UserInfoCache.putUserInfo(new UserInfoVo(31, "student31", "小明"));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static UserChatActivity openChat(long userId) {
        // The chat is opened from a plain Activity. The navigator's next started intent is used to
        // build UserChatActivity, so it gets exactly the extras the app would pass.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getInstance().get(ChatNavigator.class).openChat(card, userId, 0, true);
        Intent intent = shadowOf(card).getNextStartedActivity();
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class, intent).setup().get();
        // The chat loads after setup through posted work, so the looper is idled before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static RecyclerView list(Activity chat) {
        // The list only creates row views once it has a size, so it is measured and laid out at
        // exactly 720×1280. It is called again after each change, so findViewByPosition returns
        // freshly bound rows.
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.lv_msg_detail);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Filters everything the message service has sent down to user-domain messages for this id,
     * which drops group messages and chats with other users.
     */
    private static List<MessageVo> sentTo(long userId) {
        List<MessageVo> sent = new ArrayList<>();
        for (MessageVo m : InteractionManager.getInstance().getMessageService().getSent()) {
            if (m.getSubjectId() == userId && m.getSubjectDomain() == MessageVo.DOMAIN.User) {
                sent.add(m);
            }
        }
        return sent;
    }

    private static void send(UserChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_send_msg)).setText(text);
        chat.findViewById(R.id.btn_send_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextSentShowsInTheListAndReachesTheServer() {
        UserChatActivity chat = openChat(31);
        assertEquals("小明", ((TextView) chat.findViewById(R.id.header_mid_ib)).getText().toString());

        send(chat, "老师好");

        // Sending clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_send_msg)).getText().toString());
        RecyclerView list = list(chat);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("老师好", ((TextView) row.findViewById(R.id.tv_chat_text)).getText().toString());
        // A hidden progress bar on the row means the send has completed, which matches the Succ
        // status checked below.
        assertEquals(View.GONE, row.findViewById(R.id.pb_chat_sending).getVisibility());
        List<MessageVo> sent = sentTo(31);
        assertEquals(1, sent.size());
        assertEquals("老师好", sent.get(0).getContent());
        assertEquals(MessageVo.SENDSTATUS.Succ, sent.get(0).getSendStatus());
        // The message store also holds the message, with Succ status, not just the service's sent
        // list.
        List<MessageVo> stored = InteractionManager.getInstance().getMessageStore()
                .queryMessages(1, 1, 31, 1, Long.MAX_VALUE, Integer.MAX_VALUE);
        assertEquals("老师好", stored.get(0).getContent());
        assertEquals(MessageVo.SENDSTATUS.Succ, stored.get(0).getSendStatus());
    }

    @Test
    public void aMessageRecalledShowsAsRecalledAndCanBeEditedAgain() {
        UserChatActivity chat = openChat(32);
        send(chat, "发错了");
        RecyclerView list = list(chat);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);

        // A long click opens a menu dialog, and the recall entry in it is found by its text "撤回".
        row.findViewById(R.id.ll_chat_content).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickText(menu.getWindow().getDecorView(), "撤回");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, InteractionManager.getInstance().getUserRecallService().getRecalls().size());
        // The list is laid out and the row fetched again, because the recall binds the last
        // position anew as a tip.
        list = list(chat);
        row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        TextView tip = (TextView) row.findViewById(R.id.tv_chat_tip);
        assertTrue(tip.getText().toString().startsWith("你撤回了一条消息"));
        // Clicking the tip puts the recalled text back into the input box.
        tip.performClick();
        assertEquals("发错了", ((EditText) chat.findViewById(R.id.et_send_msg)).getText().toString());
    }

    @Test
    public void aPicturePickedIsUploadedAndSent() throws Exception {
        UserChatActivity chat = openChat(33);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A real 40×30 PNG is written so the picked URI points at a file that can be decoded,
        // which is where the width of 40 comes from.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.findViewById(R.id.iv_send_msg_picture).performClick();
        // The picture button has to start an ACTION_PICK for a result; the file URI is then
        // delivered as that result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        List<MessageVo> sent = sentTo(33);
        assertEquals(1, sent.size());
        // A picked picture is sent with content type 4.
        assertEquals(4, sent.get(0).getContentType());
        PictureVo vo = MessageBuilder.getPictureVo(sent.get(0));
        // The upload URL recorded on the message equals the picked file's URI, and the upload
        // service lists that URL.
        assertEquals(Uri.fromFile(picture).toString(), vo.getUploadUrl());
        assertEquals(40, vo.getWidth());
        assertTrue(InteractionManager.getInstance().getUploadService().getUploaded().contains(vo.getUploadUrl()));
        RecyclerView list = list(chat);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_chat_picture).getVisibility());
    }

    @Test
    public void aMessageOfTheOtherUserArrivesOnTheLeft() {
        UserChatActivity chat = openChat(34);
        MessageVo incoming = new MessageVo();
        incoming.setCategory(MessageVo.CATEGORY.Chat);
        incoming.setSubjectDomain(MessageVo.DOMAIN.User);
        incoming.setSubjectId(34);
        incoming.setFromDomain(MessageVo.DOMAIN.User);
        incoming.setFromId(34);
        incoming.setToDomain(MessageVo.DOMAIN.User);
        // Sender 34 and recipient 88 make this an incoming message from the chat partner.
        incoming.setToId(88);
        incoming.setContentType(1);
        incoming.setContent("在吗");
        InteractionManager.getInstance().getMessageService().receive(incoming);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = list(chat);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_chat_text)).getText().toString());
        // Left-to-right layout direction on the body is what puts the row on the left, and the
        // fail icon stays hidden for a received message.
        assertEquals(View.LAYOUT_DIRECTION_LTR, row.findViewById(R.id.ll_chat_body).getLayoutDirection());
        assertEquals(View.GONE, row.findViewById(R.id.iv_chat_fail).getVisibility());
    }

    private static android.widget.ListView moreMenu(UserChatActivity chat) {
        chat.findViewById(R.id.iv_info_more).performClick();
        // The more icon opens a popup whose content is a ListView. It is measured and laid out so
        // that getChildAt returns item views that performItemClick can use.
        android.widget.ListView menu = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 400, 800);
        return menu;
    }

    @Test
    public void theMenusPersonalPageOpensTheUsersCard() {
        UserChatActivity chat = openChat(31);
        android.widget.ListView menu = moreMenu(chat);
        // Item 0 of the more menu is the personal page.
        menu.performItemClick(menu.getChildAt(0), 0, 0);

        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity.class.getName(), next.getComponent().getClassName());
        Activity card = Robolectric.buildActivity(com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity.class, next).setup().get();
        assertEquals("小明", ((TextView) card.findViewById(R.id.nickName)).getText().toString());
        assertEquals("student31", ((TextView) card.findViewById(R.id.userName)).getText().toString());
    }

    /**
     * Collects the text of every TextView in the tree, depth first (EditText included, since it is
     * a TextView), into the list passed in and returns that same list.
     */
    private static List<String> texts(View root, List<String> into) {
        if (root instanceof TextView) {
            into.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Builds one report reason as the stub server lists it, with keys "reportType" and "name";
     * LinkedHashMap keeps the keys in insertion order.
     */
    private static java.util.Map<String, Object> reason(int type, String name) {
        java.util.Map<String, Object> reason = new java.util.LinkedHashMap<>();
        reason.put("reportType", type);
        reason.put("name", name);
        return reason;
    }

    @Test
    public void theReportOffersTheServersReasonsAndSendsTheOneTapped() {
        // The stub server's reason list is shared and mutable, so clearing it and adding two
        // entries fixes exactly what the dialog should offer.
        List<java.util.Map<String, Object>> reasons = stubserver.ChatEndpoints.reportTypes(stubserver.StubServer.shared());
        reasons.clear();
        reasons.add(reason(1, "广告"));
        reasons.add(reason(2, "辱骂"));
        UserChatActivity chat = openChat(35);
        android.widget.ListView menu = moreMenu(chat);
        // Item 1 of the more menu opens the report dialog.
        menu.performItemClick(menu.getChildAt(1), 1, 1);

        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(texts(report.getWindow().getDecorView(), new ArrayList<String>()).containsAll(java.util.Arrays.asList("广告", "辱骂", "取消")));
        List<int[]> reports = InteractionManager.getInstance().getChatManager().getReports();
        // The chat manager's report list may hold reports from earlier tests, so the checks
        // compare against its size at this point.
        int before = reports.size();
        clickText(report.getWindow().getDecorView(), "取消");
        assertEquals(before, reports.size());

        // The menu is opened again because the first report dialog was cancelled and closed.
        menu = moreMenu(chat);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "辱骂");
        assertEquals(before + 1, reports.size());
        // A report is recorded as [reportType, userId]: tapping "辱骂" in the chat with user 35
        // gives [2, 35].
        assertEquals("[2, 35]", java.util.Arrays.toString(reports.get(reports.size() - 1)));
    }

    /**
     * Builds a chat message from userId to user 88, with the given content type and content.
     */
    private static MessageVo from(long userId, int type, String content) {
        MessageVo incoming = new MessageVo();
        incoming.setCategory(MessageVo.CATEGORY.Chat);
        incoming.setSubjectDomain(MessageVo.DOMAIN.User);
        incoming.setSubjectId(userId);
        incoming.setFromDomain(MessageVo.DOMAIN.User);
        incoming.setFromId(userId);
        incoming.setToDomain(MessageVo.DOMAIN.User);
        incoming.setToId(88);
        incoming.setContentType(type);
        incoming.setContent(content);
        return incoming;
    }

    private static View lastRow(UserChatActivity chat) {
        // Idling first lets a message that has just been received reach the adapter before the
        // list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(chat);
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aFileOfTheGroupOpensByItsAddressAndOneGoneIsToldSo() {
        java.util.Map<String, Object> handout = new java.util.HashMap<>();
        handout.put("groupId", 601);
        handout.put("url", "http://files.test/501.pdf");
        // The stub server lists file 501 under group 601 with its URL. File 502 is never added,
        // which is the case of a file the group has removed.
        stubserver.ChatEndpoints.groupFiles(stubserver.StubServer.shared()).put(501L, handout);
        UserChatActivity chat = openChat(36);
        InteractionManager.getInstance().getMessageService().receive(from(36, o.ChatAdapter.TYPE_FILE, new com.google.gson.Gson().toJson(
                new com.quavivik.ralnotor.business.message.vo.GroupFileVo(601, 501, "讲义.pdf", 2048, "http://files.test/501.pdf"))));
        View row = lastRow(chat);
        // A file row shows "[文件] " followed by the file name.
        assertTrue(((TextView) row.findViewById(R.id.tv_chat_text)).getText().toString().startsWith("[文件] 讲义.pdf"));

        row.findViewById(R.id.ll_chat_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // An existing file opens with ACTION_VIEW on its URL.
        assertEquals("http://files.test/501.pdf", opened.getDataString());

        // a file the group no longer has
        InteractionManager.getInstance().getMessageService().receive(from(36, o.ChatAdapter.TYPE_FILE, new com.google.gson.Gson().toJson(
                new com.quavivik.ralnotor.business.message.vo.GroupFileVo(601, 502, "旧讲义.pdf", 1024, "http://files.test/502.pdf"))));
        lastRow(chat).findViewById(R.id.ll_chat_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For file 502 the row shows the "文件已被删除" toast and starts no activity.
        assertEquals("文件已被删除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aNoticeIsDismissedForNextTimeAndItsLinkOpens() {
        UserChatActivity chat = openChat(37);
        // A notice with id 7 whose text contains one link with a custom scheme.
        MessageVo notice = from(37, 1, "周六的课改到晚上八点 hujiangclass3://classindex?classId=12");
        notice.setNoticeId(7);
        InteractionManager.getInstance().getMessageService().receive(notice);
        View row = lastRow(chat);
        TextView dismiss = (TextView) row.findViewById(R.id.tv_chat_notice_dismiss);
        assertEquals(View.VISIBLE, dismiss.getVisibility());

        dismiss.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing sends id "7" to the stub server and resets noticeId to 0 on the stored
        // copies, so the row bound again hides the dismiss button.
        assertTrue(stubserver.ChatEndpoints.readNotices(stubserver.StubServer.shared()).contains("7"));
        for (MessageVo kept : InteractionManager.getInstance().getMessageStore().queryMessages(1, 1, 37, 10, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            assertEquals(0, kept.getNoticeId());
        }
        row = lastRow(chat);
        assertEquals(View.GONE, row.findViewById(R.id.tv_chat_notice_dismiss).getVisibility());

        TextView text = (TextView) row.findViewById(R.id.tv_chat_text);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText())
                .getSpans(0, text.getText().length(), android.text.style.ClickableSpan.class);
        // The link is the only clickable span; clicking it starts SchemeActivity with the link as
        // the intent data.
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.quavivik.hjclass.activity.SchemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("hujiangclass3://classindex?classId=12", opened.getDataString());
    }

    @Test
    public void aTextShownInARowThatShowedAVoiceDoesNotPlayThatVoice() {
        UserChatActivity chat = openChat(38);
        com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo voice = new com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo();
        voice.key = "voice38";
        // A voice message whose download has succeeded, sent as content type 3.
        voice.downloadstatus = com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo.DOWNLOADSTATUS.Succ;
        InteractionManager.getInstance().getMessageService().receive(from(38, 3, new com.google.gson.Gson().toJson(voice)));
        lastRow(chat);
        // texts enough that scrolling down from the voice gives its row's view to a text
        for (int i = 1; i <= 40; i++) {
            InteractionManager.getInstance().getMessageService().receive(from(38, 1, "第" + i + "句"));
            lastRow(chat);
        }

        RecyclerView list = list(chat);
        list.scrollToPosition(0);
        list = list(chat);
        // Scrolling to the top and then down 300 px moves the voice row out of view, so its view
        // can be reused for a text. Each visible row's text is then clicked.
        list.scrollBy(0, 300);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.tv_chat_text).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        int played = -1;
        for (MessageVo kept : InteractionManager.getInstance().getMessageStore().queryMessages(1, 1, 38, 50, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            // played ends up as the play status of the last content-type-3 message returned, and
            // stays -1 if there is none, so an assertion of 0 also shows that the voice was
            // stored.
            played = kept.getContentType() == 3 ? kept.getVoicePlayStatus() : played;
        }
        assertEquals(0, played);
    }

    /**
     * Searches depth first. The return only ends the current branch, so every TextView in the tree
     * whose text matches is clicked, not just the first one.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
