/*
 * A single row in a kids lesson step card. The constructor inflates the row layout and binds its
 * child views. The parent then sets up the row with one of several setters: handout, normal, word,
 * download or empty homework. Every setter except the empty-homework one fills the name and
 * finished label through setDate and puts a click listener on the row. Depending on the setter,
 * that listener launches a link, opens a lesson, or calls back to a StepActionListener. The
 * download setter also shows LessonListActionWidght with the stored download state, which
 * setProgress and the delete dialog later update.
 */
package com.quavivik.hjclass.kids;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassDownloadModel;
import com.quavivik.hjclass.model.KidsClassDetailStepsItemModle;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import o.AccountManager2;
import common.LessonRouter;
import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.DownloadStatusUtils;
import o.FreeClassLauncher;
import o.LessonDeleteManager;
import o.ProgressLoader;

public class KidsClassDetailStepsItemView extends LinearLayout {

    public KidsClassDetailStepsItemView(Context context) {
        super(context);
        init(context);
    }

    public KidsClassDetailStepsItemView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    /**
     * Inflation uses this view as the root, so the layout's children become children of this
     * LinearLayout. Binding has to follow inflation, because the binder looks up those children by
     * id and throws if one is absent.
     */
    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.view_kids_detail_class_steps_item,this);
        ButterKnife.bind(this,this);
    }
    /**
     * Turns the row into a "no homework" notice by hiding the divider, the state label and the
     * detail arrow. It installs no click listener and does not call setDate.
     */
    public void setEmptyHomework() {
        tv_steps_name.setText(R.string.kids_class_no_homework);
        v_devide.setVisibility(View.GONE);
        tv_steps_state.setVisibility(View.GONE);
        iv_live_class_detail.setVisibility(View.GONE);
    }
    /**
     * A null model returns at once and leaves the row exactly as it was. The row shows the detail
     * arrow in place of the download widget, and classId is sent as the parameter of the click
     * event.
     */
    public void setHandoutStateModel(final KidsClassDetailStepsItemModle handoutModel, final String classId, final String lessonId, final StepActionListener listener) {
        if (null == handoutModel) {
            return;
        }
        iv_live_class_detail.setVisibility(VISIBLE);
        widget_download_class.setVisibility(GONE);
        setDate(handoutModel);
        rl_kids_steps_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the analytics event and the link launch happen whether
                // or not it is set.
                if (null != listener) {
                    listener.onHandoutClick();
                }
                BIUtils.onEventWithParams(context, "kids_handout_click", new String[]{"classId"}, new String[]{classId});
                FreeClassLauncher.launch(context, handoutModel.getLink());
            }
        });
    }

    /**
     * If clickEvent is null or empty, no analytics event is sent, but the link is still launched
     * on click.
     */
    public void setNormalState(final KidsClassDetailStepsItemModle handoutModel, final String clickEvent) {
        if (null == handoutModel) {
            return;
        }
        iv_live_class_detail.setVisibility(VISIBLE);
        widget_download_class.setVisibility(GONE);
        setDate(handoutModel);
        rl_kids_steps_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(clickEvent)) {
                    BIUtils.onEvent(context, clickEvent);
                }
                FreeClassLauncher.launch(context, handoutModel.getLink());
            }
        });
    }

    /**
     * Every click logs "kids_word_click". onWordClick is then called only if ClassHomepageUtils
     * recognises the item's link as a homepage link and a listener was given; otherwise the click
     * does nothing more.
     */
    public void setCichangState(final KidsClassDetailStepsItemModle handoutModel, final StepActionListener listener) {
        if (null == handoutModel) {
            return;
        }
        iv_live_class_detail.setVisibility(VISIBLE);
        widget_download_class.setVisibility(GONE);
        setDate(handoutModel);
        rl_kids_steps_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(context, "kids_word_click");
                if (ClassHomepageUtils.isHomepageLink(context, handoutModel.getLink())) {
                    if (null != listener) {
                        listener.onWordClick();
                    }
                }
            }
        });
    }

    /**
     * Requires a non-null item and non-empty class and lesson ids; otherwise it returns without
     * changing the row. The download widget replaces the arrow, and row clicks and widget clicks
     * go to different destinations.
     */
    public void setDownloadState(final KidsClassDetailStepsItemModle downloadItem, final String classId, final String lessonId) {
        if (null == downloadItem || TextUtils.isEmpty(classId) || TextUtils.isEmpty(lessonId)) {
            return;
        }
        iv_live_class_detail.setVisibility(GONE);
        widget_download_class.setVisibility(VISIBLE);
        widget_download_class.setShowArrowWhenCanDownloadOrCanPlay(true);
        // Reads the stored download record for this class and lesson. The record's status is a
        // string parsed as an int, so a non-numeric value throws NumberFormatException. With no
        // record, the widget starts at status 0 and progress 0.
        downloadModel = ClassDownloadHelper.getDownloadModel(AccountManager2.getContext(), classId, lessonId);
        if (null != downloadModel) {
            widget_download_class.setProgress(Integer.parseInt(downloadModel.downloadStatus), downloadModel.progress, false, null);
        } else {
            widget_download_class.setProgress(0, 0, false, null);
        }
        setDate(downloadItem);
        rl_kids_steps_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity, so this row must have been created with an
                // Activity context; any other context throws ClassCastException on click.
                LessonRouter.openLessonView((Activity) context
                        , classId
                        , lessonId
                        , null
                        , "Hitalk kids_\u8bfe\u8868\u5927\u7eb2");
            }
        });
        widget_download_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the widget itself opens the lesson player rather than the lesson view.
                LessonRouter.openLessonPlayer((Activity) context
                        , classId
                        , lessonId
                        , true
                        , true
                        , null
                        , "Hitalk kids_\u8bfe\u8868\u5927\u7eb2");
            }
        });
    }

    /**
     * Forwards live download status and progress to the widget; the parent calls this through its
     * remembered courseware row.
     */
    public void setProgress(int status, int progress) {
        widget_download_class.setProgress(status, progress);
    }

    /**
     * Finished items show already_finished in hj_green; unfinished items show tobe_finish in grey
     * B2B2B2.
     */
    private void setDate(KidsClassDetailStepsItemModle itemModle) {
        tv_steps_name.setText(itemModle.getName());
        tv_steps_state.setText(itemModle.isFinishStatus() ? R.string.already_finished : R.string.tobe_finish);
        tv_steps_state.setTextColor(itemModle.isFinishStatus() ? getResources().getColor(R.color.hj_green) : getResources().getColor(R.color.color_B2B2B2));
    }

    /**
     * 加载当前的进度
     */
    private void loadDownloadProgress(final String lessonId, final String classId) {
        // The callback reads the status back from ClassDownloadHelper instead of the delivered
        // progress object, and it resets the widget's progress to 0.
        ProgressLoader.getInstance().loadProgress(DownloadStatusUtils.getClassKey(classId), DownloadStatusUtils.getLessonKey(lessonId), new ProgressLoader.ProgressCallback() {
            @Override
            public void onResult(ProgressLoader.DownloadProgress progress) {
                int status = ClassDownloadHelper.getDownloadProgress(AccountManager2.getContext(), classId, lessonId);
                widget_download_class.setProgress(status, 0);
            }
        });
    }

    /**
     * 删除课时Dialog
     *
     * @param activity
     * @param lessonName
     * @param lessonId
     */
    public void showDeleteDialog(Activity activity, String lessonName, final String classId, final String lessonId) {
        // A null or finishing activity gets no dialog, since the dialog needs a live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.class_lesson_delete_lesson));
        dialog.setMessage(lessonName);
        dialog.build();
        dialog.setLeftText(activity.getString(R.string.cancel)).setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightText(activity.getString(R.string.btn_delete)).setRightListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, delete the lesson's download, then refresh the widget from the
                // stored download state.
                dialog.dismiss();
                // Deletes only this lesson by wrapping its id in a one-element list, and passes no
                // completion callback.
                LessonDeleteManager.getInstance().deleteLessons(classId, Collections.singletonList(lessonId), null);
                loadDownloadProgress(lessonId, classId);
            }
        });
        // Back presses cannot close the dialog, so only the cancel and delete buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * The bound fields are package-private so the generated ViewBinder in this package can assign
     * them directly.
     */
    @Bind(R.id.rl_kids_steps_item)
    RelativeLayout rl_kids_steps_item;

    @Bind(R.id.tv_steps_name)
    TextView tv_steps_name;

    @Bind(R.id.tv_steps_state)
    TextView tv_steps_state;

    @Bind(R.id.iv_live_class_detail)
    ImageView iv_live_class_detail;

    @Bind(R.id.widget_download_class)
    LessonListActionWidght widget_download_class;

    @Bind(R.id.v_devide)
    View v_devide;

    private LayoutInflater inflater;

    /**
     * Holds the download record last read by setDownloadState; it is null when no record exists.
     */
    private ClassDownloadModel downloadModel;

    /**
     * This context is used for analytics events and launches, and it is cast to Activity when a
     * lesson is opened.
     */
    private Context context;

    /**
     * Callbacks to the hosting screen: the handout row calls onHandoutClick on each click, and the
     * word row calls onWordClick only for homepage links.
     */
    public interface StepActionListener {
        void onHandoutClick();

        void onWordClick();
    }

}
