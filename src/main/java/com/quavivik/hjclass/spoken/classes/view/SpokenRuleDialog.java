/*
 * A dialog that explains the rules of a spoken-class period. The constructor taking a
 * SpokenPeriodInfo sets the layout, binds the views through ButterKnife and then fills them. It
 * picks a kids or regular header background and shows the rule description. Unless the period is
 * delayed, it also shows a coloured date range with the time left and a line giving how many
 * lessons can still be reserved. The close icon dismisses the dialog.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.widgets.HjBaseDialog;

import o.ColorUtils;
import o.DateUtils;
import o.TextSpanUtils;

public class SpokenRuleDialog extends HjBaseDialog {


    @Bind(R.id.title_bar_spoken_rule_dialog)
    View titleBar;
    @Bind(R.id.iv_close_spoken_rule_dialog)
    ImageView ivClose;
    @Bind(R.id.tv_description_spoken_rule_dialog)
    TextView tvDescription;
    @Bind(R.id.tv_date_spoken_rule_dialog)
    TextView tvDate;
    @Bind(R.id.tv_tip_spoken_rule_dialog)
    TextView tvTip;
    @Bind(R.id.tv_residue_lesson_num_spoken_rule_dialog)
    TextView tvResidueCanReserveLessonNum;

    public SpokenRuleDialog(Context context, SpokenPeriodInfo spokenPeriodInfo,
                            boolean isKids) {
        this(context);
        bindInfo(spokenPeriodInfo, isKids);
    }

    public SpokenRuleDialog(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Unlike the other constructors, this one sets no content view and binds nothing, so the bound
     * fields stay null.
     */
    public SpokenRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setupViews() {
        setContentView(R.layout.dialog_spoken_rule);
        // Must come after setContentView, because binding looks up the ids in the content just
        // set.
        ButterKnife.bind(this);
    }

    private void bindInfo(SpokenPeriodInfo info, boolean isKids) {
        // A null info leaves the bound views at their layout defaults and the close icon without a
        // handler.
        if(info == null) {
            return;
        }

        if (isKids) {
            titleBar.setBackgroundResource(R.drawable.kids_pop_bg_oral);
        } else {
            titleBar.setBackgroundResource(R.drawable.oral_pop_bg);
        }

        // Delayed periods hide the tip, date and remaining-count lines; the description is set in
        // both cases.
        if (info.isDelay()) {
            hideDetails();
        } else {
            showDetails(info);
        }

        tvDescription.setText(info.getRuleDescription());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void hideDetails() {
        tvTip.setVisibility(View.GONE);
        tvDate.setVisibility(View.GONE);
        tvResidueCanReserveLessonNum.setVisibility(View.GONE);
    }

    private void showDetails(SpokenPeriodInfo info) {
        long endTime = DateUtils.parseTime(info.getEndTime());
        long beginTime = DateUtils.parseTime(info.getBeginTime());

        // Begin date in display form, then the end date, using toShortDisplayDate when both times
        // fall in the same year and toDisplayDate otherwise, then the time-left text in brackets.
        String date =
                DateUtils.toDisplayDate(DateUtils.format(beginTime, "yyyy-MM-dd")) +
                "-" +
                (DateUtils.isSameYear(beginTime, endTime) ?
                        DateUtils.toShortDisplayDate(DateUtils.format(endTime, "yyyy-MM-dd")) :
                        DateUtils.toDisplayDate(DateUtils.format(endTime, "yyyy-MM-dd"))) +
                "(" + info.getLeftTimeDesc() + ")";

        SpannableStringBuilder builder = new SpannableStringBuilder(date);
        ForegroundColorSpan greenSpan =
                new ForegroundColorSpan(ColorUtils.parseColor("#49b849"));
        ForegroundColorSpan blackSpan =
                new ForegroundColorSpan(ColorUtils.parseColor("#333333"));
        // Colours everything before the first '(' with greenSpan and the rest with blackSpan; a
        // '(' is always present because one is appended above.
        builder.setSpan(greenSpan,
                0,
                date.indexOf("("),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackSpan,
                date.indexOf("("),
                date.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDate.setText(builder);

        String residue;
        // Remaining count is the allowance minus the number reserved; zero or below picks the
        // first message, otherwise the count is placed in the second, e.g. 5 allowed and 3
        // reserved gives 2.
        int canReserveLeft = info.getCanReserveCount() - info.getReservedCount();
        if (canReserveLeft <= 0) {
            residue = "本周期的直播课已约满";
        } else {
            residue = "本周期的直播课还可预约" + canReserveLeft + "节，请及时预约以免逾期作废";
        }

        // rgn holds the start and end offsets of the part to colour; when it is null, the text is
        // set without any span.
        int[] rgn = TextSpanUtils.getSpanPositions(residue);
        if (rgn != null) {
            SpannableStringBuilder residueBuilder = new SpannableStringBuilder(residue);
            residueBuilder.setSpan(greenSpan,
                    rgn[0],
                    rgn[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvResidueCanReserveLessonNum.setText(residueBuilder);
        } else {
            tvResidueCanReserveLessonNum.setText(residue);
        }



        // Sets all three lines visible explicitly instead of relying on the layout defaults.
        tvTip.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        tvResidueCanReserveLessonNum.setVisibility(View.VISIBLE);
    }
}
