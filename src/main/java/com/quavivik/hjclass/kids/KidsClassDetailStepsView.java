/*
 * A step card made of a title and up to three KidsClassDetailStepsItemView rows. stepMode, read
 * from an XML attribute, chooses between step 1 and step 3. Step 1 places the handout, courseware
 * and vocabulary items; step 3 places the exercise and oral items. setData fills rows in that
 * fixed order, making the second and third rows and their dividers visible only as they are
 * needed. The title gets a star when every item present is finished. currentItem remembers the
 * courseware row so that setProgress can pass download updates to it.
 */
package com.quavivik.hjclass.kids;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.KidsClassDetailModel;


public class KidsClassDetailStepsView extends LinearLayout {

    public KidsClassDetailStepsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The mode is read from index 0 of the KidsClassDetailSteps styleable, with 1 as the default.
     * The array is recycled before init runs. The one-argument constructor never sets stepMode, so
     * it stays 0 and setData does nothing.
     */
    public KidsClassDetailStepsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KidsClassDetailSteps);
        stepMode = array.getInteger(0, 1);
        array.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.view_kids_detail_class_steps, this);
        ButterKnife.bind(this, this);
    }

    /**
     * A null model is ignored. Any stepMode other than 1 or 3 matches no case, so nothing is
     * filled.
     */
    public void setData(KidsClassDetailModel model, KidsClassDetailStepsItemView.StepActionListener listener) {
        if (null == model) {
            return;
        }
        switch (stepMode) {
            case 1:
                setStep1(model, listener);
                break;
            case 3:
                setStep3(model);
                break;
        }
    }

    /**
     * count is the number of rows already used, and the next item present goes into the row at
     * that index. For example, with no handout but with courseware and vocabulary: courseware
     * fills the first row, and vocabulary fills the second row and turns on the first divider.
     */
    private void setStep1(KidsClassDetailModel model, KidsClassDetailStepsItemView.StepActionListener listener) {
        int count = 0;
        boolean isFinish = true;
        if (null != model.getHandoutLearning()) {
            count++;
            kiv_first_item.setHandoutStateModel(model.getHandoutLearning(), String.valueOf(model
                    .getClassId()), String.valueOf(model.getLessonId()), listener);
            // isFinish stays true only while every item present is finished. If step 1 has no
            // items at all, it stays true and the star is shown.
            isFinish = model.getHandoutLearning().isFinishStatus() ? (isFinish) : false;
        }
        if (null != model.getCoursewareLearning()) {
            if (count == 0) {
                // currentItem points at whichever row received the courseware, first or second, so
                // setProgress reaches the download widget.
                currentItem = kiv_first_item;
                kiv_first_item.setDownloadState(model.getCoursewareLearning(), String.valueOf(model
                        .getClassId()), String.valueOf(model.getLessonId()));
            } else {
                currentItem = kiv_sec_item;
                v_first_devider.setVisibility(VISIBLE);
                kiv_sec_item.setVisibility(VISIBLE);
                kiv_sec_item.setDownloadState(model.getCoursewareLearning(), String.valueOf(model.getClassId()), String.valueOf(model.getLessonId()));
            }
            isFinish = model.getCoursewareLearning().isFinishStatus() ? (isFinish) : false;
            count++;
        }
        if (null != model.getVocabularyLearning()) {
            if (count == 0) {
                kiv_first_item.setCichangState(model.getVocabularyLearning(), listener);
            } else if (count == 1) {
                v_first_devider.setVisibility(VISIBLE);
                kiv_sec_item.setVisibility(VISIBLE);
                kiv_sec_item.setCichangState(model.getVocabularyLearning(), listener);
            } else {
                // With two rows already used (count 2), vocabulary takes the third row and the
                // second divider.
                kiv_third_item.setVisibility(VISIBLE);
                v_sec_devider.setVisibility(VISIBLE);
                kiv_third_item.setCichangState(model.getVocabularyLearning(), listener);
            }
            isFinish = model.getVocabularyLearning().isFinishStatus() ? (isFinish) : false;
        }
        tv_steps_name.setText(R.string.step1_preview);
        showStarIcon(isFinish);
    }

    /**
     * Exercise always takes the first row. Oral takes the first row when there is no exercise and
     * the second row otherwise.
     */
    private void setStep3(KidsClassDetailModel model) {
        int count = 0;
        boolean isFinish = true;
        if (null != model.getExerciseLearning()) {
            kiv_first_item.setNormalState(model.getExerciseLearning(), "kids_exercise_click");
            isFinish = model.getExerciseLearning().isFinishStatus() ? (isFinish) : false;
            count++;
        }

        if (null != model.getOralLearning()) {
            if (count == 0) {
                kiv_first_item.setNormalState(model.getOralLearning(), "kids_speaking_click");
            } else {
                kiv_sec_item.setVisibility(VISIBLE);
                v_first_devider.setVisibility(VISIBLE);
                kiv_sec_item.setNormalState(model.getOralLearning(), "kids_speaking_click");
            }
            isFinish = model.getOralLearning().isFinishStatus() ? (isFinish) : false;
            count++;
        }
        // With neither item present, the first row shows the empty-homework notice and no star is
        // drawn.
        if (count == 0) {
            kiv_first_item.setEmptyHomework();
            isFinish = false;
        }
        tv_steps_name.setText(R.string.step3_homework);
        showStarIcon(isFinish);

    }

    /**
     * The bounds must be set because setCompoundDrawables draws using the drawable's own bounds.
     * When isFinish is false nothing is cleared, so a star set by an earlier call stays on the
     * title.
     */
    private void showStarIcon(boolean isFinish) {
        if (isFinish) {
            Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.kid_full_star);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_steps_name.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * currentItem stays null unless step 1 placed a courseware item, and until then progress
     * updates are dropped.
     */
    public void setProgress(int status, int progress) {
        if (null == currentItem) {
            return;
        }
        currentItem.setProgress(status, progress);
    }

    /**
     * Stays 0 when the view is built with the one-argument constructor.
     */
    private int stepMode; //STEP1 1 STEP3 3

    @Bind(R.id.tv_steps_name)
    TextView tv_steps_name;

    @Bind(R.id.kiv_first_item)
    KidsClassDetailStepsItemView kiv_first_item;

    @Bind(R.id.kiv_sec_item)
    KidsClassDetailStepsItemView kiv_sec_item;

    /**
     * Only step 1 ever fills this row, and then only with the vocabulary item.
     */
    @Bind(R.id.kiv_third_item)
    KidsClassDetailStepsItemView kiv_third_item; //词汇

    @Bind(R.id.v_first_devider)
    View v_first_devider;

    @Bind(R.id.v_sec_devider)
    View v_sec_devider;

    private LayoutInflater inflater;

    /**
     * The row that holds the courseware download widget, or null if there is none.
     */
    private KidsClassDetailStepsItemView currentItem;

    private Context context;
}
