/*
 * A vertical layout that holds a column of cards, with a fixed-height spacer below it that stays
 * gone until showSpacer. Each show or add call appends a card at the bottom of the column, so the
 * order of calls sets the order on screen. The loading bubble and the error card each exist at
 * most once. Hiding one removes it and clears its reference, so the next show adds it afresh at
 * the then-current bottom. preTestCard and setPlanCard keep the most recent such card so the
 * complete methods can change it. Calling a complete method before its card exists does nothing.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.ClassPreInfoBean;

import o.FreeClassLauncher;

/**
 * The pre-test dialog's conversation: cards (welcome, the user's answers, the pre-test card and its
 * result, the study-plan card and its result) are added one under another as the dialog goes on.
 * A loading bubble and an error card come and go at the end; a spacer keeps the last card clear
 * of the bottom bar while it shows.
 */
public class PreTestView extends LinearLayout {

    private final LinearLayout cards;
    private final View spacer;
    private View loadingBubble;
    private View errorCard;
    private View preTestCard;
    private SetPlanCardView setPlanCard;
    /**
     * Set by the first answer card and never reset.
     */
    private boolean hasUserAnswerCard;

    public PreTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cards = new LinearLayout(context);
        cards.setOrientation(VERTICAL);
        addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spacer = new View(context);
        spacer.setVisibility(GONE);
        // The spacer is 88dp tall, so 264px at density 3. While gone it takes no space.
        addView(spacer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (88 * getResources().getDisplayMetrics().density)));
    }

    /**
     * Each card fills the width and takes its own height.
     */
    private void addCard(View card) {
        cards.addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void showWelcome(String text, boolean hasPreTest) {
        addCard(new WelcomeCardView(getContext()).setWelcomeContent(text, hasPreTest, false).getView());
    }

    /** A welcome card of the summary text alone. */
    public void showWelcomeSummary(String summary) {
        addCard(new WelcomeCardView(getContext()).setWelcomeContent(summary, true, true).getView());
    }

    /**
     * answer is a string resource id, resolved here.
     */
    private void showUserAnswer(int answer) {
        hasUserAnswerCard = true;
        addCard(new UserAnswerCardView(getContext()).setAnswer(getContext().getString(answer)).getView());
    }

    public void showUserAnswerSkipPreTest() {
        showUserAnswer(R.string.pre_test_answer_skip);
    }

    public void showUserAnswerPreTest() {
        showUserAnswer(R.string.pre_test_answer_do_test);
    }

    public void showUserAnswerSetPlan() {
        showUserAnswer(R.string.pre_test_answer_set_plan);
    }

    public void showUserAnswerSubmit() {
        showUserAnswer(R.string.pre_test_answer_submitted);
    }

    public void showUserAnswerStudyPlanDone() {
        showUserAnswer(R.string.pre_test_answer_plan_done);
    }

    public boolean hasUserAnswerCard() {
        return hasUserAnswerCard;
    }

    public boolean hasSetPlanCard() {
        return setPlanCard != null;
    }

    /** The pre-test card: its guide text and a button that opens the test page. */
    public void showPreTestCard(String classId, final String testUrl, String guideText) {
        // Inflated from the set-plan card layout with cards as the parent for layout params but
        // not attached. addCard attaches it below.
        preTestCard = LayoutInflater.from(getContext()).inflate(R.layout.widget_set_plan_card_view, cards, false);
        // An empty guide text keeps the layout's own text.
        if (!TextUtils.isEmpty(guideText)) {
            ((TextView) preTestCard.findViewById(R.id.content_text)).setText(guideText);
        }
        TextView testBtn = preTestCard.findViewById(R.id.test_btn);
        testBtn.setText(R.string.pre_test_do_test);
        testBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty URL the button does nothing.
                if (!TextUtils.isEmpty(testUrl)) {
                    FreeClassLauncher.openUrl(getContext(), testUrl);
                }
            }
        });
        addCard(preTestCard);
    }

    /** The pre-test card, faded in when smooth. */
    public void addPreTestCard(String classId, String testUrl, boolean smooth, String guideText) {
        // showPreTestCard assigns preTestCard first, so the fade acts on the card just added.
        showPreTestCard(classId, testUrl, guideText);
        if (smooth) {
            // The card starts transparent and fades to full opacity over 500 ms.
            preTestCard.setAlpha(0f);
            preTestCard.animate().alpha(1f).setDuration(500).start();
        }
    }

    public void setPreTestCardComplete() {
        // Only the latest pre-test card is updated. Earlier ones keep their button enabled.
        if (preTestCard != null) {
            ((ImageView) preTestCard.findViewById(R.id.image_view)).setImageResource(R.drawable.test_done);
            TextView testBtn = preTestCard.findViewById(R.id.test_btn);
            testBtn.setText(R.string.intelligence_task_pre_test_card_test_btn_completed);
            testBtn.setEnabled(false);
        }
    }

    /** The pre-test's score and correct rate. */
    public void showPreTestResult(String classId, ClassPreInfoBean.PreTest preTest) {
        // Without a result no card is added.
        if (preTest == null || preTest.result == null) {
            return;
        }
        TextView result = new TextView(getContext());
        // The score and the correct rate fill the resource's two format arguments as strings.
        result.setText(getContext().getString(R.string.pre_test_result, String.valueOf(preTest.result.score),
                String.valueOf(preTest.result.correctRate)));
        addCard(result);
    }

    public void showSetPlanCard(String classId, String guideText) {
        // The reference is replaced on each call, and hasSetPlanCard returns true after the first
        // one.
        setPlanCard = new SetPlanCardView(getContext()).setContent(classId, guideText);
        addCard(setPlanCard.getView());
    }

    public void setPlanCardComplete() {
        if (setPlanCard != null) {
            setPlanCard.markCompleted();
        }
    }

    public void showSetPlanResult(String classId, ClassPreInfoBean.Schedule schedule) {
        addCard(new SetPlanResultCardView(getContext()).setSchedule(classId, schedule).getView());
    }

    public void showLoadingBubble() {
        // Repeated calls add no second bubble while one is shown.
        if (loadingBubble == null) {
            loadingBubble = new LoadingBubbleView(getContext()).getAnimatedView();
            addCard(loadingBubble);
        }
    }

    public void hideLoadingBubble() {
        if (loadingBubble != null) {
            cards.removeView(loadingBubble);
            // Clearing the reference lets the next showLoadingBubble add a new bubble at the
            // bottom.
            loadingBubble = null;
        }
    }

    public void showErrorCard(OnClickListener listener) {
        // The listener is applied only when the card is created. Calls made while the card is
        // shown keep the first listener.
        if (errorCard == null) {
            ErrorCardView error = new ErrorCardView(getContext());
            error.setClickListener(listener);
            errorCard = error.getView();
            addCard(errorCard);
        }
    }

    public void hideErrorCard() {
        if (errorCard != null) {
            cards.removeView(errorCard);
            // Cleared so a later showErrorCard can add the card again with a new listener.
            errorCard = null;
        }
    }

    public void showSpacer() {
        spacer.setVisibility(VISIBLE);
    }

    public void hideSpacer() {
        spacer.setVisibility(GONE);
    }
}
