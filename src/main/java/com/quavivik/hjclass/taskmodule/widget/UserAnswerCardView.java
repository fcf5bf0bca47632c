/*
 * Wraps an inflated answer layout in a small card. The constructor binds its text view, setAnswer
 * writes the text and returns the card for chaining, and getView returns the root for a container
 * to attach.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;


public class UserAnswerCardView {
  @Bind(R.id.content_text)
  TextView contentText;

  private Context context;
  private View view;

  public UserAnswerCardView(Context context) {
    this.context = context;
    view = LayoutInflater.from(context).inflate(R.layout.widget_user_answer_view, null);
    ButterKnife.bind(this, view);
  }

  public UserAnswerCardView setAnswer(String answer) {
    contentText.setText(answer);
    return this;
  }

  public View getView() {
    return view;
  }
}
