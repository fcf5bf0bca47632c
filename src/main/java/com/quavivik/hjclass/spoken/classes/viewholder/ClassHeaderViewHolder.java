/*
 * Renders the header row of a spoken-class list. bindExtras stores the host callback, then
 * bindData unpacks a ClassHeaderBean and fills in the level and points, the bulletin and the
 * function-module grid. Click handlers read the info cached by the last bindData, so before any
 * data is bound they return without acting. The points row has two modes: without period info it
 * shows remaining points, plus expiry or shortage tips that open dialogs; with period info it
 * shows the lessons booked this period and a rule hint that stays until dismissed, remembered in
 * preferences per user and class.
 */
package com.quavivik.hjclass.spoken.classes.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.ClassPublicNoticeResponseModel;
import com.quavivik.hjclass.model.SpokenClassBaseInfoResponseModel;
import com.quavivik.hjclass.model.SpokenPeriodInfo;
import com.quavivik.hjclass.spoken.classes.model.ClassHeaderBean;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.FunctionModuleLayout;
import com.quavivik.hjclass.widgets.progress.RoundLineProgress;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import butterknife.Bind;
import butterknife.OnClick;
import common.ApiUrls;
import common.ViewHolderParams;
import common.ClassItemModel;
import common.FunctionModuleCallback;
import common.BaseViewHolder2;
import o.DisplayUtils;
import o.FreeClassLauncher;
import o.UrlOpener;
import o.DateUtils;
import o.SpannableUtils;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;

public class ClassHeaderViewHolder extends BaseViewHolder2 {
    /**
     * Implemented by the host. onClickLevel fires on each accepted level tap, and onViewRuleClick
     * fires when the period booking text is tapped.
     */
    public interface ClassHeaderCallback {
        void onClickLevel();

        void onViewRuleClick(SpokenPeriodInfo spokenPeriodInfo);
    }

    /**
     * The placeholder ring is always set to full progress in translucent white, while
     * roundLineProgress shows the actual level progress.
     */
    @Bind(R.id.progress_view_place_holder)
    RoundLineProgress roundLineProgressHolder;
    @Bind(R.id.progress_view)
    RoundLineProgress roundLineProgress;
    @Bind(R.id.level_text)
    TextView levelText;
    @Bind(R.id.completed_task_text)
    TextView completeTaskText;
    @Bind(R.id.left_point_text)
    TextView leftPointText;
    /**
     * Its tag holds a Boolean set by renderLevelAndPoints: true means not enough points and false
     * means points about to expire. onClickPointLayout picks its dialog from this tag.
     */
    @Bind(R.id.tip_point_layout)
    View tipPointLayout;
    @Bind(R.id.tip_point_text)
    TextView tipPointText;
    @Bind(R.id.tip_level_layout)
    View tipLevelLayout;
    @Bind(R.id.tip_level_text)
    TextView tipLevelText;
    @Bind(R.id.bulletin_text)
    TextView bulletinText;
    @Bind(R.id.bulletin_arrow)
    View bulletinArrow;
    @Bind(R.id.function_module_layout)
    FunctionModuleLayout functionModuleLayout;

    /**
     * Set by bindData. If bindData gets a null item or null data it returns early, and these four
     * fields keep the values from the previous bind.
     */
    private ClassHeaderBean classHeader;
    private ClassPublicNoticeResponseModel.ClassPublicNotice classBulletin;
    private SpokenClassBaseInfoResponseModel.SpokenClassBaseInfo classBaseInfo;
    private List<ClassExtendModel.ClassExtendDataItem> functionEntries;

    private ClassHeaderCallback callback;
    private ClassItemModel itemModel;
    private Context context;

    public ClassHeaderViewHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindExtras(Map<String, Object> extras) {
        super.bindExtras(extras);

        if (extras != null) {
            // A missing CALLBACK extra leaves callback null, and both places that use it check for
            // null. A value of another type throws ClassCastException here.
            callback = (ClassHeaderCallback) extras.get(ViewHolderParams.CALLBACK);
        }
    }

    @Override
    public void bindData(final ClassItemModel data) {
        this.itemModel = data;

        if (itemModel == null) {
            return;
        }

        // data.data must be a ClassHeaderBean, otherwise this cast throws ClassCastException.
        classHeader = (ClassHeaderBean) data.data;

        if (classHeader == null) {
            return;
        }

        classBaseInfo = classHeader.classBaseInfo;
        classBulletin = classHeader.classBulletin;
        functionEntries = classHeader.functionEntryList;

        // Each render method checks its own part for null, so a header with no bulletin, for
        // example, still renders level and modules.
        renderLevelAndPoints();
        renderBulletin();
        renderFunctionModules();
    }

    @OnClick(R.id.level_layout)
    public void onClickLevelLayout(View view) {
        // Ignores taps while the tip is still showing, so a second hide timer is not stacked on
        // the first.
        if (classBaseInfo == null || tipLevelLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (callback != null) {
            callback.onClickLevel();
        }

        // Example: with fromNextLevelTaskCount 3 the tip is spoken_level_tip filled with "3". A
        // count of 0 or less falls through to the level-up tip, and top level overrides both.
        int fromNextLevelTaskCount = classBaseInfo.fromNextLevelTaskCount;
        String tipString;

        if (classBaseInfo.isTopLevel) {
            tipString = context.getResources().getString(R.string.spoken_full_level_tip);
        } else if (fromNextLevelTaskCount > 0) {
            tipString = String.format(context.getResources().getString(R.string.spoken_level_tip), String.valueOf(fromNextLevelTaskCount));
        } else {
            tipString = context.getResources().getString(R.string.spoken_to_level_up_tip);
        }

        tipLevelText.setText(tipString);

        // new Handler() binds to the calling thread's looper, so this must run on the main thread.
        // The runnable holds the view only weakly during the two-second delay.
        new Handler().postDelayed(new HideViewRunnable(tipLevelLayout), 2000);

        tipLevelLayout.setVisibility(View.VISIBLE);
        tipLevelLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim
                .anim_hjdialog_enter));
    }

    @OnClick(R.id.tip_point_layout)
    public void onClickPointLayout(View view) {
        if (view == null) {
            return;
        }

        // Only the points-based mode of renderLevelAndPoints sets this tag; if there is no tag,
        // the click is ignored.
        Boolean isNotEnoughPoint = (Boolean) view.getTag();

        if (isNotEnoughPoint == null || classBaseInfo == null) {
            return;
        }

        if (isNotEnoughPoint) {
            final CommonDialog dialog = new CommonDialog(context);
            String contactNumber = classBaseInfo.superviseLink;
            // An empty or null link becomes "" so the message formats cleanly. The call button
            // still passes the unmodified superviseLink to FreeClassLauncher.
            contactNumber = TextUtils.isEmpty(contactNumber) ? "" : contactNumber;
            String msg = context.getString(R.string.spoken_not_enough_point_dialog_content);
            msg = String.format(msg, contactNumber);

            dialog.setIcon(R.drawable.home_icon_money_oral).setIconSize(DisplayUtils.dp2px(context, 100f), DisplayUtils.dp2px(context, 100f)).setTitleText(R.string.spoken_not_enough_point_dialog_title).setTitleColor("#494949").setContent(msg).setNegativeButtonText(R.string.btn_cancel).setNegativeButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).setPositiveButtonText(R.string.spoken_make_call).setPositiveButtonColor("#09c077").setPositiveButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    FreeClassLauncher.launch(context, classBaseInfo.superviseLink);
                }
            }).show();
        } else {
            final CommonDialog dialog = new CommonDialog(context);

            String points = String.valueOf(classBaseInfo.expiredPoints);
            // Reformats the expiry to "yyyy-MM-dd HH:mm". Splitting on the space gives the day and
            // the time; if the day is today, the text becomes spoken_to_expire_today filled with
            // the time only.
            String expireDate = DateUtils.format(DateUtils.parse(classBaseInfo.expiredPointsDate), "yyyy-MM-dd HH:mm");

            // Any failure here, such as a string with no space, leaves expireDate in its full
            // formatted form.
            try {
                String[] dateString = expireDate.split(" ");

                if (DateUtils.isToday(dateString[0])) {
                    String dateFormat = context.getResources().getString(R.string.spoken_to_expire_today);
                    expireDate = String.format(dateFormat, dateString[1]);
                }
            } catch (Exception e) {

            }

            String msg = context.getString(R.string.spoken_to_expire_point_dialog_content);
            msg = String.format(msg, points, expireDate);

            SpannableString spannableString = new SpannableString(msg);
            SpannableUtils.highlight(spannableString, points, "#09c077");
            SpannableUtils.highlight(spannableString, expireDate, "#09c077");

            dialog.setStyle(1313);
            dialog.setIcon(R.drawable.tag_icon_sorry_oral).setTitleText(R.string.spoken_to_expire_point_dialog_title).setSpannableContent(spannableString).setSingleButtonText(R.string.spoken_to_expire_point_dialog_btn).setSingleButtonColor("#09c077").setSingleButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is logged only from this single button, before the
                    // dialog closes.
                    BIUtils.onEvent(context, "class_myClass_expireNotice_get");
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Fills in the level, the finished-task count, the points row and both progress rings. Without
     * base info it returns early, leaving the views as they were last bound.
     */
    private void renderLevelAndPoints() {
        if (classBaseInfo == null) {
            return;
        }

        levelText.setText(String.valueOf(classBaseInfo.level));
        String text = context.getResources().getString(R.string.spoken_completed_task);
        text = String.format(text, String.valueOf(classBaseInfo.finishedCount));
        completeTaskText.setText(text);

        // No period info selects the points-based mode.
        if (classBaseInfo.periodInfo == null) {
            Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.icon_home_arrow_hitalk);
            // The bounds start padding_1_normal below the top and end at the drawable's minimum
            // height, which moves the arrow down and shortens it by that offset.
            drawable.setBounds(0, context.getResources().getDimensionPixelOffset(R.dimen.padding_1_normal), drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text = context.getResources().getString(R.string.spoken_left_point);
            text = String.format(text, String.valueOf(classBaseInfo.remainingPoints));
            leftPointText.setText(text);
            leftPointText.setCompoundDrawables(null, null, drawable, null);
            leftPointText.setCompoundDrawablePadding(MainApplication.getContext().getResources().getDimensionPixelSize(R.dimen.padding_5_normal));
            // classHeader is read at click time, so the tap opens the detail page of the most
            // recently bound class.
            leftPointText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null || classHeader == null) {
                        return;
                    }

                    UrlOpener.open(context, String.format(ApiUrls.CLASS_DETAIL, classHeader.classId));

                    BIUtils.onEvent(MainApplication.getContext(), "class_talkClass_remainingPoints", new String[]{"classId"}, new String[]{classHeader.classId});
                }
            });

            // Made clickable again here because the period branch sets it non-clickable, and a
            // reused holder may still carry that state.
            tipPointLayout.setClickable(true);

            // Expiring points take priority over a shortage. For example, with expiredPoints 5 and
            // remainingPoints below minPoints, the expiry tip is shown and the tag is false.
            if (classBaseInfo.expiredPoints > 0) {
                text = context.getResources().getString(R.string.spoken_to_expire_point);
                text = String.format(text, String.valueOf(classBaseInfo.expiredPoints));
                tipPointText.setText(text);
                tipPointLayout.setVisibility(View.VISIBLE);
                tipPointLayout.setTag(false);
            } else if (classBaseInfo.remainingPoints < classBaseInfo.minPoints) {
                text = context.getResources().getString(R.string.spoken_not_enough_point);
                tipPointText.setText(text);
                tipPointLayout.setVisibility(View.VISIBLE);
                tipPointLayout.setTag(true);
            } else {
                // INVISIBLE keeps the tip's space in the layout, unlike the GONE used in the
                // period branch.
                tipPointLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // 有周期信息：未延期时显示本周期预约情况
            if (classBaseInfo.delayInfo == null) {
                // In this mode a tips icon replaces the arrow, and the text shows booked over
                // bookable lessons; for example, 2 booked of 4 ends in "2/4".
                Drawable drawable = MainApplication.getContext().getResources().getDrawable(R.drawable.icon_tips_white_oral);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (classBaseInfo.periodInfo != null) {
                    classBaseInfo.periodInfo.setDelay(classBaseInfo.delayInfo != null);
                }
                leftPointText.setCompoundDrawables(null, null, drawable, null);
                leftPointText.setCompoundDrawablePadding(MainApplication.getContext().getResources().getDimensionPixelSize(R.dimen.padding_3_normal));
                leftPointText.setText("本周期已约：" +
                        classBaseInfo.periodInfo.getReservedCount() + "/" + classBaseInfo.periodInfo.getCanReserveCount());
                leftPointText.setTag(classBaseInfo.periodInfo);
                leftPointText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only when a callback is set does the tap hide the hint and record, under
                        // a key built from the user name and class id, that the rules were viewed.
                        if (callback != null) {
                            callback.onViewRuleClick(classBaseInfo.periodInfo);
                            tipPointLayout.setVisibility(View.GONE);
                            AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys
                                    .viewRuleKey(AccountManager2.getUserName(), classHeader.classId), true);
                        }
                    }
                });
                // This stored flag keeps the rule hint visible until the user has opened the rules
                // once for this class.
                boolean isViewRule = AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.viewRuleKey(AccountManager2
                        .getUserName(), classHeader.classId), false);
                if (isViewRule) {
                    tipPointLayout.setVisibility(View.GONE);
                } else {
                    // Non-clickable so that taps on the hint do not reach onClickPointLayout.
                    tipPointLayout.setClickable(false);
                    tipPointText.setText("点击查看规则");
                    tipPointLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A delayed period hides the tip and clears the icon and the listener, so a reused
                // row does not keep the period click handler.
                tipPointLayout.setVisibility(View.GONE);
                leftPointText.setCompoundDrawables(null, null, null, null);
                leftPointText.setText(R.string.kids_reserve_no_lesson_tip);
                leftPointText.setOnClickListener(null);
            }
        }

        // Both rings share the same line length and width. The holder is always full, with colour
        // alpha 0x33 over white.
        roundLineProgressHolder.setLineLength(DisplayUtils.dp2px(context, 11f));
        roundLineProgressHolder.setLineWidth(DisplayUtils.dp2px(context, 1f));
        roundLineProgressHolder.setColor(0x33FFFFFF);
        roundLineProgressHolder.setProgress(1f);

        roundLineProgress.setLineLength(DisplayUtils.dp2px(context, 11f));
        roundLineProgress.setLineWidth(DisplayUtils.dp2px(context, 1f));

        try {
            if (classBaseInfo.isTopLevel) {
                roundLineProgress.setProgress(1f);
            } else {
                // Fraction of level-up tasks done. For example, a total of 10 with 4 left gives
                // (10-4)/10 = 0.6; the float cast keeps the division from truncating to 0. The
                // result is then clamped to 0..1.
                float p = (classBaseInfo.levelUpTaskTotleCount - classBaseInfo.fromNextLevelTaskCount) / (float) classBaseInfo.levelUpTaskTotleCount;

                if (p > 1) {
                    p = 1;
                } else if (p < 0) {
                    p = 0;
                }

                roundLineProgress.setProgress(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.bulletin_layout)
    public void onClickBulletin(View view) {
        // The analytics event is sent even when there is no bulletin to open. The link comes from
        // the bulletin cached by the last bindData.
        if (classHeader != null) {
            BIUtils.onEvent(context, "class_myClass_notice", new String[]{"class_type", "class_id"}, new String[]{"hiTalk", classHeader.classId});
        }

        if (classBulletin != null) {
            String bulletinLink = classBulletin.bulletinLink;
            UrlOpener.open(view.getContext(), bulletinLink);
        }
    }

    private void renderBulletin() {
        if (classBulletin == null) {
            return;
        }

        // For empty text a placeholder string is shown and the arrow is hidden but keeps its
        // space; the bulletin row still responds to taps.
        if (TextUtils.isEmpty(classBulletin.bulletin)) {
            bulletinText.setText(context.getResources().getString(R.string.spoken_empty_bulletin));
            bulletinArrow.setVisibility(View.INVISIBLE);
        } else {
            bulletinText.setText(classBulletin.bulletin);
            bulletinArrow.setVisibility(View.VISIBLE);
        }
    }

    private void renderFunctionModules() {
        // An empty or missing list leaves the layout with its previous data and callback.
        if (functionEntries == null || functionEntries.size() == 0) {
            return;
        }

        functionModuleLayout.setData(functionEntries);
        // A new callback is created on each bind, tied to the current class id.
        functionModuleLayout.setCallback(new FunctionModuleCallback(classHeader.classId));
    }

    /**
     * Runs after a delay to animate a view out and hide it, holding the view only weakly. If the
     * view has already been collected, it does nothing.
     */
    static final class HideViewRunnable implements Runnable {
        private final WeakReference<View> viewRef;

        private HideViewRunnable(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            View view = viewRef.get();
            if (view != null) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_hjdialog_exit));
                // Once this runs, tipLevelLayout is no longer VISIBLE, so onClickLevelLayout
                // accepts taps again.
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
