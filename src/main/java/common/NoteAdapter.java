/*
 * Shows a lesson's notes as cards through LessonCardAdapter. bind fills each card's writer, text
 * and like count from one note, and a tapped card's note goes to the listener given at
 * construction.
 */
package common;

import com.quavivik.hjclass.network.model.NoteResultBean;

import java.util.List;

/** A lesson's notes as cards (writer, note, likes); a tap on one goes to the listener. */
public class NoteAdapter extends LessonCardAdapter<NoteResultBean.NoteBean> {

    public interface NoteListener {
        void clickNote(NoteResultBean.NoteBean bean);
    }

    private final NoteListener listener;

    public NoteAdapter(List<NoteResultBean.NoteBean> items, NoteListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(Holder holder, NoteResultBean.NoteBean bean) {
        holder.name.setText(bean.userName);
        holder.content.setText(bean.noteContent);
        holder.count.setText(bean.digNum);
    }

    @Override
    protected void onCardClick(NoteResultBean.NoteBean bean) {
        // A null listener is allowed, and taps are then ignored.
        if (listener != null) {
            listener.clickNote(bean);
        }
    }
}
