package common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.QuestionResultBean;

import java.util.ArrayList;
import java.util.List;

/** A lesson's questions as cards (asker, question, views); a tap on one goes to the listener. */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.Holder> {

    public interface QuestionListener {
        void clickQuestion(QuestionResultBean.QuestionBean bean);
    }

    private final List<QuestionResultBean.QuestionBean> questions = new ArrayList<>();
    private final QuestionListener listener;

    public QuestionAdapter(List<QuestionResultBean.QuestionBean> questions, QuestionListener listener) {
        this.listener = listener;
        setData(questions);
    }

    public void setData(List<QuestionResultBean.QuestionBean> list) {
        questions.clear();
        if (list != null) {
            questions.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocs_lesson_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final QuestionResultBean.QuestionBean bean = questions.get(position);
        holder.name.setText(bean.userName);
        holder.content.setText(bean.question);
        holder.count.setText(bean.viewCount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickQuestion(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_card_name);
            content = itemView.findViewById(R.id.tv_card_content);
            count = itemView.findViewById(R.id.tv_card_count);
        }
    }
}
