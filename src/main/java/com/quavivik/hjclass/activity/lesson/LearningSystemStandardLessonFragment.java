/*
 * Shows the standard schedule as a fragment of the lesson list screen. Its factory method stores
 * the lesson type 2 and the class values as arguments. Its view adds a top section with a button
 * that asks the hosting activity to switch to the intelligent schedule. That section is hidden
 * while the class has not begun and is shown again once lesson data arrives for an open class.
 */
package com.quavivik.hjclass.activity.lesson;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemLessonBean;

import o.FragmentAnimUtils;
import o.LessonSwitchListener;

/**
 * description: 标准课表显示
 */

public class LearningSystemStandardLessonFragment extends LearningSystemLessonFragment {
    /**
     * The activity looks the fragment up by this tag, so it must differ from the intelligent
     * fragment's tag.
     */
    public static final String TAG = LearningSystemStandardLessonFragment.class.getSimpleName();
    private View syllabusStandardTop;
    private ImageView btnGotoSyllabusIntelligent;

    public static LearningSystemStandardLessonFragment newInstance(String classId, String className,
                                                                   String lessonId,
                                                                   boolean classIsOpen,
                                                                   boolean classIsLeave) {
        LearningSystemStandardLessonFragment fragment = new LearningSystemStandardLessonFragment();
        Bundle arguments = new Bundle();
        // 2 is the lesson type this factory gives to the standard schedule. The keys below are the
        // ones this factory stores.
        arguments.putInt("lesson_type", 2);
        arguments.putString("classId", classId);
        arguments.putString("className", className);
        arguments.putString("lessonId", lessonId);
        arguments.putBoolean("class_is_open", classIsOpen);
        arguments.putBoolean("class_is_leave", classIsLeave);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_system_standard_lesson, container, false);
        // Renders the view in a hardware layer, which helps the animation from onCreateAnimation
        // run smoothly.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        syllabusStandardTop = view.findViewById(R.id.syllabus_standard_top);

        btnGotoSyllabusIntelligent = (ImageView) view.findViewById(R.id.btn_goto_syllabus_intelligent);
        btnGotoSyllabusIntelligent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The check is false when the fragment is detached, because getActivity then
                // returns null, or when the host does not implement LessonSwitchListener. In that
                // case nothing happens and no statistics event is sent.
                if (activity instanceof LessonSwitchListener) {
                    ((LessonSwitchListener) activity).switchToIntelligentLesson();
                    statisticsEvent("class_myClass_schedule_toUni");
                }
            }
        });

        // classIsOpen is inherited from the superclass. Before the class begins, the top section
        // with the switch button stays hidden.
        if (!classIsOpen) {
            syllabusStandardTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateChildView(LearningSystemLessonBean lessonBean) {
        // Ignores the bean's content. It only brings back the top section for open classes once
        // data has arrived.
        if (classIsOpen) {
            syllabusStandardTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns the same animation for every enter and exit, lasting 500 ms, whatever transit
        // and nextAnim are.
        return FragmentAnimUtils.createAnimation(4, enter, 500L);
    }
}
