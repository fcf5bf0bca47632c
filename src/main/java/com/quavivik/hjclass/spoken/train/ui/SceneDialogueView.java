/*
 * Stacks a list of views in a vertical LinearLayout inside a ScrollView and steps through them one
 * at a time using animation rather than scrolling. playNext lifts every child by the same offset
 * so the next view reaches the top. It fades that view and the one below it in and all others out,
 * then focuses the arriving view and reports through SceneScrollListener. The isAnimating flag,
 * set and cleared by the arriving view's listener, makes playNext return while a step runs. An
 * audio stop reported through SceneAudioListener advances to the next view.
 */
package com.quavivik.hjclass.spoken.train.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import o.AppLogger;

/**
 * Scrolls through a list of dialogue views one at a time.
 */
public class SceneDialogueView extends ScrollView implements SpokenSceneView.SceneAudioListener{
    private String tag = SceneDialogueView.class.getSimpleName();

    private List<View> views;

    // animation duration
    private int animationDuration = 1000;

    // linearLayout which contain all dialogue view
    private LinearLayout container;

    private SceneScrollListener listener;

    // index of current view
    private int currentIndex;
    /**
     * True between the start and end of a step animation; playNext returns early while it is set.
     */
    private boolean isAnimating;

    public SceneDialogueView(Context context) {
        super(context);
    }

    public SceneDialogueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneDialogueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set views to show
     */
    public void setViews(List<View> views) {
        // Null or empty input is ignored, leaving any views already shown in place.
        if (views == null || views.size() == 0) {
            return;
        }

        this.views = views;

        populateViews();
    }

    /**
     * set animation attributes
     *
     * @param animationDuration animation duration
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * get index
     *
     * @return index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * set listener for anim change
     */
    public void setOnSceneAnimChangeListener(SceneScrollListener listener) {
        this.listener = listener;
    }

    /**
     * remove all views and refresh ScrollView with new views
     */
    private void populateViews() {
        this.removeAllViews();
        currentIndex = 0;

        // add a linearLayout which contain all views
        container = new LinearLayout(getContext());
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(p);
        container.setOrientation(LinearLayout.VERTICAL);
        this.addView(container);

        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            container.addView(view);
            // Children 0 and 1 start visible; later ones stay transparent until a step brings them
            // within two of the current index.
            if (i != 0 && i != 1) {
                view.setAlpha(0);
            }
        }

        // focus first view
        focusView(container.getChildAt(0));
    }

    /**
     * translate view to top of the ScrollView and focus the next view
     */
    public void playNext() {
        // check status of animation
        if (isAnimating) {
            AppLogger.log(tag, "Anim is starting");
            return;
        }

        // check if dataSet reach end, return if true
        if (checkEndOfViews()) {
            return;
        }

        // Computed from the old currentIndex, before it advances, so the block moves up past the
        // view now at the top.
        int top = computeTranslateY(currentIndex);


        // animate views one by one
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // After the step, the arriving child (currentIndex + 1) and the one below it are
            // opaque; every other child fades out.
            float alpha = (i == (currentIndex + 2) || i == (currentIndex + 1)) ? 1.0f : 0f;
            // Only the arriving view gets a listener, so the end-of-step work runs once per step
            // instead of once per child.
            if (i == (currentIndex + 1)) {
                animateViewWithListener(view, alpha, top);
            } else {
                animateView(view, alpha, top);
            }
        }

        // Advances immediately, before the animation ends, so getCurrentIndex already reports the
        // view being moved to.
        currentIndex += 1;
    }


    private void animateView(View view, float alpha, int translateY) {
        view.animate().alpha(alpha)
                .translationY(translateY)
                .setDuration(animationDuration)
                .setInterpolator(new AccelerateInterpolator());

    }

    private void animateViewWithListener(final View view, float alpha, final int translateY) {
        view.animate().alpha(alpha)
                .translationY(translateY)
                .setDuration(animationDuration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // Clearing the flag before focusing and notifying lets a playNext
                        // triggered from those calls go ahead.
                        isAnimating = false;
                        focusView(view);
                        if (listener != null) {
                            listener.onScrollFinish();
                        }
                        // ViewPropertyAnimator keeps a listener for later animations on the same
                        // view; clearing it stops a later plain animateView on this view from
                        // re-running this logic.
                        view.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimating = true;
                    }
                });
    }

    /**
     * focus view to play
     */
    private void focusView(View view) {
        // Only SpokenSceneView children can take focus; other views are skipped without effect.
        if (!(view instanceof SpokenSceneView)) {
            return;
        }

        ((SpokenSceneView) view).setFocus(true);

        AppLogger.log(tag, "focusCurrentView position : " + currentIndex);
    }

    /**
     * highlight the view to play
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void animateHighlight(final View view, final int startY, final int endY) {
        // Two half-duration phases: fade out while moving from 0 to startY, then set the
        // background and fade in while moving from startY to endY.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", 0f, startY);
        ObjectAnimator outAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2);
        outAnimator.setInterpolator(new AccelerateInterpolator());
        outAnimator.setDuration(animationDuration / 2);
        outAnimator.start();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setBackgroundColor(Color.parseColor("#ffff00"));
                PropertyValuesHolder holder11 = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
                PropertyValuesHolder holder21 = PropertyValuesHolder.ofFloat("translationY", startY, endY);
                ObjectAnimator inAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holder11, holder21);
                inAnimator.setInterpolator(new DecelerateInterpolator());
                inAnimator.setDuration(animationDuration / 2);
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isAnimating = false;
                    }
                });
                inAnimator.start();
            }
        });
    }

    /**
     * compute translateY to scroll
     */
    private int computeTranslateY(int index) {
        // Sums the negative heights of children 0 through index. For heights 100, 120, 80, index 0
        // gives -100 and index 1 gives -220. Applied to every child, this lifts the column until
        // child index + 1 sits at the top.
        int currentTranslateY = 0;
        for (int i = 0; i <= index && i < container.getChildCount(); i++) {
            currentTranslateY += (-container.getChildAt(i).getHeight());
        }

        AppLogger.log(tag, "currentTranslateY : " + currentTranslateY + ", i : " + index);

        return currentTranslateY;
    }

    private boolean checkEndOfViews() {
        boolean isEnd = false;

        // The end is reached when no child follows the current one; with three children,
        // currentIndex 2 is the end.
        if ((currentIndex + 1) >= container.getChildCount()) {
            isEnd = true;
            if (listener != null) {
                listener.onViewsScroll2End();
            }
        }

        return isEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch without calling super, so the user cannot drag-scroll; all movement
        // comes from the translations.
        return true;
    }

    // audio callbacks from SpokenSceneView
    @Override
    public void onAudioStart(int index) {

    }

    @Override
    public void onAudioStop(int index) {
        // When the focused view's audio stops, the next view is brought up automatically.
        playNext();
    }

    @Override
    public void onDownloadFailed(int index) {

    }

    @Override
    public void onPlayFailed(int index) {

    }

    /**
     * callback for scroll events
     */
    public interface SceneScrollListener {
        /**
         * Called whenever playNext finds no next view, including repeated calls at the end.
         */
        void onViewsScroll2End();

        /**
         * Called after the arriving view's animation ends and it has been focused.
         */
        void onScrollFinish();
    }
}
