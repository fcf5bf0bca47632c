/*
 * Inflates the summary layout. When the arguments carry a full class model, it shows the tag line,
 * or hides it when the tag is empty, and adds one plain TextView for each trial lesson name. If
 * the arguments or any part of the model is missing, the bare layout is returned.
 */
package com.quavivik.hjclass.activity.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

/**
 * The summary page of a trial class (ClassExperienceIntroActivity): the class tags and the names
 * of its trial lessons, from the ClassModel under "class_model" in the arguments.
 */
public class ClassExperienceInfoSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_experience_summary, container, false);
        Bundle bundle = getArguments();
        ClassModel model = bundle == null ? null : (ClassModel) bundle.getSerializable(ClassExperienceIntroActivity.DEFAULT_CLASS_MODE);
        // Any null on the way to class_detail leaves the layout unfilled instead of throwing.
        if (model == null || model.content == null || model.content.class_detail == null) {
            return view;
        }
        ClassModel.ClassDetail detail = model.content.class_detail;
        TextView tags = (TextView) view.findViewById(R.id.class_experience_summary_tags);
        if (TextUtils.isEmpty(detail.class_tag)) {
            tags.setVisibility(View.GONE);
        } else {
            tags.setText(detail.class_tag);
        }
        LinearLayout lessons = (LinearLayout) view.findViewById(R.id.class_experience_summary_lessons);
        // Rows follow the list's order; a null or empty list adds none.
        if (detail.class_auditions != null) {
            for (ClassModel.AuditionClassInfo lesson : detail.class_auditions) {
                // Rows are made in code with the default TextView style, not from a layout.
                TextView row = new TextView(getActivity());
                row.setText(lesson.lesson_name);
                lessons.addView(row);
            }
        }
        return view;
    }
}
