/*
 * Binds a list of class recommendations to RecyclerView rows: each row inflates
 * item_my_courses_card as a MyCoursesCardItem and receives its item plus a flag that is true only
 * for position 0. The adapter keeps the list reference it was given, so getRecommendList returns
 * the very list it reads from.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.LayoutInflater;

import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;
import com.quavivik.hjclass.widgets.learningcard.MyCoursesCardItem;

import java.util.List;

/** The "my courses" card's rows: each class a MyCoursesCardItem (its next lesson and what to do); the first one guides. */
public class CourseRecommendAdapter extends RecyclerView.Adapter<CourseRecommendAdapter.Holder> {

    private final List<StudyMyCoursesBean.ClassRecommendListItem> recommendList;

    public CourseRecommendAdapter(List<StudyMyCoursesBean.ClassRecommendListItem> recommendList) {
        this.recommendList = recommendList;
    }

    public List<StudyMyCoursesBean.ClassRecommendListItem> getRecommendList() {
        return recommendList;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return recommendList == null ? 0 : recommendList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast relies on the layout's root being a MyCoursesCardItem; onBindViewHolder casts
        // itemView back the same way.
        return new Holder((MyCoursesCardItem) LayoutInflater.from(parent.getContext())
                .inflate(com.quavivik.hjclass.R.layout.item_my_courses_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((MyCoursesCardItem) holder.itemView).setData(recommendList.get(position), position == 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(MyCoursesCardItem view) {
            super(view);
        }
    }
}
