/*
 * Bottom bar for the pre-test screen with two modes: a two-button row with skip and test buttons,
 * and a one-button row with a set-plan button. The show methods switch rows and, when asked, play
 * one shared animation resource on the buttons; the click methods forward taps to the optional
 * Callback. Views are bound by ButterKnife from an inflated child layout, which is then added to
 * this LinearLayout.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import butterknife.OnClick;

public class PreTestBottomBar extends LinearLayout {
  @Bind(R.id.two_btn_layout)
  View twoBtnLayout;
  @Bind(R.id.one_btn_layout)
  View oneBtnLayout;
  @Bind(R.id.skip_btn)
  View skipBtn;
  @Bind(R.id.test_btn)
  View testBtn;
  @Bind(R.id.set_plan_btn)
  View setPlanBtn;

  private View contentView;
  private Callback callback;

  public PreTestBottomBar(Context context) {
    super(context);
    initView();
  }

  public PreTestBottomBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PreTestBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public PreTestBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  private void initView() {
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_pre_test_bottom_bar, null);
    // Binding needs the inflated tree, so it must come before any use of the bound fields; addView
    // then places that tree inside this bar with default layout params, since it was inflated
    // without a parent.
    ButterKnife.bind(this, contentView);
    addView(contentView);
  }

  /**
   * Switches to the one-button row. When animating, once setPlanBtn is VISIBLE a later animated
   * call returns at once and leaves animationFollowView untouched. Otherwise the button becomes
   * visible as the animation starts, and when it ends animationFollowView fades from alpha 0 to 1
   * over 500 ms. Without animation, the follow view is only made visible, and only if it is
   * non-null.
   */
  public void showOneButtonAnimated(boolean animate, final View animationFollowView) {
    twoBtnLayout.setVisibility(GONE);
    oneBtnLayout.setVisibility(VISIBLE);

    if (animate) {
      if (setPlanBtn.getVisibility() == VISIBLE) return;
      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_pre_test_bottom_bar);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          setPlanBtn.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          animationFollowView.setAlpha(0);
          animationFollowView.setVisibility(VISIBLE);
          animationFollowView.animate().alpha(1).setDuration(500).start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      setPlanBtn.startAnimation(anim);
    } else {
      if (animationFollowView != null) animationFollowView.setVisibility(VISIBLE);
    }
  }

  /**
   * Switches to the two-button row. The animated path runs only while both buttons are hidden,
   * then chains two runs of the same animation: the skip button shows and animates first, and the
   * test button starts only when the skip animation ends. Without animation only the rows swap,
   * and the buttons' own visibility is left unchanged.
   */
  public void showTwoButtonsAnimated(boolean animate) {
    twoBtnLayout.setVisibility(VISIBLE);
    oneBtnLayout.setVisibility(GONE);

    if (animate) {
      if (skipBtn.getVisibility() == VISIBLE || testBtn.getVisibility() == VISIBLE) return;

      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_pre_test_bottom_bar);
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          skipBtn.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Loaded again so that testBtn runs its own Animation instance instead of sharing
          // skipBtn's.
          Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_pre_test_bottom_bar);
          anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
              testBtn.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });
          testBtn.startAnimation(anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      skipBtn.startAnimation(anim);
    }
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  /**
   * Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
   */
  public void hide() {
    setVisibility(GONE);
  }

  @OnClick(R.id.skip_btn)
  public void clickSkipTestAndSetPlan() {
    // Taps made before setCallback, or after it was given null, are ignored.
    if (callback != null) callback.skipTestAndSetPlan();
  }

  @OnClick(R.id.test_btn)
  public void clickDoTest() {
    if (callback != null) callback.doTest();
  }

  @OnClick(R.id.set_plan_btn)
  public void clickSetPlan() {
    if (callback != null) callback.setPlan();
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Receives the three button taps: skipTestAndSetPlan from the skip button, doTest from the test
   * button and setPlan from the set-plan button.
   */
  public interface Callback {
    void skipTestAndSetPlan();

    void doTest();

    void setPlan();
  }
}
