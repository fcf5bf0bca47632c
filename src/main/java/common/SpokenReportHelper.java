/*
 * Copies a scored RecognizeSentence into a SpokenQuestionReportBean: the caller's item and
 * question ids, the sentence text and audio URL, its overall, pronunciation, fluency and integrity
 * scores, and one rank entry per scored word.
 */
package common;

import com.quavivik.hjclass.network.model.SpokenQuestionRankBean;
import com.quavivik.hjclass.network.model.SpokenQuestionReportBean;
import com.quavivik.interfaces.aioral.model.RecognizeSentence;
import com.quavivik.interfaces.aioral.model.RecognizeWord;

import java.util.ArrayList;

/** Turns a speech score into the report of one sentence that oral practice sends to the server. */
public final class SpokenReportHelper {
    private SpokenReportHelper() {
    }

    /** The sentence's report, its words as ranks; null without a score. */
    public static SpokenQuestionReportBean createReport(RecognizeSentence sentence, String itemId, String questionId) {
        if (sentence == null) {
            return null;
        }
        SpokenQuestionReportBean report = new SpokenQuestionReportBean();
        report.itemId = itemId;
        report.questionId = questionId;
        report.text = sentence.getText();
        report.audioTransUrl = sentence.getAudioTransUrl();
        report.score = sentence.getScore();
        report.pronuciation = sentence.getPronuciation();
        report.fluency = sentence.getFluency();
        report.integrity = sentence.getIntegrity();
        // source is set to a list before the check, so it is empty rather than null when the
        // sentence has no source or no words, and readers of the report need not test it for null.
        report.source = new ArrayList<>();
        if (sentence.getSource() != null && sentence.getSource().getWords() != null) {
            // Words keep their order, and each rank takes the word's text, type and score.
            for (RecognizeWord word : sentence.getSource().getWords()) {
                SpokenQuestionRankBean rank = new SpokenQuestionRankBean();
                rank.text = word.getText();
                rank.type = word.getType();
                rank.score = word.getScore();
                report.source.add(rank);
            }
        }
        return report;
    }
}
