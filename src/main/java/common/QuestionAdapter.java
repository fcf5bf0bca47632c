/*
 * Fills LessonCardAdapter's cards with each question's asker, text and view count, and passes card
 * taps to an optional listener.
 */
package common;

import com.quavivik.hjclass.network.model.QuestionResultBean;

import java.util.List;

/** A lesson's questions as cards (asker, question, views); a tap on one goes to the listener. */
public class QuestionAdapter extends LessonCardAdapter<QuestionResultBean.QuestionBean> {

    /**
     * The listener gets the tapped question's bean, not its position.
     */
    public interface QuestionListener {
        void clickQuestion(QuestionResultBean.QuestionBean bean);
    }

    private final QuestionListener listener;

    public QuestionAdapter(List<QuestionResultBean.QuestionBean> items, QuestionListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, QuestionResultBean.QuestionBean bean) {
        holder.name.setText(bean.userName);
        holder.content.setText(bean.question);
        holder.count.setText(bean.viewCount);
    }

    @Override
    protected void onCardClick(QuestionResultBean.QuestionBean bean) {
        // With no listener, a tap is ignored.
        if (listener != null) {
            listener.clickQuestion(bean);
        }
    }
}
