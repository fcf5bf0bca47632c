/*
 * Shrinks a view by animating scaleX and scaleY together from 1 to a chosen scale. initAnimation
 * must run first: it builds both ObjectAnimators, joins them in one AnimatorSet and attaches
 * listeners. executeAnimation then starts the set and seeks to currentTime. Pause saves the X
 * animator's play time and cancels, and resume restarts and seeks back to that time; both take the
 * set's listeners off meanwhile so these steps are not reported as an end or a new start.
 */
package com.quavivik.ocs.animation.anims;

import java.util.ArrayList;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.quavivik.ocs.animation.interfaces.IAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * @ClassName: ZoomOutAnimation
 * @Description: 缩小动画
 * 支持暂停，停止和恢复
 */
public class ZoomOutAnimation extends BaseAnimation implements IAnimation {

    /**
     * X轴方向扩展对象
     */
    private ObjectAnimator scaleXAnim = null;

    /**
     * Y轴方向扩展对象
     */
    private ObjectAnimator scaleYAnim = null;

    /**
     * 缩放比率
     */
    private float scale = 0;

    /**
     * 组合动画
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    public ZoomOutAnimation() {

    }

    /**
     * 初始化缩小动画
     *
     * @param scale 缩放的比率 [0,1]
     *              注：scale数值越小缩放越小
     */
    public ZoomOutAnimation(float scale) {
        this();
        // Left at 0 by the no-argument constructor, so the view would shrink to nothing.
        this.scale = scale;
    }

    /**
     * 初始化动画
     */
    @Override
    public void initAnimation() {
        // Both axes run from full size 1 down to scale, so 0.5 ends at half width and half height.
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{1, scale});
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{1, scale});
        scaleXAnim.setDuration(duration);
        scaleYAnim.setDuration(duration);
        animatorSet.play(scaleYAnim).with(scaleXAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        addListener();
    }

    /**
     * 执行逻辑
     */
    @Override
    public void executeAnimation() {
        animatorSet.start();
        // Seeking right after start lets a nonzero currentTime begin mid-way: with duration 1000
        // and currentTime 250 the linear scale is already a quarter of the way from 1 to scale.
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }

    @Override
    public Animator getAnimator() {
        return animatorSet;
    }

    @Override
    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    @Override
    public void setCurrentPlayTime() {
        scaleXAnim.setCurrentPlayTime(currentTime);
        scaleYAnim.setCurrentPlayTime(currentTime);
    }


    /**
     * 加监听
     */
    @Override
    public void addListener() {
        // A base animatorListener takes precedence; the ocsAnimationListener adapter is built only
        // when there is none, and it reports just start and completion.
        if (animatorSet != null && animatorListener != null) {
            animatorSet.addListener(animatorListener);
        } else {
            if (ocsAnimationListener != null) {
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ocsAnimationListener.onStart(ZoomOutAnimation.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ocsAnimationListener.onComplete(ZoomOutAnimation.this);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        }
    }

    /**
     * 暂停逻辑
     */
    @Override
    public void pause() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            isPaused = true;
            // The X animator's time stands for both axes, which share a duration and start
            // together.
            currentPlayTime = scaleXAnim.getCurrentPlayTime();
            // The set's cancel notifies its listeners of cancel and end, so they are removed
            // around it and restored afterwards.
            ArrayList<Animator.AnimatorListener> listeners = detachListeners();
            animatorSet.cancel();
            attachListeners(listeners);
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    /**
     * Copies the list before clearing so the saved listeners outlive removeAllListeners; returns
     * null when the set has none.
     */
    private ArrayList<Animator.AnimatorListener> detachListeners() {
        ArrayList<Animator.AnimatorListener> saved = animatorSet.getListeners() == null ? null
                : new ArrayList<Animator.AnimatorListener>(animatorSet.getListeners());
        animatorSet.removeAllListeners();
        return saved;
    }

    private void attachListeners(ArrayList<Animator.AnimatorListener> saved) {
        if (saved != null) {
            for (Animator.AnimatorListener listener : saved) {
                animatorSet.addListener(listener);
            }
        }
    }

    /**
     * 恢复逻辑
     */
    @Override
    public void resume() {
        // Needs an earlier pause and a stopped animator, so a repeated or unpaired resume does
        // nothing.
        if (scaleXAnim != null && isPaused && !scaleXAnim.isRunning()) {
            isPaused = false;
            // The set holds scaleXAnim after initAnimation but not after resetAnimation swaps in
            // new animators, in which case each axis is started on its own.
            if (animatorSet.getChildAnimations().contains(scaleXAnim)) {
                ArrayList<Animator.AnimatorListener> listeners = detachListeners();
                animatorSet.start();
                attachListeners(listeners);
            } else {
                scaleXAnim.start();
                scaleYAnim.start();
            }
            // Seeks to the saved time so the zoom continues where pause stopped instead of from
            // scale 1.
            scaleXAnim.setCurrentPlayTime(currentPlayTime);
            scaleYAnim.setCurrentPlayTime(currentPlayTime);
        }
    }

    /**
     * 停止逻辑
     */
    @Override
    public void cancel() {
        if (scaleXAnim != null && scaleXAnim.isRunning()) {
            scaleXAnim.cancel();
            scaleYAnim.cancel();
        }
    }

    @Override
    public void pauseAnimation() {
        pause();
    }

    @Override
    public void resumeAnimation() {
        resume();
    }

    @Override
    public void cancelAnimation() {
        cancel();
    }

    @Override
    public void resetAnimation() {
        // A separate local set with zero-duration 0 to 1 animators snaps both axes to 1 at once;
        // these animators replace the fields, so later pause, resume and cancel act on them.
        AnimatorSet animatorSet = new AnimatorSet();
        scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{0, 1});
        scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{0, 1});
        scaleXAnim.setDuration(0);
        scaleYAnim.setDuration(0);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
    }
}
