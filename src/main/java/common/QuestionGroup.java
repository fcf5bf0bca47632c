/*
 * A value for one answer-card row whose fields are fixed when it is made. The two factories set
 * the type, so a header row has no question list and a questions row has both its section and its
 * questions.
 */
package common;

import com.quavivik.question.library.model.Question;
import com.quavivik.question.library.model.QuestionSection;

import java.util.List;

/** A row of the answer card: a section's header (type 1) or up to five of the section's questions (type 2). */
public class QuestionGroup {

    public static final int TYPE_SECTION = 1;
    public static final int TYPE_QUESTIONS = 2;

    private final int type;
    private final QuestionSection section;
    private final List<Question> questions;

    private QuestionGroup(int type, QuestionSection section, List<Question> questions) {
        this.type = type;
        this.section = section;
        this.questions = questions;
    }

    public static QuestionGroup section(QuestionSection section) {
        // A header row's question list is null, so callers check the type before reading the
        // questions.
        return new QuestionGroup(TYPE_SECTION, section, null);
    }

    public static QuestionGroup questions(QuestionSection section, List<Question> questions) {
        // The list is stored as passed, not copied.
        return new QuestionGroup(TYPE_QUESTIONS, section, questions);
    }

    public int getType() {
        return type;
    }

    public QuestionSection getSection() {
        return section;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
