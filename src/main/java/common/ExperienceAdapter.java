/*
 * Lists experience classes: setData copies the given list into the adapter's own list and redraws.
 * Each row shows the class name, the summary and a formatted learner-count line.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ExperienceIndexModel;

import java.util.ArrayList;
import java.util.List;

/** The free experience classes of ExperienceIndexActivity: name, summary and learners. */
public class ExperienceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list. Later changes to the caller's list are not shown until setData
     * is called again.
     */
    private final List<ExperienceIndexModel> data = new ArrayList<>();

    public ExperienceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ExperienceIndexModel> list) {
        data.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; every text is set again below, so no value from its
        // earlier item remains.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_experience_index, parent, false);
        // A null student_count is shown as "0" in the formatted learner string.
        ExperienceIndexModel m = data.get(position);
        ((TextView) v.findViewById(R.id.tv_experience_index_name)).setText(m.class_name);
        ((TextView) v.findViewById(R.id.tv_experience_index_summary)).setText(m.summary);
        ((TextView) v.findViewById(R.id.tv_experience_index_students)).setText(
                context.getString(R.string.experience_index_students, m.student_count == null ? "0" : m.student_count));
        return v;
    }
}
