/*
 * Fills a row from one KidsLesson on each bind and resets every field first, so a recycled row
 * keeps nothing of its last lesson. The stars are hidden first. Only entries in the lesson's star
 * list with a type of 1 to 3 are then shown.
 */
package com.quavivik.hjclass.kids.finish_lesson;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.KidsLessonResponse;

import o.TimeRangeUtils;

/**
 * A kids lesson row: name, time, teacher, tip and the three stars (handout, live lesson, homework
 * review) as far as they are earned; the selected row is highlighted.
 */
public class KidsLessonItemView extends LinearLayout {
    private final TextView name;
    private final TextView time;
    private final TextView teacher;
    private final TextView tip;
    private final TextView[] stars = new TextView[3];
    private String classId;

    public KidsLessonItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_kids_lesson, this);
        name = (TextView) findViewById(R.id.tv_kids_lesson_name);
        time = (TextView) findViewById(R.id.tv_kids_lesson_time);
        teacher = (TextView) findViewById(R.id.tv_kids_lesson_teacher);
        tip = (TextView) findViewById(R.id.tv_kids_lesson_tip);
        stars[0] = (TextView) findViewById(R.id.tv_kids_lesson_star_handout);
        stars[1] = (TextView) findViewById(R.id.tv_kids_lesson_star_live);
        stars[2] = (TextView) findViewById(R.id.tv_kids_lesson_star_homework);
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setSelectedState(boolean selected) {
        setSelected(selected);
        // Sets the view's selected state and switches the background between a light tint and
        // white.
        setBackgroundColor(selected ? Color.parseColor("#E8F5E8") : Color.WHITE);
    }

    public void bind(KidsLessonResponse.KidsLesson lesson) {
        name.setText(lesson.lessonName);
        // Without a begin time the time line is blanked instead of formatted.
        time.setText(TextUtils.isEmpty(lesson.beginTime) ? "" : TimeRangeUtils.formatTimeRange(lesson.beginTime, lesson.endTime, true));
        teacher.setText(lesson.teacherInfo == null ? "" : lesson.teacherInfo.teacherName);
        tip.setText(lesson.tip);
        tip.setVisibility(TextUtils.isEmpty(lesson.tip) ? GONE : VISIBLE);
        // All three stars start hidden, so a lesson with no star list shows none.
        for (TextView star : stars) {
            star.setVisibility(GONE);
        }
        if (lesson.stars == null) {
            return;
        }
        for (KidsLessonResponse.StarStatus status : lesson.stars) {
            // Types outside 1 to 3 and entries with status 3 are skipped, so their star stays
            // hidden.
            if (status.starType < 1 || status.starType > 3 || status.starStatus == 3) {
                continue;
            }
            // The type maps to the array slot as type minus one: type 2 with status 2 shows the
            // live-lesson star enabled in amber, while any other status that gets this far shows
            // it disabled in gray.
            TextView star = stars[status.starType - 1];
            star.setVisibility(VISIBLE);
            star.setEnabled(status.starStatus == 2);
            star.setTextColor(Color.parseColor(status.starStatus == 2 ? "#FFC107" : "#CCCCCC"));
        }
    }
}
