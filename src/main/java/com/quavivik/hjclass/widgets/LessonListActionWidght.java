/*
 * Shows a lesson row's download and playback state as one small icon control made of a round
 * progress ring, a short and a long status icon, a rotating unzip animation, a red dot, a
 * publish-date text and an online icon. The style mode, chosen in the constructor or through
 * setStyleMode, fills a set of icon resources and a progress colour. setProgress then maps a
 * status code to one show method, and that method sets the visibility of the child views itself.
 * The expanded flag and the arrow flag are read only when a status is applied, so changes to them
 * appear on the next setProgress call.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import o.DisplayUtils;

/**
 * Style constants are plain ints checked by applyStyle, and an unknown value falls back to the
 * default icon set.
 */
public class LessonListActionWidght extends RelativeLayout {
    public static final int STYLE_ICON_START = 7;
    public static final int STYLE_ORANGE = 3;
    public static final int STYLE_BIG_WHITE = 6;
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_V2 = 2;
    public static final int STYLE_WHITE = 4;
    public static final int STYLE_GREEN = 5;
    /**
     * Kept from the constructor and used to read the formatted publish-date string.
     */
    Context context = null;
    RoundProgressBar progressBar = null;
    private ImageView onlineStatusIv = null;
    private ImageView shortStatusIv = null;
    private ImageView longStatusIv = null;
    private ImageView animIv = null;
    private ImageView redDotIv = null;
    private TextView publicDateText;
    /**
     * Read only for status 305, where true shows the red dot next to the played icon.
     */
    public boolean expanded = false;
    /**
     * When true, the playable and played states show the online icon instead of the ring and the
     * play or resume icon.
     */
    private boolean showArrowWhenDownloadable;

    /**
     * Starts at STYLE_DEFAULT. The marker annotation has SOURCE retention, so it is not kept in
     * the class file and has no runtime effect.
     */
    @SourceOnlyMarker
    private int styleMode = 1;

    //等待图标
    private int waitIconRes;
    //继续下载图标
    private int resumeIconRes;
    //暂停图标
    private int pauseIconRes;
    //解压图标
    private int unzipIconRes;
    //播放图标
    private int playIconRes;
    //加载中图标
    private int loadingIconRes;

    /**
     * Ring colour set by applyStyle and applied each time a state with a visible ring is shown.
     */
    private int progressColor;

    /**
     * defStyle here is one of the STYLE_ constants, not a theme attribute, and it is not passed on
     * to the superclass constructor.
     */
    public LessonListActionWidght(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        initView(defStyle);
    }

    /**
     * This is the constructor used for inflation from XML, so such views start in STYLE_DEFAULT.
     */
    public LessonListActionWidght(Context context, AttributeSet attrs) {
        this(context, attrs, STYLE_DEFAULT);
    }

    public int getStyleMode() {
        return styleMode;
    }

    /**
     * @param defStyle is stylemode
     */
    public void setStyleMode(int defStyle) {
        this.styleMode = defStyle;
        applyStyle(defStyle);
    }

    public void setShowArrowWhenCanDownloadOrCanPlay(boolean flag) {
        this.showArrowWhenDownloadable = flag;
    }

    /**
     * Only STYLE_BIG_WHITE and STYLE_ICON_START resize children, and switching back to another
     * style does not reset those sizes. STYLE_ICON_START reuses the green download icons with a
     * different play icon. progressBar must already be found, because the BIG_WHITE case calls it
     * directly.
     */
    private void applyStyle(int defStyle) {
        switch (defStyle) {
            case STYLE_V2:
                waitIconRes = R.drawable.xml_download_wait_v2;
                resumeIconRes = R.drawable.xml_download_resume_v2;
                pauseIconRes = R.drawable.xml_download_pause_v2;
                unzipIconRes = R.drawable.xml_download_unzip_v2;
                playIconRes = R.drawable.xml_play_v2;
                loadingIconRes = R.drawable.download_upzip_loading_v2;
                progressColor = getResources().getColor(R.color.progress_color_v2);
                break;
            case STYLE_ORANGE:
                waitIconRes = R.drawable.xml_download_wait_or;
                resumeIconRes = R.drawable.xml_download_resume_or;
                pauseIconRes = R.drawable.xml_download_pause_or;
                unzipIconRes = R.drawable.xml_download_unzip_or;
                playIconRes = R.drawable.xml_play_or;
                loadingIconRes = R.drawable.download_upzip_loading_or;
                progressColor = getResources().getColor(R.color.progress_color_or);
                break;
            case STYLE_WHITE:
                waitIconRes = R.drawable.xml_download_wait_white;
                resumeIconRes = R.drawable.xml_download_resume_white;
                pauseIconRes = R.drawable.xml_download_pause_white;
                unzipIconRes = R.drawable.xml_download_unzip_white;
                playIconRes = R.drawable.xml_play_white;
                loadingIconRes = R.drawable.download_upzip_loading;
                progressColor = getResources().getColor(R.color.progress_color_v1);
                break;
            case STYLE_GREEN:
                waitIconRes = R.drawable.xml_download_wait_green;
                resumeIconRes = R.drawable.xml_download_resume_green;
                pauseIconRes = R.drawable.xml_download_pause_green;
                unzipIconRes = R.drawable.xml_download_unzip_green;
                playIconRes = R.drawable.xml_play_green;
                loadingIconRes = R.drawable.download_upzip_loading;
                progressColor = getResources().getColor(R.color.progress_color_v1);
                break;
            case STYLE_BIG_WHITE:
                waitIconRes = R.drawable.xml_download_wait_big_white;
                resumeIconRes = R.drawable.xml_download_resume_big_white;
                pauseIconRes = R.drawable.xml_download_pause_big_white;
                unzipIconRes = R.drawable.xml_download_unzip_big_white;
                playIconRes = R.drawable.xml_play_big_white;
                loadingIconRes = R.drawable.download_upzip_loading;
                progressColor = getResources().getColor(R.color.progress_color_v1);
                // Gives a 2 dp ring stroke and a 36 dp square for each sized child.
                progressBar.setRoundWidth(DisplayUtils.dip2px(getContext(), 2.0f));
                setViewSize(DisplayUtils.dip2px(getContext(), 36.0f));

                break;
            case STYLE_ICON_START:
                waitIconRes = R.drawable.xml_download_wait_green;
                resumeIconRes = R.drawable.xml_download_resume_green;
                pauseIconRes = R.drawable.xml_download_pause_green;
                unzipIconRes = R.drawable.xml_download_unzip_green;
                playIconRes = R.drawable.icon_start_my_courses;
                loadingIconRes = R.drawable.download_upzip_loading;
                progressColor = getResources().getColor(R.color.progress_color_v1);
                setViewSize(getResources().getDimensionPixelSize(R.dimen.hj_dp_22));

                break;
            case STYLE_DEFAULT:
            default:
                waitIconRes = R.drawable.xml_download_wait;
                resumeIconRes = R.drawable.xml_download_resume;
                pauseIconRes = R.drawable.xml_download_pause;
                unzipIconRes = R.drawable.xml_download_unzip;
                playIconRes = R.drawable.xml_play;
                loadingIconRes = R.drawable.download_upzip_loading;
                progressColor = getResources().getColor(R.color.progress_color_v1);
                break;
        }
    }

    private void initView(int defStyle) {
        // Inflating with a null root drops the layout root's own params, so explicit WRAP_CONTENT
        // params are built below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_lesson_action, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (defStyle == STYLE_ICON_START) {
            // -1 is RelativeLayout.TRUE. STYLE_ICON_START centres the content on both axes, while
            // the other styles centre it only vertically.
            params.addRule(CENTER_IN_PARENT, -1);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        }
        addView(view, params);
        progressBar = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);
        onlineStatusIv = (ImageView) view.findViewById(R.id.online_status_iv);
        shortStatusIv = (ImageView) view.findViewById(R.id.short_status_iv);
        publicDateText = (TextView) view.findViewById(R.id.public_date);
        longStatusIv = (ImageView) view.findViewById(R.id.long_status_iv);
        animIv = (ImageView) view.findViewById(R.id.anim_iv);
        redDotIv = (ImageView) view.findViewById(R.id.row_red_dot_is_had_opened);
        // The style is applied after the child lookups because applyStyle may touch progressBar
        // and resize children.
        setStyleMode(defStyle);
    }

    /**
     * Gives the ring and all three icon views the same pixel width and height; redDotIv and
     * publicDateText keep their own size.
     */
    public void setViewSize(int size) {
        applyViewSize(progressBar, size);
        applyViewSize(shortStatusIv, size);
        applyViewSize(animIv, size);
        applyViewSize(longStatusIv, size);
        applyViewSize(onlineStatusIv, size);
    }

    /**
     * Skips a missing view. Otherwise it assumes the view already has layout params from the
     * inflated layout, and writing them back triggers a new layout pass.
     */
    private void applyViewSize(View view, int size) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Passes published false and no start time, so status -6 shows the unpublished icon and never
     * a date.
     */
    public void setProgress(int status, int percent) {
        setProgress(status, percent, false, null);
    }

    /**
     * @param status    status
     * @param percent   progress
     * @param published 开课时间是否已定
     * @param startTime 开课时间
     */
    public void setProgress(int status, int percent, boolean published, String startTime) {
        // -7 hides everything and -6 is unpublished. 190 is the waiting ring at 0, 192 the pause
        // icon at percent, and 193, 196, 303 and 306 the resume icon at percent. 300 to 302, 304
        // and 307 are unzipping and 305 is played. 0 and any unlisted code show the playable
        // state, and percent is used only by the pause and resume cases.
        switch (status) {
            case -7:
                hideAllStates();
                break;
            case -6:
                showUnpublishedState(published, startTime);
                break;
            case 0:
                showPlayableState();
                break;
            case 190:
                showWaitState();
                break;
            case 191:
            // 191 and 197 change nothing, so the previous state stays on screen.
            case 197:
                break;
            case 192:
                showPauseProgress(percent);
                break;
            case 193:
                showResumeProgress(percent);
                break;
            case 196:
                showResumeProgress(percent);
                break;
            case 300:
            case 301:
            case 302:
            case 307:
                showUnzippingState();
                break;
            case 303:
                showResumeProgress(percent);
                break;
            case 304:
                showUnzippingState();
                break;
            case 305:
                // expanded decides the red dot; for example, expanded true gives the played icon
                // with the dot visible.
                showPlayedState(expanded);
                break;
            case 306:
                showResumeProgress(percent);
                break;
            default:
                showPlayableState();
                break;
        }
    }

    /**
     * Shows an empty ring at 0 with the wait icon, hides every other child and stops any rotation.
     */
    private void showWaitState() {
        progressBar.setCricleProgressColor(progressColor);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        shortStatusIv.setVisibility(View.VISIBLE);
        longStatusIv.setVisibility(View.GONE);
        shortStatusIv.setImageResource(waitIconRes);
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        publicDateText.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
    }

    /**
     * Hides every child, though the wait image is still set on the hidden short icon.
     */
    private void hideAllStates() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        shortStatusIv.setVisibility(View.GONE);
        longStatusIv.setVisibility(View.GONE);
        shortStatusIv.setImageResource(waitIconRes);
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        publicDateText.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
    }

    /**
     * 未公开状态，判断是否显示开课时间点
     *
     * @param published 开课时间是否已定
     * @param startTime 开课时间
     */
    private void showUnpublishedState(boolean published, String startTime) {
        // When a start time is decided, the date text replaces the long icon, with startTime
        // passed through String.format into lessonlist_tip1. Otherwise the unpublished icon shows.
        if (published) {
            longStatusIv.setVisibility(View.GONE);
            publicDateText.setVisibility(View.VISIBLE);
            publicDateText.setText(String.format(context.getResources().getString(R.string.lessonlist_tip1), startTime));
        } else {
            publicDateText.setVisibility(View.GONE);
            longStatusIv.setVisibility(View.VISIBLE);
            longStatusIv.setImageResource(R.drawable.schedule_ico_weifabu);
        }

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        shortStatusIv.setVisibility(View.GONE);
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
    }

    /**
     * Shows the ring at the given percent with the resume icon; four status codes share it.
     */
    private void showResumeProgress(int percent) {
        progressBar.setCricleProgressColor(progressColor);
        progressBar.setProgress(percent);
        progressBar.setVisibility(View.VISIBLE);
        shortStatusIv.setVisibility(View.VISIBLE);
        longStatusIv.setVisibility(View.GONE);
        shortStatusIv.setImageResource(resumeIconRes);
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        publicDateText.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
    }

    /**
     * Both branches override the ring's VISIBLE setting. With the arrow flag, the online icon
     * stands alone. Otherwise the ring shows with the play icon only for STYLE_GREEN and with the
     * resume icon for every other style, including STYLE_ICON_START.
     */
    private void showPlayableState() {
        progressBar.setCricleProgressColor(progressColor);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        longStatusIv.setVisibility(View.GONE);
        if (showArrowWhenDownloadable) {
            onlineStatusIv.setVisibility(VISIBLE);
            shortStatusIv.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            onlineStatusIv.setVisibility(GONE);
            shortStatusIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(VISIBLE);
            if (styleMode == STYLE_GREEN)
                shortStatusIv.setImageResource(playIconRes);
            else
                shortStatusIv.setImageResource(resumeIconRes);
        }
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        publicDateText.setVisibility(View.GONE);
    }

    /**
     * The only state that can show the red dot. The long icon carries the play image unless the
     * arrow flag swaps in the online icon.
     */
    private void showPlayedState(boolean shouldShowRedDot) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        shortStatusIv.setVisibility(View.GONE);
        if (showArrowWhenDownloadable) {
            onlineStatusIv.setVisibility(VISIBLE);
            longStatusIv.setVisibility(GONE);
        } else {
            onlineStatusIv.setVisibility(GONE);
            longStatusIv.setVisibility(View.VISIBLE);
            longStatusIv.setImageResource(playIconRes);
        }
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        publicDateText.setVisibility(View.GONE);

        if (shouldShowRedDot) {
            redDotIv.setVisibility(View.VISIBLE);
        } else {
            redDotIv.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as showResumeProgress, but with the pause icon.
     */
    private void showPauseProgress(int percent) {
        progressBar.setCricleProgressColor(progressColor);
        progressBar.setProgress(percent);
        progressBar.setVisibility(View.VISIBLE);
        shortStatusIv.setVisibility(View.VISIBLE);
        longStatusIv.setVisibility(View.GONE);
        shortStatusIv.setImageResource(pauseIconRes);
        animIv.setVisibility(View.GONE);
        animIv.clearAnimation();
        redDotIv.setVisibility(View.GONE);
        publicDateText.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
    }

    /**
     * Returns early while the rotation is visible, so repeated unzip updates do not restart the
     * animation. Every other state hides animIv and clears its animation, so the next unzip starts
     * fresh.
     */
    private void showUnzippingState() {
        if (animIv.getVisibility() == View.VISIBLE) {
            return;
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        shortStatusIv.setVisibility(View.VISIBLE);
        longStatusIv.setVisibility(GONE);
        redDotIv.setVisibility(View.GONE);
        animIv.setImageResource(loadingIconRes);
        animIv.setVisibility(View.VISIBLE);
        shortStatusIv.setImageResource(unzipIconRes);
        publicDateText.setVisibility(View.GONE);
        onlineStatusIv.setVisibility(GONE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        // The linear interpolator keeps the rotation speed constant instead of easing in and out.
        anim.setInterpolator(new LinearInterpolator());
        animIv.startAnimation(anim);
    }

    /**
     * An empty marker with SOURCE retention, applied to styleMode; nothing reads it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }

}
