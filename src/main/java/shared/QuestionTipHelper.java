package shared;

import android.content.Context;

import com.quavivik.ocs.player.R;

import o.ToastHelper;

/** Tells the learner to answer the question of the page before going on. */
public final class QuestionTipHelper {
    private QuestionTipHelper() {
    }

    public static void showAnswerTip(Context context) {
        ToastHelper.showToast(context, R.string.ocs_tip_answer_first);
    }
}
