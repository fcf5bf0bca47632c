/*
 * Connects the eight bound fields of SpokenMultiTrainingRankView to views found by id in the
 * source: the overall score text, three progress bars and three score texts for accuracy, fluency
 * and integrity, and the title text. Each lookup uses findRequiredView, so a missing id stops
 * binding with an error that names the field, and castView then converts the view to the field's
 * type. unbind sets all eight fields back to null.
 */
package com.quavivik.hjclass.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

public class SpokenMultiTrainingRankView$$ViewBinder<T extends SpokenMultiTrainingRankView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.score_text, "field 'scoreText'");
    target.scoreText = finder.castView(view, R.id.score_text, "field 'scoreText'");
    
    view = finder.findRequiredView(source, R.id.accuracy_progress, "field 'accuracyProgress'");
    target.accuracyProgress = finder.castView(view, R.id.accuracy_progress, "field 'accuracyProgress'");
    
    view = finder.findRequiredView(source, R.id.fluency_progress, "field 'fluencyProgress'");
    target.fluencyProgress = finder.castView(view, R.id.fluency_progress, "field 'fluencyProgress'");
    
    view = finder.findRequiredView(source, R.id.integrity_progress, "field 'integrityProgress'");
    target.integrityProgress = finder.castView(view, R.id.integrity_progress, "field 'integrityProgress'");
    
    view = finder.findRequiredView(source, R.id.accuracy_score_text, "field 'accuracyScoreText'");
    target.accuracyScoreText = finder.castView(view, R.id.accuracy_score_text, "field 'accuracyScoreText'");
    
    view = finder.findRequiredView(source, R.id.fluency_score_text, "field 'fluencyScoreText'");
    target.fluencyScoreText = finder.castView(view, R.id.fluency_score_text, "field 'fluencyScoreText'");
    
    view = finder.findRequiredView(source, R.id.integrity_score_text, "field 'integrityScoreText'");
    target.integrityScoreText = finder.castView(view, R.id.integrity_score_text, "field 'integrityScoreText'");
    
    // The titleText field is bound to the view with id finished_text, not to an id that matches
    // the field's name.
    view = finder.findRequiredView(source, R.id.finished_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.finished_text, "field 'titleText'");
  }

  /**
   * After this, the view's setters would hit null fields until it is bound again.
   */
  @Override public void unbind(T target) {
    target.scoreText = null;
    target.accuracyProgress = null;
    target.fluencyProgress = null;
    target.integrityProgress = null;
    target.accuracyScoreText = null;
    target.fluencyScoreText = null;
    target.integrityScoreText = null;
    target.titleText = null;
  }
}
