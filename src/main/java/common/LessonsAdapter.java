/*
 * Lists the free lessons of an experience class, taking each row's state text from progress pushed
 * in through updateProgress and falling back to the stored status from DownloadStatusManager when
 * no update has arrived for that lesson. Both setLessons and updateProgress redraw the whole list.
 * Taps on the state text are not handled here; they are forwarded as messages to the handler given
 * at construction, and the screen acts on them.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.experience.ExperienceIntroActivity;
import com.quavivik.hjclass.adapter.model.ExperienceLessonEntity.ExperienceClassIndexLessonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The free lessons of an experience class: name, learned mark and the lesson's download state.
 * The state button posts ExperienceIntroActivity.ACTION_CLICK_LESSON_ITEM (lesson id in arg1, the
 * download path in obj) to the screen's handler.
 */
public class LessonsAdapter extends BaseAdapter {
    private final Context context;
    private final String classId;
    private final Handler handler;
    /**
     * Starts out empty so getCount works when the constructor gets null; setLessons likewise
     * replaces null with an empty list.
     */
    private List<ExperienceClassIndexLessonBean> lessons = new ArrayList<>();
    /** Download status and percent by lesson id, as the download service last told. */
    private final Map<String, int[]> progress = new HashMap<>();

    public LessonsAdapter(Context context, String classId, List<ExperienceClassIndexLessonBean> lessons, Handler handler) {
        this.context = context;
        this.classId = classId;
        this.handler = handler;
        if (lessons != null) {
            this.lessons = lessons;
        }
    }

    public void setLessons(List<ExperienceClassIndexLessonBean> list) {
        lessons = list != null ? list : new ArrayList<ExperienceClassIndexLessonBean>();
        notifyDataSetChanged();
    }

    public List<ExperienceClassIndexLessonBean> getLessons() {
        return lessons;
    }

    public void updateProgress(String lessonId, int status, int percent) {
        // Replaces any earlier pair for the lesson. Nothing here removes entries, so a pushed pair
        // keeps taking priority over the stored status until it is overwritten.
        progress.put(lessonId, new int[]{status, percent});
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < lessons.size() ? lessons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_experience_lesson, parent, false);
        final ExperienceClassIndexLessonBean lesson = lessons.get(position);
        ((TextView) v.findViewById(R.id.tv_experience_lesson_name)).setText(lesson.lesson_name);
        v.findViewById(R.id.tv_experience_lesson_learned).setVisibility(lesson.is_learned ? View.VISIBLE : View.GONE);
        TextView state = (TextView) v.findViewById(R.id.tv_experience_lesson_state);
        // The map is keyed by the lesson id as text, so updateProgress must be called with the
        // same text form of the id.
        int[] p = progress.get(String.valueOf(lesson.lesson_id));
        int status = p != null ? p[0] : DownloadStatusManager.getDownloadStatus(context, classId, String.valueOf(lesson.lesson_id));
        if (status == DownloadService.STATUS_SUCCESS) {
            state.setText(R.string.experience_lesson_play);
        } else if (status == DownloadService.STATUS_RUNNING || status == DownloadService.STATUS_QUEUED) {
            // The percent is 0 when the status came from the stored lookup, because only
            // updateProgress supplies a percent.
            state.setText(context.getString(R.string.experience_lesson_downloading, p != null ? p[1] : 0));
        } else if (status == DownloadService.STATUS_PAUSED) {
            state.setText(R.string.experience_lesson_paused);
        } else {
            // Any other status, including failed and unknown codes, offers a download.
            state.setText(R.string.btn_download);
        }
        // A new listener is set on every bind because a recycled row would otherwise still send
        // the previous lesson's id and path.
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = handler.obtainMessage(ExperienceIntroActivity.ACTION_CLICK_LESSON_ITEM);
                msg.arg1 = lesson.lesson_id;
                msg.obj = lesson.lesson_download_path;
                handler.sendMessage(msg);
            }
        });
        return v;
    }
}
