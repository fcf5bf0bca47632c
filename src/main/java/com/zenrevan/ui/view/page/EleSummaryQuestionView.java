/*
 * Shows a lesson's right and wrong answer counts as text, and fills the text in again from the
 * PageIndexMapper singleton on each resume.
 */
package com.zenrevan.ui.view.page;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrevan.R;

import core.ContentNode;
import core.ElementView;
import core.PageIndexMapper;

/** The question summary of a lesson: right and wrong answers so far, shown when its page comes up. */
public class EleSummaryQuestionView extends TextView implements ElementView {

    public EleSummaryQuestionView(Context context, ContentNode node) {
        super(context);
        // The node is kept only as the view's tag, which release() clears.
        setTag(node);
    }

    @Override
    public void release() {
        setTag(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // prepareSummary runs first, then loadSummaryData; the correct and wrong counts fill the
        // string's two format arguments in that order.
        PageIndexMapper.getInstance().prepareSummary();
        Bundle data = PageIndexMapper.getInstance().loadSummaryData();
        setText(getContext().getString(R.string.zenrevan_ele_summarypage_summary,
                data.getInt(PageIndexMapper.KEY_CORRECT_COUNT), data.getInt(PageIndexMapper.KEY_WRONG_COUNT)));
    }
}
