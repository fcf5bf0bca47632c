/*
 * Binds the fragment's layout views into its fields and wires the validity icon's click back to
 * the fragment. The bind method looks up each view by resource id, casts it to the field's
 * declared type and stores it on the target, so every field is set before the fragment touches any
 * view. The unbind method nulls the same fields so the fragment holds no view references after the
 * view is gone. Both methods work on the target passed in and keep no state of their own.
 */
package com.quavivik.hjclass.activity.classhomepage;

import android.view.View;

import butterknife.ButterKnife;

import butterknife.internal.DebouncingOnClickListener;
import com.quavivik.hjclass.R;


public class HomePageToolFragment$$ViewBinder<T extends com.quavivik.hjclass.activity.classhomepage.HomePageToolFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T target) {
        // Releases every view reference that bind stored, the validity icon included. After this
        // runs, touching any of these fields on the fragment gives a NullPointerException.
        target.tvClassName = null;
        target.tvHeaderTeacherName = null;
        target.rivHeaderTeacherAvatar = null;
        target.tvValueDays2GraduateOrExam = null;
        target.tvKeyDays2GraduateOrExam = null;
        target.tvValidityPeriod = null;
        target.tvCourseServiceTitle = null;
        target.tvLearningToolsTitle = null;
        target.ctivTutor = null;
        target.tvNoneTutor = null;
        target.llModuleLearningTools = null;
        target.llContainerLearningTools = null;
        target.llModuleCourseServices = null;
        target.llContainerCourseServices = null;
        target.llContainerTips = null;
        target.llModuleTips = null;
        target.tvTipsTitle = null;
        target.loadingWidget = null;
        target.mValidityIconView = null;
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds the view and then casts
        // it to the field's type. The quoted text is only used in the error message if the id is
        // missing or the cast fails.
        View view;
        // findRequiredView fails at once if the layout lacks this id. So a layout that drops any
        // of these views breaks binding, not some later use of the field.
        view = finder.findRequiredView(source, R.id.tv_class_name_class_home_page_tool, "field 'tvClassName'");
        target.tvClassName = finder.castView(view, R.id.tv_class_name_class_home_page_tool, "field 'tvClassName'");
        view = finder.findRequiredView(source, R.id.tv_header_teacher_name_class_home_page_tool, "field 'tvHeaderTeacherName'");
        target.tvHeaderTeacherName = finder.castView(view, R.id.tv_header_teacher_name_class_home_page_tool, "field 'tvHeaderTeacherName'");
        view = finder.findRequiredView(source, R.id.riv_header_teacher_class_home_page_tool, "field 'rivHeaderTeacherAvatar'");
        target.rivHeaderTeacherAvatar = finder.castView(view, R.id.riv_header_teacher_class_home_page_tool, "field 'rivHeaderTeacherAvatar'");
        view = finder.findRequiredView(source, R.id.tv_days_to_graduate_or_exam_class_home_page_tool, "field 'tvValueDays2GraduateOrExam'");
        target.tvValueDays2GraduateOrExam = finder.castView(view, R.id.tv_days_to_graduate_or_exam_class_home_page_tool, "field 'tvValueDays2GraduateOrExam'");
        view = finder.findRequiredView(source, R.id.tv_exam_or_graduate_key_class_home_page_tool, "field 'tvKeyDays2GraduateOrExam'");
        target.tvKeyDays2GraduateOrExam = finder.castView(view, R.id.tv_exam_or_graduate_key_class_home_page_tool, "field 'tvKeyDays2GraduateOrExam'");
        view = finder.findRequiredView(source, R.id.tv_validity_period_class_home_page_tool, "field 'tvValidityPeriod'");
        target.tvValidityPeriod = finder.castView(view, R.id.tv_validity_period_class_home_page_tool, "field 'tvValidityPeriod'");
        view = finder.findRequiredView(source, R.id.tv_course_service_title_class_home_page, "field 'tvCourseServiceTitle'");
        target.tvCourseServiceTitle = finder.castView(view, R.id.tv_course_service_title_class_home_page, "field 'tvCourseServiceTitle'");
        view = finder.findRequiredView(source, R.id.tv_learning_tools_title_class_home_page, "field 'tvLearningToolsTitle'");
        target.tvLearningToolsTitle = finder.castView(view, R.id.tv_learning_tools_title_class_home_page, "field 'tvLearningToolsTitle'");
        view = finder.findRequiredView(source, R.id.ctiv_tutor_class_home_page_tool, "field 'ctivTutor'");
        target.ctivTutor = finder.castView(view, R.id.ctiv_tutor_class_home_page_tool, "field 'ctivTutor'");
        view = finder.findRequiredView(source, R.id.tv_tutor_none_class_home_page_tool, "field 'tvNoneTutor'");
        target.tvNoneTutor = finder.castView(view, R.id.tv_tutor_none_class_home_page_tool, "field 'tvNoneTutor'");
        view = finder.findRequiredView(source, R.id.ll_learning_tools_module_class_home_page, "field 'llModuleLearningTools'");
        target.llModuleLearningTools = finder.castView(view, R.id.ll_learning_tools_module_class_home_page, "field 'llModuleLearningTools'");
        view = finder.findRequiredView(source, R.id.ll_learning_tools_container_class_home_page, "field 'llContainerLearningTools'");
        target.llContainerLearningTools = finder.castView(view, R.id.ll_learning_tools_container_class_home_page, "field 'llContainerLearningTools'");
        view = finder.findRequiredView(source, R.id.ll_course_service_module_class_home_page, "field 'llModuleCourseServices'");
        target.llModuleCourseServices = finder.castView(view, R.id.ll_course_service_module_class_home_page, "field 'llModuleCourseServices'");
        view = finder.findRequiredView(source, R.id.ll_course_services_container_class_home_page, "field 'llContainerCourseServices'");
        target.llContainerCourseServices = finder.castView(view, R.id.ll_course_services_container_class_home_page, "field 'llContainerCourseServices'");
        view = finder.findRequiredView(source, R.id.ll_tips_container_class_home_page, "field 'llContainerTips'");
        target.llContainerTips = finder.castView(view, R.id.ll_tips_container_class_home_page, "field 'llContainerTips'");
        view = finder.findRequiredView(source, R.id.ll_tips_module_class_home_page, "field 'llModuleTips'");
        target.llModuleTips = finder.castView(view, R.id.ll_tips_module_class_home_page, "field 'llModuleTips'");
        view = finder.findRequiredView(source, R.id.tv_tips_class_home_page, "field 'tvTipsTitle'");
        target.tvTipsTitle = finder.castView(view, R.id.tv_tips_class_home_page, "field 'tvTipsTitle'");
        view = finder.findRequiredView(source, R.id.loadingView_class_home_page, "field 'loadingWidget'");
        target.loadingWidget = finder.castView(view, R.id.loadingView_class_home_page, "field 'loadingWidget'");
        // The validity icon field is declared as a plain View, so it is stored without a cast. The
        // same lookup also serves the click binding, which is why the description names both the
        // field and clickValidityIcon.
        view = finder.findRequiredView(source, R.id.iv_validity_icon, "field 'mValidityIconView' and method 'clickValidityIcon'");
        target.mValidityIconView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession. Rapid
        // taps on the icon therefore open the validity info once rather than several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickValidityIcon();
            }
        });
    }
}
