package common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.NoteResultBean;

import java.util.ArrayList;
import java.util.List;

/** A lesson's notes as cards (writer, note, likes); a tap on one goes to the listener. */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.Holder> {

    public interface NoteListener {
        void clickNote(NoteResultBean.NoteBean bean);
    }

    private final List<NoteResultBean.NoteBean> notes = new ArrayList<>();
    private final NoteListener listener;

    public NoteAdapter(List<NoteResultBean.NoteBean> notes, NoteListener listener) {
        this.listener = listener;
        setData(notes);
    }

    public void setData(List<NoteResultBean.NoteBean> list) {
        notes.clear();
        if (list != null) {
            notes.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocs_lesson_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NoteResultBean.NoteBean bean = notes.get(position);
        holder.name.setText(bean.userName);
        holder.content.setText(bean.noteContent);
        holder.count.setText(bean.digNum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickNote(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notes.size();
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
