/*
 * Covers the ask-a-question screen from its start helper through to the server. An empty send must
 * show the title-required toast. The add-picture path chains into SelectImageActivity, which asks
 * the system gallery, and the returned file must land in the photo view and its counter. Once
 * title and content are filled in, sending finishes the page, and the stub server must hold one
 * question whose ids, title, Base64 image and image type are checked. setUp clears stored
 * questions and logs in user 95, which the userId check depends on.
 */
package com.quavivik.hjclass.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SelectImageActivity;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.widgets.PhotoSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.OrdersEndpoints;
import stubserver.StubServer;

/** Asking a question: a title is needed; a picture picked with the system picker goes with it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerAddQuestionActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.shared();
        // Dropping the "questions" state keeps questions from earlier tests out of the size-1
        // check.
        server.state.remove("questions");
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(95, "学生", "token-95"));
    }

    @Test
    public void aQuestionWithAPictureIsSentToTheServer() throws Exception {
        // start() only fires an intent, read back from the application shadow, so the page is
        // built from that intent and its extras "55" and "7".
        QuestionAnswerAddQuestionActivity.start(RuntimeEnvironment.getApplication(), "55", "7");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final QuestionAnswerAddQuestionActivity page = Robolectric.buildActivity(QuestionAnswerAddQuestionActivity.class, open).setup().get();

        page.findViewById(R.id.send).performClick();
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.iv_btn_ask_question_add_pic).performClick();
        page.findViewById(R.id.psv_add_image).performClick();
        // The page opens the picker with an ordinary start, so it is read with
        // getNextStartedActivity.
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), select.getComponent().getClassName());
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, select).setup().get();
        // The picker in turn starts the gallery for a result, with the MediaStore external images
        // URI as data.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picked picture is a four-byte .jpg file; its bytes and extension are what the
        // server-side checks compare against.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // receiveResult delivers the gallery answer to the picker's onActivityResult, and idling
        // then lets the image reach the page and the picker finish.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(1, ((PhotoSelectView) page.findViewById(R.id.psv_ask_question)).getImageList().size());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_psv_pic_number_txt)).getText().toString());

        ((EditText) page.findViewById(R.id.et_ask_question_title)).setText("助词は和が怎么区分？");
        ((EditText) page.findViewById(R.id.et_ask_question_content)).setText("第七课的例句");
        page.findViewById(R.id.send).performClick();
        // The question is sent asynchronously and the page closes once it is accepted, so the test
        // waits for finishing before reading the toast and the server.
        StudyFragmentTest.waitFor(page::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> asked = OrdersEndpoints.questions(server);
        assertEquals(1, asked.size());
        JsonObject q = asked.get(0);
        assertEquals("55", q.get("classId").getAsString());
        assertEquals("7", q.get("lessonId").getAsString());
        assertEquals("95", q.get("userId").getAsString());
        assertEquals("助词は和が怎么区分？", q.get("title").getAsString());
        // NO_WRAP keeps line breaks out of the encoding, so bytes 1, 2, 3, 4 compare as the exact
        // string "AQIDBA==".
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP),
                q.getAsJsonArray("images").get(0).getAsString());
        assertEquals("jpg", q.getAsJsonArray("imageTypes").get(0).getAsString());
    }
}
