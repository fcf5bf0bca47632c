package o;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;

import java.util.List;

/** The "my courses" card's rows: each class with its next lesson and download progress. */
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
        return recommendList == null ? 0 : recommendList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StudyMyCoursesBean.ClassRecommendListItem item = recommendList.get(position);
        StringBuilder text = new StringBuilder(String.valueOf(item.getClassName()));
        StudyMyCoursesBean.Lesson lesson = item.getLesson();
        if (lesson != null) {
            text.append(" · ").append(lesson.getLessonName());
            if (lesson.getProgress() > 0) {
                text.append(" ").append(lesson.getProgress()).append('%');
            }
        }
        ((TextView) holder.itemView).setText(text);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
