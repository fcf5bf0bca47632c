/*
 * Wires the views of the lesson detail tab layout into a DetailFragment and routes four of their
 * clicks to the fragment's handler methods. bind finds each view id under source and stores it in
 * the matching target field, casting where the field is narrower than View. It also attaches
 * debounced click listeners. unbind clears the same twenty fields. ButterKnife.bind calls bind, so
 * every id used here must exist in the inflated layout or binding fails before any fragment code
 * runs.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by DetailFragment so bind and unbind can assign its package-private fields
 * directly.
 */
public class DetailFragment$$ViewBinder<T extends DetailFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView throws when an id is absent from source, and castView throws when the view
     * is not of the field's type; the quoted description names the field or method in that error.
     * The local view is reused for every lookup, so each listener is attached right after its
     * lookup and before the next reassignment.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_lesson_title, "field 'lessonTitleView'");
        target.lessonTitleView = finder.castView(view, R.id.tv_lesson_title, "field 'lessonTitleView'");
        view = finder.findRequiredView(source, R.id.tv_lesson_knowledge, "field 'lessonKnowledgeView'");
        target.lessonKnowledgeView = finder.castView(view, R.id.tv_lesson_knowledge, "field 'lessonKnowledgeView'");
        view = finder.findRequiredView(source, R.id.tv_learning_count, "field 'learningCountView'");
        target.learningCountView = finder.castView(view, R.id.tv_learning_count, "field 'learningCountView'");
        view = finder.findRequiredView(source, R.id.rv_question, "field 'questionRecyclerView'");
        target.questionRecyclerView = finder.castView(view, R.id.rv_question, "field 'questionRecyclerView'");
        view = finder.findRequiredView(source, R.id.ll_empty_question, "field 'questionEmptyView'");
        // Fields typed as plain View take the found view without a cast.
        target.questionEmptyView = view;
        // This view is both stored and given a click listener, so its description names the field
        // and the method.
        view = finder.findRequiredView(source, R.id.ll_more_question, "field 'questionMoreView' and method 'clickMoreQuestion'");
        target.questionMoreView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, so
        // one quick double tap does not start the screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickMoreQuestion();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_question_empty_text, "field 'questionEmptyText'");
        target.questionEmptyText = finder.castView(view, R.id.tv_question_empty_text, "field 'questionEmptyText'");
        view = finder.findRequiredView(source, R.id.rv_note, "field 'noteRecyclerView'");
        target.noteRecyclerView = finder.castView(view, R.id.rv_note, "field 'noteRecyclerView'");
        view = finder.findRequiredView(source, R.id.ll_empty_note, "field 'noteEmptyView'");
        target.noteEmptyView = view;
        view = finder.findRequiredView(source, R.id.ll_more_note, "field 'noteMoreView' and method 'clickMoreNote'");
        target.noteMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.clickMoreNote();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_note_empty_text, "field 'noteEmptyText'");
        target.noteEmptyText = finder.castView(view, R.id.tv_note_empty_text, "field 'noteEmptyText'");
        view = finder.findRequiredView(source, R.id.avatar_layout, "field 'avatarLayout'");
        target.avatarLayout = finder.castView(view, R.id.avatar_layout, "field 'avatarLayout'");
        view = finder.findRequiredView(source, R.id.consolidate_content, "field 'consolidateGroupView'");
        target.consolidateGroupView = finder.castView(view, R.id.consolidate_content, "field 'consolidateGroupView'");
        view = finder.findRequiredView(source, R.id.ll_question_container, "field 'questionContainer'");
        target.questionContainer = view;
        view = finder.findRequiredView(source, R.id.ll_note_container, "field 'noteContainer'");
        target.noteContainer = view;
        view = finder.findRequiredView(source, R.id.ll_consolidate_container, "field 'consolidateContainer'");
        target.consolidateContainer = view;
        view = finder.findRequiredView(source, R.id.ll_end, "field 'endLayout'");
        target.endLayout = view;
        view = finder.findRequiredView(source, R.id.ll_content_container, "field 'contentContainer'");
        target.contentContainer = finder.castView(view, R.id.ll_content_container, "field 'contentContainer'");
        view = finder.findRequiredView(source, R.id.container_go_batch_download, "field 'containerDownload'");
        target.containerDownload = finder.castView(view, R.id.container_go_batch_download, "field 'containerDownload'");
        view = finder.findRequiredView(source, R.id.iv_note_loading, "field 'noteLoadingView'");
        target.noteLoadingView = view;
        // The add-note and add-question views only get listeners and are not kept in any field, so
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.ll_goto_note, "method 'gotoAddNote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.gotoAddNote();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_goto_question, "method 'gotoAddQuestion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.gotoAddQuestion();
            }
        });
    }

    /**
     * Nulls every field bind assigned so the fragment no longer holds the old view tree; the click
     * listeners set by bind are left on the views.
     */
    @Override public void unbind(T target) {
        target.lessonTitleView = null;
        target.lessonKnowledgeView = null;
        target.learningCountView = null;
        target.questionRecyclerView = null;
        target.questionEmptyView = null;
        target.questionMoreView = null;
        target.questionEmptyText = null;
        target.noteRecyclerView = null;
        target.noteEmptyView = null;
        target.noteMoreView = null;
        target.noteEmptyText = null;
        target.avatarLayout = null;
        target.consolidateGroupView = null;
        target.questionContainer = null;
        target.noteContainer = null;
        target.consolidateContainer = null;
        target.endLayout = null;
        target.contentContainer = null;
        target.containerDownload = null;
        target.noteLoadingView = null;
    }
}
