/*
 * Builds PageView over pages of a lesson that LessonFolder writes into a temporary folder and
 * LoadedLesson loads, then checks which child views each page gets and what they post to the
 * EventBus. Setup stores a user name, loads the lesson and attaches a listener that copies every
 * delivered message into bus. Teardown detaches it, so each test sees only its own messages. Pages
 * are picked by zero-based position, with 4 as the third constructor argument except in the last
 * test, which passes 3. Answers are read from the latest message with what 18, and one test saves
 * such an answer into PageIndexMapper and rebuilds the page from it.
 */
package com.zenrevan.ui.view.page;

import static com.zenrevan.LoadedLesson.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrevan.LessonFolder;
import com.zenrevan.LoadedLesson;
import com.zenrevan.R;
import com.zenrevan.ui.view.element.EleAudioView;
import com.zenrevan.ui.view.element.ElePicView;
import com.zenrevan.ui.view.element.EleSwfView;
import com.zenrevan.ui.view.element.EleTextAreaView;
import com.zenrevan.ui.view.element.EleTextView;
import com.zenrevan.ui.view.element.EleTimerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import core.ContentNode;
import core.ElementChecker;
import core.EventBus;
import core.MessageListener;
import core.PageIndexMapper;
import core.PreferenceStore;
import core.ScreenAdapter;

/** PageView renders the pages of a real lesson folder; its questions score and report answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageViewTest {
    /**
     * A fresh folder per test, so a lesson rewritten by one test, as in the right-alignment and
     * subtitle tests, never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Message> bus = new ArrayList<>();
    /**
     * Message.obtain(msg) stores a copy, so the fields read later do not depend on what happens to
     * the delivered instance after dispatch.
     */
    private final MessageListener busListener = msg -> bus.add(Message.obtain(msg));
    private ContentNode doc;

    @Before
    public void loadLesson() throws Exception {
        // Stored before loading; the first test expects this name inside the greeting text of page
        // 0.
        PreferenceStore.put(ctx, "current_user_name", "小明");
        doc = LoadedLesson.load(ctx, LessonFolder.write(tmp.newFolder("lesson")));
        EventBus.getInstance().attach(busListener);
    }

    @After
    public void detach() {
        EventBus.getInstance().detach(busListener);
    }

    /**
     * Position is zero based: 0 is the first page, 3 the fill page and 4 the summary page.
     */
    private PageView page(int position) {
        return new PageView(ctx, ElementChecker.getPageByIndex(doc, position), 4);
    }

    /**
     * Searches from the newest message back, so a what sent several times gives its latest copy.
     * It returns null when none was sent, which makes a following getData or arg1 read throw
     * rather than pass.
     */
    private Message lastOnBus(int what) {
        for (int i = bus.size() - 1; i >= 0; i--) {
            if (bus.get(i).what == what) return bus.get(i);
        }
        return null;
    }

    @Test
    public void firstPageShowsBackgroundTextPictureAudioAndTimer() {
        PageView page = page(0);
        // Five children in drawing order: background image, greeting text, picture, audio player
        // and timer, which the casts below rely on.
        assertEquals(5, page.getChildCount());
        assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
        assertEquals("你好，小明", ((EleTextView) page.getChildAt(1)).getText().toString().trim());
        assertNotNull(((ElePicView) page.getChildAt(2)).bitmap);
        EleTimerView timer = (EleTimerView) page.getChildAt(4);
        assertEquals(View.GONE, timer.getVisibility());

        // The timer starts hidden; applyScale(5) shows it, and the page posts what 25 with arg1 0.
        page.applyScale(5);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(0, lastOnBus(25).arg1);

        EleAudioView audio = (EleAudioView) page.getChildAt(3);
        // Robolectric holds main-looper posts until idled, so the audio view's posted setup runs
        // before the click, and its reaction runs before the pause button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        audio.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.btnPause).getVisibility());
        assertNotNull(lastOnBus(28));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void rightAlignedTextKeepsTheElementWidth() throws Exception {
        // A separate lesson whose index.xml is the shared XML with the centred alignment swapped
        // for right, so alignment is the only difference from page 0 of the main lesson.
        java.io.File folder = LessonFolder.write(tmp.newFolder("right"));
        java.nio.file.Files.write(new java.io.File(folder, "index.xml").toPath(),
                LessonFolder.XML.replace("ALIGN=\"CENTER\"", "ALIGN=\"RIGHT\"").getBytes("UTF-8"));
        PageView page = new PageView(ctx, ElementChecker.getPageByIndex(LoadedLesson.load(ctx, folder), 0), 4);
        // The expected width goes through ScreenAdapter.scaleSize(400), so under the xhdpi
        // qualifier the check follows the adapter's scaling instead of a fixed pixel count.
        assertEquals(ScreenAdapter.getInstance(ctx).scaleSize(400), page.getChildAt(1).getLayoutParams().width);
    }

    @Test
    public void writePageHasTextAreaAndDrawingCanvas() {
        PageView page = page(1);
        assertEquals(1, find(page, EleTextAreaView.class).size());
        assertEquals(1, find(page, EleSwfView.class).size());
    }

    @Test
    public void choosingTheRightOptionSendsAFullScore() {
        PageView page = page(2);
        List<RadioButton> options = find(page, RadioButton.class);
        assertEquals(2, options.size());
        // RadioButton is a TextView too, so get(0) relies on the question stem coming before the
        // options in find's order.
        assertEquals("哪个是问候语？", find(page, TextView.class).get(0).getText().toString());
        // Clicking the second option sends its one-based number "2", status true and the full 50,
        // and disables the other option so the choice cannot change.
        options.get(1).performClick();
        Message answer = lastOnBus(18);
        assertEquals("2", answer.getData().getString("question_key_user_answer"));
        assertTrue(answer.getData().getBoolean("question_key_status"));
        assertEquals(50f, answer.getData().getFloat("question_key_score"), 0.01);
        assertFalse(options.get(0).isEnabled());
    }

    @Test
    public void fillAnswersAreCheckedIgnoringCaseAndOneWrongBlankLosesItsShare() {
        PageView page = page(3);
        List<EditText> blanks = find(page, EditText.class);
        assertEquals(2, blanks.size());
        // "Hello" counts as right only because case is ignored, and "word" is wrong. With two
        // blanks sharing the question, one right blank gives 25 where the choice page's full score
        // is 50, and status is false because not every blank is right.
        blanks.get(0).setText("Hello");
        blanks.get(1).setText("word");
        page.findViewById(R.id.btnSumbit).performClick();
        Message answer = lastOnBus(18);
        // Blank values are joined with |, in blank order.
        assertEquals("Hello|word", answer.getData().getString("question_key_user_answer"));
        assertFalse(answer.getData().getBoolean("question_key_status"));
        assertEquals(25f, answer.getData().getFloat("question_key_score"), 0.01);
        assertFalse(((Button) page.findViewById(R.id.btnSumbit)).isEnabled());
    }

    @Test
    public void aBarTypedInABlankCostsOnlyThatBlankAndTheAnswerShowsAgain() {
        PageView page = page(3);
        List<EditText> blanks = find(page, EditText.class);
        // The typed | makes the joined answer "hel|lo|world" look like three pieces, yet only the
        // first blank loses its share: 25, as with one wrong blank.
        blanks.get(0).setText("hel|lo");
        blanks.get(1).setText("world");
        page.findViewById(R.id.btnSumbit).performClick();
        Message answer = lastOnBus(18);
        assertEquals("hel|lo|world", answer.getData().getString("question_key_user_answer"));
        assertEquals(25f, answer.getData().getFloat("question_key_score"), 0.01);

        // kept as the player keeps it, the answer comes back when the page is built again
        PageIndexMapper.getInstance().saveAnswer(3, answer.getData());
        // Rebuilding from the saved answer still yields two blanks rather than one per |-separated
        // piece, and the second blank, answered "world", comes back disabled.
        List<EditText> shown = find(page(3), EditText.class);
        assertEquals(2, shown.size());
        assertFalse(shown.get(1).isEnabled());
    }

    @Test
    public void aSubtitleLineBreakMarkShowsAsALineBreak() throws Exception {
        // Overwrites the subtitle file of the lesson written in setup; its single line spans 00:29
        // to 00:59, so second 30 falls inside it.
        java.nio.file.Files.write(new java.io.File(tmp.getRoot(), "lesson/subtitle.sub").toPath(),
                "[{\"text\":\"大家好[n]我是老师\",\"index\":1,\"startTime\":\"00:29\",\"endTime\":\"00:59\"}]"
                        .getBytes("UTF-8"));
        com.zenrevan.ui.view.SubtitleWidget subtitle = new com.zenrevan.ui.view.SubtitleWidget(ctx);
        subtitle.updateSubtitle(30);
        // The [n] mark inside the text becomes a newline in the shown line.
        assertEquals("大家好\n我是老师", find(subtitle, TextView.class).get(0).getText().toString());
    }

    @Test
    public void summaryPageAsksToStudyOnUntilEveryQuestionIsAnswered() {
        PageView page = page(4);
        // The summary is read on resume. With nothing saved it shows zero right and zero wrong and
        // offers btnReStudy.
        page.resume();
        assertEquals("答对0题，答错0题", ((TextView) page.findViewById(R.id.tv_summarypage_summary)).getText().toString());
        assertNotNull(page.findViewById(R.id.btnReStudy));

        // Saves a right answer worth 50 for positions 2 and 3, the choice and fill pages, with
        // question ids q1 and q2 derived as position - 1.
        for (int position = 2; position <= 3; position++) {
            android.os.Bundle answer = new android.os.Bundle();
            answer.putString("question_key_question_id", "q" + (position - 1));
            answer.putBoolean("question_key_status", true);
            answer.putFloat("question_key_score", 50f);
            PageIndexMapper.getInstance().saveAnswer(position, answer);
        }
        // Pausing and resuming makes the page count again: 2 right of 2 gives "100%", and what 100
        // is posted.
        page.pause();
        page.resume();
        assertEquals("100%", ((TextView) page.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        assertNotNull(lastOnBus(100));
    }

    @Test
    public void subtitleShowsTheLineWhoseTimeRangeHoldsTheSecond() {
        com.zenrevan.ui.view.SubtitleWidget subtitle = new com.zenrevan.ui.view.SubtitleWidget(ctx);
        // The TextView is fetched once, before any update, so the checks prove the widget rewrites
        // that same view. At second 60 it is emptied rather than left showing the old line.
        TextView line = find(subtitle, TextView.class).get(0);
        subtitle.updateSubtitle(30);
        assertEquals("大家好", line.getText().toString());
        subtitle.updateSubtitle(60);
        assertEquals("", line.getText().toString());
    }

    @Test
    public void otherModesShowOnlyTheCompatiblePageImage() {
        // With 3 instead of 4 as the third argument, the page gets a single ImageView holding the
        // page picture and none of the element views.
        PageView page = new PageView(ctx, ElementChecker.getPageByIndex(doc, 0), 3);
        assertEquals(1, page.getChildCount());
        assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
    }
}
