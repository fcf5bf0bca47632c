/*
 * Fragment that shows the details of a class in four sections. onCreateView inflates the layout,
 * finds the views, then reads a ClassModel from its arguments under "class_model" and fills the
 * sections only when class_detail is present. Each section is shown only when its data exists; the
 * lesson-count section also needs a count above zero. The adjustScroll and setShowPosction
 * overrides do nothing.
 */
package com.quavivik.hjclass.activity.intro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;

public class ClassExperienceIntroInfoFragment extends BaseIntroFragment {
    private LinearLayout infoLayout;

    private TextView description, suitObject, teachArrangement, otherTip;

    private LinearLayout classIntroHomePlanLayout, classIntroHomeTeachObjectLayout, classIntroHomeArangementLayout, classIntroHomeOtherLayout;

    private View fragmentClassIntroInfoEmpty1, fragmentClassIntroInfoEmpty2, fragmentClassIntroInfoEmpty3;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_class_intro_info, container, false);
        // Stores the empty_view in the root field inherited from BaseIntroFragment.
        root = view.findViewById(R.id.empty_view);
        infoLayout = (LinearLayout) view.findViewById(R.id.class_info_layout);
        description = (TextView) view.findViewById(R.id.class_intro_home_plan_description);
        suitObject = (TextView) view.findViewById(R.id.class_intro_home_teach_object_description);
        teachArrangement = (TextView) view.findViewById(R.id.class_intro_home_arangement_description);
        otherTip = (TextView) view.findViewById(R.id.class_intro_home_other_description);
        classIntroHomePlanLayout = (LinearLayout) view.findViewById(R.id.class_intro_home_plan_layout);
        classIntroHomeTeachObjectLayout = (LinearLayout) view.findViewById(R.id.class_intro_home_teach_object_layout);
        classIntroHomeArangementLayout = (LinearLayout) view.findViewById(R.id.class_intro_home_arangement_layout);
        classIntroHomeOtherLayout = (LinearLayout) view.findViewById(R.id.class_intro_home_other_layout);

        fragmentClassIntroInfoEmpty3 = view.findViewById(R.id.fragment_class_intro_info_empty3);
        fragmentClassIntroInfoEmpty2 = view.findViewById(R.id.fragment_class_intro_info_empty2);
        fragmentClassIntroInfoEmpty1 = view.findViewById(R.id.fragment_class_intro_info_empty1);

        // The arguments are set by the activity's showInfo; with no arguments or no class_detail,
        // the views keep their layout defaults.
        final Bundle bundle = getArguments();
        if (null != bundle) {
            ClassModel model = (ClassModel) bundle.get("class_model");
            if (model != null && model.content != null && model.content.class_detail != null)
                initDatas(model);
        }
        return view;
    }

    private void initDatas(ClassModel classModel){

        // A count of 0 or less hides the plan section and its paired empty1 view; a count of 12 is
        // formatted into the tip1 string and shown.
        if (classModel.content.class_detail.total_lesson_num <= 0) {
            fragmentClassIntroInfoEmpty1.setVisibility(View.GONE);
            classIntroHomePlanLayout.setVisibility(View.GONE);
        } else {
            fragmentClassIntroInfoEmpty1.setVisibility(View.VISIBLE);
            classIntroHomePlanLayout.setVisibility(View.VISIBLE);
            description.setText(String.format(getResources().getString(R.string.class_experience_intro_info_fragment_tip1), classModel.content.class_detail.total_lesson_num));
        }

        // An empty or null class_course_applicable hides the teach-object section and its paired
        // empty2 view.
        if (TextUtils.isEmpty(classModel.content.class_detail.class_course_applicable)) {
            fragmentClassIntroInfoEmpty2.setVisibility(View.GONE);
            classIntroHomeTeachObjectLayout.setVisibility(View.GONE);
        } else {
            fragmentClassIntroInfoEmpty2.setVisibility(View.VISIBLE);
            classIntroHomeTeachObjectLayout.setVisibility(View.VISIBLE);
            suitObject.setText(classModel.content.class_detail.class_course_applicable);
        }

        // The teaching objective text fills the arrangement section, which is paired with the
        // empty3 view.
        if (TextUtils.isEmpty(classModel.content.class_detail.class_teaching_objective)) {
            fragmentClassIntroInfoEmpty3.setVisibility(View.GONE);
            classIntroHomeArangementLayout.setVisibility(View.GONE);
        } else {
            fragmentClassIntroInfoEmpty3.setVisibility(View.VISIBLE);
            classIntroHomeArangementLayout.setVisibility(View.VISIBLE);
            teachArrangement.setText(classModel.content.class_detail.class_teaching_objective);
        }

        // teacher_name fills the "other" section; unlike the three sections above, this one has no
        // paired view to toggle.
        if (TextUtils.isEmpty(classModel.content.class_detail.teacher_name)) {
            classIntroHomeOtherLayout.setVisibility(View.GONE);
        } else {
            classIntroHomeOtherLayout.setVisibility(View.VISIBLE);
            otherTip.setText(classModel.content.class_detail.teacher_name);
        }
    }

    /**
     * Does nothing here; the override exists only to satisfy BaseIntroFragment.
     */
    @Override
    public void adjustScroll(int scrollHeight){

    }

    /**
     * Also a no-op; the position is ignored.
     */
    @Override
    public void setShowPosction(int pos){

    }

}
