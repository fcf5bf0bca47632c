/*
 * Builds one page of the course player as a RelativeLayout from a PageInfo. The constructor adds
 * an optional background image, then child views chosen by page type, then sizes itself from the
 * LayoutScaler base size, sets up tap detection, and for non-extend pages adds a watermark strip
 * at the top right. Video and audio element views are also registered with the player's media
 * manager. Later calls fan out to children: progress updates, media release and stopping
 * interactions. Extend pages are built on demand as nested BasePageView instances with extendPage
 * true, kept in extendViews and switched on and off by visibility.
 */
package com.quavivik.ocs.player.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.ele.AudioVideoView;
import com.quavivik.ocs.player.ui.ele.EleAudioView;
import com.quavivik.ocs.player.ui.ele.ElePicView;
import com.quavivik.ocs.player.ui.ele.EleQuestionChoiceView;
import com.quavivik.ocs.player.ui.ele.EleQuestionFillView;
import com.quavivik.ocs.player.ui.ele.EleQuestionNoSupportView;
import com.quavivik.ocs.player.ui.ele.EleSummaryPageView;
import com.quavivik.ocs.player.ui.ele.EleTextAreaView;
import com.quavivik.ocs.player.ui.ele.EleTextView;
import com.quavivik.ocs.player.ui.ele.EleVideoMarkView;
import com.quavivik.ocs.player.ui.ele.EleVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import common.BitmapUtils;
import common.CommandNotifier;
import common.ElementControl;
import common.ImageDisplayUtils;
import common.LayoutScaler;
import common.PageImageLoader;
import common.PlayerManager;
import common.TextChecks;
import common.WatermarkLoader;

/**
 * Lint's standard-constructor check is suppressed because every constructor here needs a PageInfo.
 */
@SuppressLint("ViewConstructor")
public class BasePageView extends RelativeLayout {

    /**
     * Kept so callbacks can cast it to OCSPlayerActivity to pause or stop audio.
     */
    private Context context;
    private PageInfo pageInfo;
    /**
     * Static, so one listener serves every page; child views get whatever value it holds when they
     * are constructed, while tap handling reads it at tap time.
     */
    private static CommandNotifier.NotifyCommandListener notifyCommandListener;
    /**
     * True only for nested extend pages: these get no watermark, but do get a close button and a
     * white background.
     */
    public boolean extendPage;
    private ImageView backgroundView = null;
    /**
     * Set in addContentByType; stays null when the page has no PageInfo.
     */
    public PageType pageType;
    private GestureDetectorCompat gestureDetector;
    /**
     * Nested extend pages created by showExtendPage, each tagged with its layer id.
     */
    private List<View> extendViews = new ArrayList<>();
    /**
     * Remote watermark image, inserted at index 0 so it sits left of the local watermark in the
     * row.
     */
    private ImageView headerView = null;
    private LinearLayout watermarkContainer = null;
    private ImageView watermarkView;


    /**
     * Turns single taps on the page into a command to the shared listener.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture from its down event; onTouchEvent returns this
            // result, so with false the later events, and so onSingleTapUp, would never arrive.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Sends command 1000 with no arguments; a tap does nothing when no listener is set.
            if (notifyCommandListener != null) {
                notifyCommandListener.notifyCommand(1000, null, null);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Watermarks come from two sources: a local drawable id on the current item and an image URL
     * fetched by WatermarkLoader for the lesson.
     */
    private void addWatermark() {
        OCSItemEntity entity = PlayerManager.getInstance().getCurrentItem();
        // Without a current item there is no lesson id, so no watermark at all.
        if (entity == null) {
            return;
        }
        String lessonId = String.valueOf(entity.mLessonID);
        // Checked by page type, separate from the extendPage flag the constructor already tests.
        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {
            return;
        }
        int mPageWatermark = entity.mPageWatermark;

        // mPageWatermark is used as a drawable resource id; zero or negative means no local
        // watermark.
        if (mPageWatermark > 0) {
            initWatermarkContainer();

            int bWatermark = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);

            // Guard so a repeated call does not add a second local watermark.
            if (watermarkView == null) {
                watermarkView = createWatermarkView(bWatermark);

                watermarkView.setImageResource(mPageWatermark);

                watermarkContainer.addView(watermarkView);
            }
        }
        // The remote lookup runs whether or not a local watermark was added.
        WatermarkLoader.loadWatermark(context, lessonId, new WatermarkLoader.LoadCallback() {
            @Override
            public void onSuccess(String s) {
                // The container may not exist yet when no local watermark was added.
                initWatermarkContainer();

                // An empty result adds nothing; a non-empty one is shown at most once because of
                // the headerView check.
                if (!TextUtils.isEmpty(s)) {
                    if (headerView == null) {
                        headerView = createWatermarkView(ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageDisplayUtils.display(s, headerView);
                        watermarkContainer.addView(headerView, 0);
                    }
                }
            }

            // Failures are ignored; any local watermark stays as it is.
            @Override
            public void onFailure(int i, String s) {

            }
        });
    }


    /**
     * Creates the container once and pins it to the parent's top-right corner; later calls reuse
     * it.
     */
    private void initWatermarkContainer() {
        if (watermarkContainer != null) {
            return;
        }
        watermarkContainer = new LinearLayout(getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        LayoutParams relParams = new LayoutParams(params);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        watermarkContainer.setLayoutParams(relParams);
        watermarkContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the background and content views, so it draws above them.
        addView(watermarkContainer);
    }

    /**
     * Builds a watermark image of the given width and a fixed height from ocs_watermark_width2,
     * with top and right margins.
     */
    private ImageView createWatermarkView(int width) {
        ImageView headerView = new ImageView(getContext());
        int margin = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        int bWatermark = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);
        // Width is either the fixed dimension (local watermark) or WRAP_CONTENT (remote one).
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, bWatermark);
        params.setMargins(0, margin, margin, 0);
        LayoutParams relParams = new LayoutParams(params);

        headerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        headerView.setLayoutParams(relParams);
        // With WRAP_CONTENT width and a fixed height, adjusting bounds lets the width follow the
        // image's aspect ratio.
        headerView.setAdjustViewBounds(true);
        return headerView;
    }

    /**
     * Positions a child absolutely by left and top margins, since no rules are added; values are
     * pixels, so callers scale first.
     */
    public static LayoutParams createLayoutParams(int x, int y, int width, int height) {
        final LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        return layoutParams;
    }

    /**
     * Affects pages and child views built afterwards, and tap handling on every page.
     */
    public static void setNotifyCommandListener(CommandNotifier.NotifyCommandListener notifyCommandListener) {
        BasePageView.notifyCommandListener = notifyCommandListener;
    }

    public BasePageView(Context context, PageInfo pageInfo) {
        this(context, null, pageInfo);
    }

    public BasePageView(Context context, AttributeSet attrs, PageInfo pageInfo) {
        this(context, attrs, 0, pageInfo, false);
    }

    public BasePageView(Context context, PageInfo pageInfo, boolean extendPage) {
        this(context, null, 0, pageInfo, extendPage);
    }

    /**
     * Order matters: background first so it is the lowest child, content next, then the page's own
     * size, and the watermark last so it draws on top.
     */
    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr, PageInfo pageInfo, boolean extendPage) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.pageInfo = pageInfo;
        this.extendPage = extendPage;

        addBackgroundImage();

        addContentByType();

        // Base width and height are unscaled units; applyLayout converts them to pixels.
        applyLayout(0, 0, LayoutScaler.getInstance(getContext()).getBaseWidth(),
                LayoutScaler.getInstance(getContext()).getBaseHeight());

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());

        // Nested extend pages get no watermark.
        if (!extendPage) {
            addWatermark();
        }
    }

    /**
     * 添加背景容器
     */
    private boolean addBackgroundImage() {
        // Returns false when there is no page or no background URL, otherwise true, even when a
        // local URL cannot be shown because no media path is known.
        if (pageInfo == null) {
            return false;
        }

        String bgUrl = null;
        if (pageInfo.getBackground() != null) {
            bgUrl = pageInfo.getBackground().getUrl();
        }

        if (TextChecks.isEmpty(bgUrl)) {
            return false;
        }

        // The full base page size is scaled to pixels so the background covers the whole page.
        int dpWidth = LayoutScaler.getInstance(context).getBaseWidth();
        int dpHeight = LayoutScaler.getInstance(context).getBaseHeight();

        int width = LayoutScaler.getInstance(context).scaleWidth(dpWidth);
        int height = LayoutScaler.getInstance(context).scaleHeight(dpHeight);

        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            final LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            backgroundView.setLayoutParams(layoutParams);

            // FIT_XY stretches the image to the page size regardless of its aspect ratio.
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // A case-insensitive "http" prefix covers both http and https URLs, which go to
        // PageImageLoader.
        if (bgUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
            PageImageLoader.load(bgUrl, backgroundView);
            addView(backgroundView);
        } else {
            String mediaPath = "";
            OCSItemEntity entity = PlayerManager.getInstance().getCurrentItem();
            if (entity != null) {
                mediaPath = entity.mMediaPath;
            }

            if (!TextUtils.isEmpty(mediaPath)) {
                // Other values are paths relative to the item's media directory, for example
                // "/sd/lesson" and "bg.jpg" give "/sd/lesson/bg.jpg"; sampled decoding at page
                // size keeps the bitmap near screen resolution.
                Bitmap scaledBitmap = BitmapUtils.decodeSampledBitmap(mediaPath + "/" + bgUrl, width, height);

                backgroundView.setImageBitmap(scaledBitmap);
                addView(backgroundView);
            }
        }

        return true;
    }

    /**
     * Only the first slide layer is used; elements are added in list order, so later ones draw
     * over earlier ones.
     */
    private void addElementViews() {

        ArrayList<SlideLayerInfo> slideListInfo = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideListInfo != null && slideListInfo.size() > 0) {
            slideLayerInfo = slideListInfo.get(0);
        }
        if (slideLayerInfo != null) {
            ArrayList<ElementInfo> elementListInfo = slideLayerInfo.getElementListInfo();
            if (elementListInfo != null) {
                for (int index = 0; index < elementListInfo.size(); index++) {
                    ElementInfo element = elementListInfo.get(index);
                    if (element != null) {
                        LayoutAttributes style = element.getStyle();
                        ArrayList<EffectInfo> effects = null;
                        if (style != null) {
                            effects = style.getEffects();
                        }
                        switch (element.getElementType()) {
                            // "pic" and "wordart" both render as ElePicView.
                            case "pic":
                                final ImageElementInfo image1 = element.getImage();
                                addView(new ElePicView(context, image1, style, effects));
                                break;
                            case "wordart":
                                final ImageElementInfo image2 = element.getImage();
                                addView(new ElePicView(context, image2, style, effects));
                                break;
                            case "video":
                                final VideoElementInfo video = element.getVideo();

                                EleVideoView eleVideoView = new EleVideoView(context, video, style, effects, notifyCommandListener);
                                // Lets a video hide or restore the other page views on double
                                // touch.
                                eleVideoView.setOnVideoDoubleTouchListener(new EleVideoView.OnVideoDoubleTouchListener() {
                                    @Override
                                    public void onShowOthers() {
                                        // Skipping GONE views keeps closed extend pages and other
                                        // removed views from reappearing.
                                        int count = getChildCount();
                                        for (int index = 0; index < count; index++) {
                                            View v = getChildAt(index);
                                            if (!(v instanceof EleVideoView) && v.getVisibility() != View.GONE) {
                                                v.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onHideOthers() {

                                        int count = getChildCount();
                                        for (int index = 0; index < count; index++) {
                                            View v = getChildAt(index);
                                            if (!(v instanceof EleVideoView) && v.getVisibility() != View.GONE) {
                                                // INVISIBLE hides a view but keeps its layout space,
                                                // so restoring it needs no relayout.
                                                v.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                });

                                // Registered with the media manager so playback can be controlled
                                // from outside the page.
                                PlayerManager.getInstance().getMediaManager().getMediaViews().add(eleVideoView);

                                addView(eleVideoView);

                                break;
                            case "text":
                            case "txt":
                                final TxtElementInfo txt = element.getTxt();
                                addView(new EleTextView(context, txt, style, effects));
                                break;
                            case "textarea":
                                final TxtElementInfo textarea = element.getTxt();
                                addView(new EleTextAreaView(context, textarea, style, effects));
                                break;
                            // "swf" and "timer" elements produce no view.
                            case "swf":
                                // nothing
                                break;
                            case "audio":

                                AudioElementInfo audio = element.getAudio();

                                EleAudioView audioView = new EleAudioView(context, audio, style, effects);
                                addView(audioView);
                                // Only pause has an effect: it asks the activity to pause audio.
                                audioView.setOnAudioViewListener(new AudioVideoView.OnAudioViewListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onPause() {
                                        ((OCSPlayerActivity) context).pauseAudio();
                                    }

                                    @Override
                                    public void onStop() {

                                    }
                                });

                                PlayerManager.getInstance().getMediaManager().getMediaViews().add(audioView);
                                break;
                            case "videomark":
                                final VideoElementInfo videomark = element.getVideo();
                                addView(new EleVideoMarkView(context, videomark, style, effects, notifyCommandListener));
                                break;
                            case "timer":
                                break;
                            // Unknown element types fall back to an image view when they carry an
                            // image, otherwise they are skipped.
                            default:
                                final ImageElementInfo defaultele = element.getImage();
                                if (defaultele != null) {
                                    addView(new ElePicView(context, defaultele, style, effects));
                                }
                                break;
                        }
                    }
                }
            }
        }

        // Added last so the close button draws above all element views.
        addCloseButton();
    }

    /**
     * Only extend pages get a close button, a square of ocs_watermark_width with a fixed right
     * margin of 20 pixels.
     */
    private void addCloseButton() {
        if (!extendPage) {
            return;
        }

        final ImageView closeView = new ImageView(context);
        int bWatermark = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
        int margin = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bWatermark, bWatermark);
        params.setMargins(0, margin, 20, 0);
        LayoutParams relParams = new LayoutParams(params);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeView.setLayoutParams(relParams);
        closeView.setImageResource(R.drawable.ocs_btn_close_expand_selector);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides rather than removes the page, so the parent can show it again from
                // extendViews without rebuilding it.
                setVisibility(View.GONE);
                ((OCSPlayerActivity) context).stopAllMinAudio();
            }
        });

        addView(closeView);

        // An opaque white background keeps the parent page from showing through the extend page.
        setBackgroundColor(Color.WHITE);

    }

    /**
     * Reads the question from the first slide layer's question info; no question means no view.
     */
    private void addQuestionView() {
        QuestionElementInfo question = null;
        ArrayList<SlideLayerInfo> slideListInfo = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideListInfo != null && slideListInfo.size() > 0) {
            slideLayerInfo = slideListInfo.get(0);
            if (slideLayerInfo != null && slideLayerInfo.getQuestionInfo() != null) {
                question = slideLayerInfo.getQuestionInfo().getOcs3Info();
            }
        }
        if (question != null) {
            // Modes 1 and 3 both give a choice view, mode 2 a fill view, and mode 9 like any other
            // mode the unsupported view.
            switch (question.getMode()) {
                case 1:
                    addView(new EleQuestionChoiceView(context, question
                            , notifyCommandListener));
                    break;
                case 3:
                    addView(new EleQuestionChoiceView(context, question
                            , notifyCommandListener));
                    break;
                case 2:
                    addView(new EleQuestionFillView(context, question
                            , notifyCommandListener));
                    break;
                case 9:
                    addView(new EleQuestionNoSupportView(context, question
                            , notifyCommandListener));
                    break;
                default:
                    addView(new EleQuestionNoSupportView(context, question
                            , notifyCommandListener));
                    break;
            }
        }
    }

    private void addContentByType() {
        if (pageInfo == null) {
            return;
        }

        // The type is stored even for types that add no content.
        pageType = pageInfo.getType();
        if (pageInfo.getType() == PageType.NORMAL) {
            addElementViews();
        } else if (pageInfo.getType() == PageType.QUESTION) {
            addQuestionView();
        } else if (pageInfo.getType() == PageType.SUMMARY) {
            addView(new EleSummaryPageView(context, notifyCommandListener));
        } else if (pageInfo.getType() == PageType.INTRO) {
        } else if (pageInfo.getType() == PageType.EXTEND) {
            // Extend pages render their elements the same way as normal pages.
            addElementViews();
        } else if (pageInfo.getType() == PageType.UNKNOWN) {
        }
    }
    
    /**
     * 设置下子view的播放进度
     */
    public void setProgressToChildren(int progress) {
        // Only direct children are updated, so views inside nested groups such as extend pages get
        // no progress here.
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            if (view instanceof ElementControl.Controllable) {
                ((ElementControl.Controllable) view).setProgress(progress);
            }
        }

    }

    public void releaseMedia() {
        if (this == null) {
            return;
        }
        // Walks direct children from last to first; audio is released, pictures release their
        // images, and any child group has its subtree released through releaseMediaIn.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View child = getChildAt(index);
            if (child instanceof EleAudioView) {
                ((EleAudioView) child).releaseAudio();
            }
            if (child instanceof ElePicView) {
                ((ElePicView) child).releaseImage();
            }
            if (child instanceof ViewGroup) {
                // recurse
                releaseMediaIn((ViewGroup) child);
            }
        }
    }

    /**
     * Releases the whole tree through releaseMediaIn, which does not call ElePicView.releaseImage
     * directly as releaseMedia does.
     */
    public void releaseAllMedia() {
        releaseMediaIn(this);
    }

    private void releaseMediaIn(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int index = viewGroup.getChildCount() - 1; index >= 0; index--) {
            View child = viewGroup.getChildAt(index);
            if (child instanceof EleAudioView) {
                ((EleAudioView) child).releaseAudio();
            }
            // Controllable views release themselves and are not descended into; other groups are
            // searched recursively.
            if (child instanceof ElementControl.Controllable) {
                ((ElementControl.Controllable) child).release();
            } else if (child instanceof ViewGroup) {
                // recurse
                releaseMediaIn((ViewGroup) child);
            }
        }
    }

    /**
     * 将交互停止
     */
    public void stopInteractions() {
        stopInteractionsIn(this);
    }

    /**
     * A video mark view is stopped and not descended into; other groups are searched, and a
     * summary view is also stopped after its children.
     */
    private void stopInteractionsIn(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        for (int index = viewGroup.getChildCount() - 1; index >= 0; index--) {
            View child = viewGroup.getChildAt(index);
            if (child instanceof EleVideoMarkView) {
                ((EleVideoMarkView) child).stopInteraction();
            } else {
                if (child instanceof ViewGroup) {
                    stopInteractionsIn((ViewGroup) child);
                }
                if (child instanceof EleSummaryPageView) {
                    ((EleSummaryPageView) child).stopInteraction();
                }
            }
        }
    }

    /**
     * Each of x, y, width and height passes through LayoutScaler; with x and y of zero the page
     * sits at the parent's origin.
     */
    private void applyLayout(int x, int y, int width, int height) {
        setLayoutParams(
                createLayoutParams(LayoutScaler.getInstance(getContext()).scaleX(x), LayoutScaler.getInstance(getContext())
                                .scaleY(y), LayoutScaler.getInstance(getContext()).scaleWidth(width),
                        LayoutScaler.getInstance(getContext()).scaleHeight(
                                height)));
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches not taken by a child go to the gesture detector, so taps on empty page areas
        // reach the listener.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Looks only at direct children, so video marks inside nested groups are not found.
     */
    public boolean hasVideoMark() {
        boolean result = false;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            if (getChildAt(index) instanceof EleVideoMarkView) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Uses GONE so the pages stay in extendViews and can be shown again.
     */
    public void hideExtendPages() {
        for (View page : extendViews) {
            page.setVisibility(View.GONE);
        }
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * Stops activity audio first; any error there, such as a context that is not the activity, is
     * logged and the page still opens.
     */
    public void showExtendPage(String layerId) {
        boolean shown = false;
        try {

            ((OCSPlayerActivity) context).pauseAudio();
            ((OCSPlayerActivity) context).stopAllMinAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows every already-built extend page tagged with this layer id.
        for (View view : extendViews) {
            String tag = view.getTag().toString();
            if (layerId.equals(tag)) {
                shown = true;
                view.setVisibility(View.VISIBLE);
            }
        }

        if (!shown) {
            try {
                // Pages without an extend map open nothing.
                if (pageInfo.getExtendPageMapInfo() == null) {
                    return;
                }
                ArrayList<PageInfo> pages = pageInfo.getExtendPageMapInfo().get(layerId);
                // Only the first page listed for the layer is built.
                PageInfo page = pages.get(0);
                if (page != null) {
                    // Built with extendPage true, so it has no watermark but has a close button
                    // and a white background.
                    BasePageView v = new BasePageView(getContext(), page, true);
                    v.setTag(layerId);
                    // Passing this page's layout params replaces those the nested constructor set,
                    // so the extend page gets the same size and position as this page.
                    addView(v, getLayoutParams());
                    v.setVisibility(VISIBLE);
                    // Remembered so the next call for the same layer shows this view again instead
                    // of building a new one.
                    extendViews.add(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
