package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.calendar.CalendarLessonListAdapter;
import com.quavivik.hjclass.network.model.ReservationClassItemBean;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The reserved live lessons of one class (CalendarLessonListFragment with a classId): the rows of
 * the calendar list without the class name, which every row shares.
 */
public class ClassLessonListAdapter extends CalendarLessonListAdapter {

    public ClassLessonListAdapter(List<ReservationClassItemBean> items, CompositeDisposable disposables,
                                  LiveLessonUtil.Callback callback, boolean withFooter, Context context,
                                  RecyclerView.LayoutManager layoutManager) {
        super(items, disposables, callback, withFooter, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View name = holder.itemView.findViewById(R.id.tv_live_class_name);
        if (name != null) {
            name.setVisibility(View.GONE);
        }
    }
}
