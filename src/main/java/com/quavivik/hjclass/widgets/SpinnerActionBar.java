/*
 * Builds a vertical top bar from an inflated layout that holds a left image and a back button, a
 * title, two right image buttons, a right text button, a divider line, a content area and a
 * spinner label with an arrow. Construction stores the context, inflates the layout into this
 * view, looks up each child by id and attaches one shared click handler. That handler routes each
 * click by view id to the single TopBarClickListener set from outside, if there is one. Callers
 * change the bar through show/hide, text, image and color setters, several of which return the bar
 * for chaining. toggleSpinnerArrow flips the arrow and tracks the expanded state in a field.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

public class SpinnerActionBar extends LinearLayout {

    private ImageView leftImageButton;
    private TextView leftBackButton;
    private ImageView rightImageOne;
    private ImageView rightImageTwo;
    private TextView rightTextButton;
    private TextView titleText;
    private View topBarLine;
    private View topBarContent;
    private TextView spinnerText;
    private ImageView spinnerImage;
    private View spinnerContainer;

    /**
     * Kept because init() and the resource-based color setters read it; each constructor assigns
     * it before calling init(), since inflation needs it.
     */
    private Context context;

    /**
     * Null until setTopBarBtnClickListener is called; the shared click handler ignores clicks
     * while it is null.
     */
    private TopBarClickListener topBarClickListener;

    /**
     * Starts false (collapsed); only animateSpinnerArrow changes it, and only when the arrow view
     * was found.
     */
    private boolean spinnerExpanded;

    public SpinnerActionBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpinnerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Each call reverses the direction of the previous one, because the expanded flag flips every
     * time.
     */
    public void toggleSpinnerArrow() {
        animateSpinnerArrow();
    }

    // Rotates the spinner arrow by 180 degrees and flips the expanded state
    private void animateSpinnerArrow() {
        if (spinnerImage != null) {
            // Trace: while collapsed (false), fromDegrees is -180 and toDegrees is 0; the
            // constructor below receives toDegrees first, so the arrow turns from 0 to -180. On
            // the next call the flag is true, so it turns from -180 back to 0.
            float fromDegrees = spinnerExpanded ? 0 : -180;
            float toDegrees = spinnerExpanded ? -180 : 0;

            RotateAnimation animation = new RotateAnimation(toDegrees, fromDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            animation.setDuration(200);
            // Holds the arrow at its end angle after the 200 ms run; without it the image would
            // snap back to its unrotated state.
            animation.setFillAfter(true);

            spinnerImage.startAnimation(animation);

            // Flipped after the animation starts, so the next call computes the opposite rotation.
            spinnerExpanded = !spinnerExpanded;
        }
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children to this bar, which is what lets
        // findViewById in bindViews reach them.
        inflater.inflate(R.layout.layout_hjclass_spinner_action_bar, this);

        // Order matters: setClickListeners dereferences the views found here, so a layout missing
        // one of these ids would leave a null field and throw there.
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        leftImageButton = (ImageView) findViewById(R.id.leftImgBtn);
        leftBackButton = (TextView) findViewById(R.id.leftBackBtn);
        rightImageOne = (ImageView) findViewById(R.id.rightImgBtnOne);
        rightImageTwo = (ImageView) findViewById(R.id.rightImgBtnTwo);
        rightTextButton = (TextView) findViewById(R.id.rightTextBtn);
        titleText = (TextView) findViewById(R.id.textTitle);
        topBarLine = findViewById(R.id.topBarLine);
        topBarContent = findViewById(R.id.topBarContent);
        spinnerText = (TextView) findViewById(R.id.spinner_text);
        spinnerImage = (ImageView) findViewById(R.id.spinner_image);
        spinnerContainer = findViewById(R.id.spinner_container);
    }

    private void setClickListeners() {
        leftImageButton.setOnClickListener(clickListener);
        leftBackButton.setOnClickListener(clickListener);
        rightImageOne.setOnClickListener(clickListener);
        rightImageTwo.setOnClickListener(clickListener);
        rightTextButton.setOnClickListener(clickListener);
        spinnerContainer.setOnClickListener(clickListener);
    }

    /**
     * Replaces any earlier listener; passing null makes every later click a no-op.
     */
    public void setTopBarBtnClickListener(TopBarClickListener topBarClickListener) {
        this.topBarClickListener = topBarClickListener;
    }

    /**
     * Initialised as a field, which Java runs after super() and before the rest of the constructor
     * body, so it is already non-null when init() attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            if (topBarClickListener == null)
                return;

            int id = v.getId();

            // Dispatch goes by the clicked view's id; the title, line and content views are never
            // given this handler, so they never reach here.
            if (id == R.id.leftImgBtn) {
                topBarClickListener.onLeftImageClick();
            } else if (id == R.id.leftBackBtn) {
                topBarClickListener.onLeftBackClick();
            } else if (id == R.id.rightImgBtnOne) {
                topBarClickListener.onRightImageOneClick();
            } else if (id == R.id.rightImgBtnTwo) {
                topBarClickListener.onRightImageTwoClick();
            } else if (id == R.id.rightTextBtn) {
                topBarClickListener.onRightTextClick();
            } else if (id == R.id.spinner_container) {
                topBarClickListener.onSpinnerContainerClick();
            }

        }
    };


    public ImageView getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getLeftBackButton() {
        return leftBackButton;
    }

    public ImageView getRightImageOne() {
        return rightImageOne;
    }

    public ImageView getRightImageTwo() {
        return rightImageTwo;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Returns this so setters can be chained, for example setLeftBackText(...).setTitleText(...).
     */
    public SpinnerActionBar setLeftBackText(String text) {
        leftBackButton.setText(text);
        return this;
    }

    public SpinnerActionBar setLeftBackText(int resid) {
        leftBackButton.setText(resid);
        return this;
    }

    public void showLeftBack() {
        leftBackButton.setVisibility(VISIBLE);
    }

    public void hideLeftBack() {
        leftBackButton.setVisibility(GONE);
    }

    public SpinnerActionBar setLeftImageResource(int resid) {
        leftImageButton.setImageResource(resid);
        return this;
    }

    public void showLeftImage() {
        leftImageButton.setVisibility(VISIBLE);
    }

    public void hideLeftImage() {
        leftImageButton.setVisibility(GONE);
    }

    public SpinnerActionBar setRightImageOneResource(int resId) {
        rightImageOne.setImageResource(resId);
        return this;
    }

    public void showRightImageOne() {
        rightImageOne.setVisibility(VISIBLE);
    }

    public void hideRightImageOne() {
        rightImageOne.setVisibility(GONE);
    }

    public SpinnerActionBar setRightImageTwoResource(int resId) {
        rightImageTwo.setImageResource(resId);
        return this;
    }

    public void showRightImageTwo() {
        rightImageTwo.setVisibility(VISIBLE);
    }

    public void hideRightImageTwo() {
        rightImageTwo.setVisibility(GONE);
    }

    public SpinnerActionBar setRightText(int resId) {
        rightTextButton.setText(resId);
        return this;
    }

    public void showRightText() {
        rightTextButton.setVisibility(VISIBLE);
    }

    public void hideRightText() {
        rightTextButton.setVisibility(GONE);
    }

    public SpinnerActionBar setTitleText(int resid) {
        titleText.setText(resid);
        return this;
    }

    public SpinnerActionBar setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SpinnerActionBar setTitleColor(int color) {
        titleText.setTextColor(color);
        return this;
    }

    public void showTitle() {
        titleText.setVisibility(VISIBLE);
    }

    public void hideTitle() {
        titleText.setVisibility(GONE);
    }

    public void showTopBarLine() {
        topBarLine.setVisibility(VISIBLE);
    }

    public void hideTopBarLine() {
        topBarLine.setVisibility(GONE);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
     * malformed color fails here rather than being ignored.
     */
    public void setTopBarLineColor(String color) {
        topBarLine.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Takes a color resource id and resolves it through the stored context.
     */
    public void setTopBarLineColor(int resId) {
        topBarLine.setBackgroundColor(context.getResources().getColor(resId));
    }

    public void setTopBarContentBackgroundColor(String color) {
        topBarContent.setBackgroundColor(Color.parseColor(color));
    }

    public void setTopBarContentBackgroundColor(int resId) {
        topBarContent.setBackgroundColor(context.getResources().getColor(resId));
    }

    /**
     * The text is set only if the label view exists; the arrow's visibility follows the text: null
     * or "" hides it (GONE), and any other string shows it.
     */
    public void setSpinnerText(String string) {
        if (spinnerText != null) {
            spinnerText.setText(string);
        }

        if (!TextUtils.isEmpty(string)) {
            spinnerImage.setVisibility(VISIBLE);
        } else {
            spinnerImage.setVisibility(GONE);
        }
    }

    /**
     * One callback for each clickable child; the shared handler calls exactly one of them per
     * click, chosen by view id.
     */
    public interface TopBarClickListener {
        void onLeftImageClick();

        void onLeftBackClick();

        void onRightImageOneClick();

        void onRightImageTwoClick();

        void onRightTextClick();

        void onSpinnerContainerClick();
    }

    /**
     * Every method body is empty, so a caller can subclass this and override only the events it
     * cares about.
     */
    public static abstract class TopBarClickAdapter implements TopBarClickListener {

        @Override
        public void onLeftImageClick() {
        }

        @Override
        public void onLeftBackClick() {
        }

        @Override
        public void onRightImageOneClick() {
        }

        @Override
        public void onRightImageTwoClick() {
        }

        @Override
        public void onRightTextClick() {
        }

        @Override
        public void onSpinnerContainerClick() {
        }
    }

}
