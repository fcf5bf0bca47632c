/*
 * Renders one lesson page as a stack of child views and runs the page's interactive triggers
 * against them. The constructor adds them bottom to top: a background image, one OCSLayerView per
 * slide, then an extend-page close mark or a watermark; a whiteboard view is added later when its
 * data finishes loading. Gesture callbacks from OCSGestureContainer go to the visible layers,
 * starting from the topmost child. Trigger cases pass their copied action lists to
 * executeActionList, which runs each action now or posts it on the handler and records it in
 * pendingRunnables. Playback time reaches handleTimeTriggers and the layers through
 * onPlayTimeChanged. enterPage, pausePage and resetPage start, stop and undo this per-page state.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.TimeConditionType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;
import com.quavivik.ocs.playv5.ui.ele.EleDragDropLayout;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;
import com.quavivik.ocs.playv5.widget.OCSEvaluateResultView;
import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.WatermarkView;
import com.quavivik.supermenu.SuperMenuManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.CommandListener;
import o.ElementEvents.ElementObserver;
import o.ExamRecord;
import o.GestureListener;
import o.ImageLoader2;
import common.Logger2;
import common.OCSManager;
import core.PageNavigator;
import core.PageRecordManager;
import o.PathUtils;
import o.PlaybackController;
import common.RecordManager;
import core.ResourceCache;
import o.ScreenScale;
import o.StateListener;
import core.StoryManager;
import core.TextCallback;
import o.ToastHelper;
import core.TriggerEngine;
import common.UrlUtils;
import core.ValueChangeListener;
import core.WhiteboardLoader;
import o.AudioEffectManager;
import core.BitmapLoader;
import o.ElementView;
import core.LayoutParamsFactory;

/**
 * Lint's ViewConstructor check is suppressed because no constructor has the plain (Context,
 * AttributeSet) shape that layout inflation calls; each one needs a PageInfo and a
 * CommandListener.
 */
@SuppressLint("ViewConstructor")
public class BasePageView extends OCSGestureContainer {

    /**
     * Kept so child views and the browser can be created from it, and so dispatchTouchEvent can
     * reach the owning Activity.
     */
    private Context context;
    private PageInfo pageInfo;
    /**
     * After construction this is never null. It is a wrapper that forwards to the listener given
     * to the constructor only when that listener is non-null, so a null listener drops commands
     * without error.
     */
    private CommandListener commandListener;
    /**
     * Written by the first setWhiteBoardLayoutAttribute call while it is still null.
     * createWhiteBoardView reads it only once the whiteboard data has loaded, so a later value has
     * no effect on a whiteboard that already exists.
     */
    public LayoutAttributes whiteBoardLayout;

    /**
     * Maps an element id to the alpha it had before runCase hid it for a hide-after-clicked
     * trigger. Only the first alpha per id is stored, so repeated clicks can't overwrite the true
     * original with 0. resetPage restores these values and then clears the map.
     */
    private Map<String, Float> originalAlphas;
    private WhiteboardLoader whiteboardLoader;
    /**
     * Holds this page's state bookkeeping. It is created before the layers because every
     * OCSLayerView receives it, and it takes seekTo, applyState, scheduleState, prepare and clear
     * calls from this class.
     */
    private StateListener triggerRunner;
    /**
     * backgroundImage stays null on dynamic-panel pages. watermarkImage is the close button that
     * only extend pages get.
     */
    private ImageView backgroundImage = null, watermarkImage;
    /**
     * Maps a media element id to whether it was playing just before a PLAY_MEDIA action acted on
     * it; applyHoverActions reads this to put the media back as it was.
     */
    private Map<String, Boolean> mediaPlayingStates = new HashMap<>();
    private String backgroundUrl;
    /**
     * The page-level triggers from the page style. The field stays null when the page or its style
     * is missing, and every reader checks for that.
     */
    private List<Trigger> pageTriggers;
    private OCSPagerAdapter pagerAdapter;
    /**
     * Every runnable that executeActionList posts on handler, kept so resetPage can remove the
     * ones not yet run. Entries are not removed after they run, so the list grows until resetPage
     * clears it.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so delayed
     * trigger actions run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Child pages created by showExtendPage, each tagged with its page GUID and reused when the
     * same GUID is shown again.
     */
    private List<BasePageView> extendPageViews = new ArrayList<>();
    /**
     * Ids of zero-time DURATION triggers that have already fired, so each fires only once per
     * pass. The list is cleared on entering or resetting the page, and whenever playback is at
     * least one second before some DURATION trigger's show time.
     */
    private List<String> shownTriggerIds = new ArrayList<>();
    /**
     * Non-zero DURATION triggers whose layer actions are currently applied. handleDurationTriggers
     * reverses them before it rebuilds the list for the current time.
     */
    private List<Trigger> activeDurationTriggers = new ArrayList<>();

    /**
     * -1 means no playback page index has been seen yet; resetPage sets it back to -1.
     */
    private int lastPageIndex = -1;
    /**
     * whiteBoardShown is true only between enterPage and pausePage or resetPage, and
     * seekWhiteBoard requires it. paused stops a whiteboard load from starting or from adding its
     * view.
     */
    private boolean whiteBoardShown, paused;
    /**
     * The layer passed to the latest runTrigger call. Triggers started later from time, variable
     * or state changes reuse it as their condition context.
     */
    private OCSLayerView currentLayerView;
    private WhiteBoardView whiteBoardView;
    /**
     * Created on the first showEvaluateResult call and reused afterwards.
     */
    private OCSEvaluateResultView evaluateResultView;
    /**
     * Non-null when this page is a state shown inside a dynamic panel. Such a page gets no
     * background, watermark or appear triggers, and it leaves the shared TriggerEngine uncleared
     * on reset.
     */
    private OCSDynamicPanelInfo dynamicPanelInfo;

    public void setPagerAdapter(OCSPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    public OCSPagerAdapter getPagerAdapter() {
        return this.pagerAdapter;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    private WatermarkView watermarkView;
    /**
     * May be null. When present, it supplies the bitmap pool handed to the whiteboard view.
     */
    private OCSPageSaveModel pageSaveModel;

    /**
     * Builds a top-level page that has a save model for whiteboard bitmap reuse.
     */
    public BasePageView(Context context, PageInfo pageInfo, CommandListener listener, OCSPageSaveModel pageSaveModel) {
        this(context, null, 0, pageInfo, listener, null, pageSaveModel);
    }

    public BasePageView(Context context, AttributeSet attrs, PageInfo pageInfo, CommandListener listener) {
        this(context, attrs, 0, pageInfo, listener, null, null);
    }

    public BasePageView(Context context, PageInfo pageInfo, CommandListener listener) {
        this(context, null, 0, pageInfo, listener, null, null);
    }

    /**
     * Every other constructor ends up here. dynamicPanelInfo and pageInfo must be assigned before
     * the setup calls, because setupBackground and addWatermark return early based on them. Since
     * addView appends, the call order fixes the z-order: background first, then the slide layers,
     * then the close mark and watermark above them.
     */
    public BasePageView(Context context, AttributeSet attrs, int defStyle, PageInfo pageInfo, final CommandListener listener,
                        OCSDynamicPanelInfo dynamicPanelInfo, OCSPageSaveModel pageSaveModel) {
        super(context, attrs, defStyle);
        this.dynamicPanelInfo = dynamicPanelInfo;
        this.context = context;
        this.pageInfo = pageInfo;
        this.pageSaveModel = pageSaveModel;
        // Wrapping the listener lets the rest of the class call commandListener without a null
        // check, and lets extend pages share the same wrapper.
        this.commandListener = new CommandListener() {
            @Override
            public void notifyCommand(int commandId, int[] intArgs, Object data) {
                if (null != listener) {
                    listener.notifyCommand(commandId, intArgs, data);
                }
            }
        };

        originalAlphas = new HashMap<>();
        if (null != pageInfo && null != pageInfo.getStyle()) {
            pageTriggers = pageInfo.getStyle().getTriggers();
        }
        // Created before setupPageType, because addSlideLayers passes this instance to every layer
        // it builds.
        triggerRunner = new StateListener(pageInfo);

        setupBackground();
        setupPageType();

        addExtendPageMark();
        addWatermark();
    }

    /**
     * A watermark is added only when the manager has a current item, the page is not inside a
     * dynamic panel and the page is not an extend page. Because it is added last, it draws above
     * the layers.
     */
    private void addWatermark() {
        if (null == OCSManager.getInstance().getCurrentItem()) {
            return;
        }

        if (null != dynamicPanelInfo) {
            return;
        }

        if (null != pageInfo && PageType.EXTEND == pageInfo.getType()) {
            return;
        }

        watermarkView = new WatermarkView(getContext());
        addView(watermarkView);
    }

    /**
     * White is the default color, and a page background entry overrides both the color and the
     * image URL. On dynamic-panel pages the method returns before creating the ImageView, so
     * backgroundImage and backgroundUrl stay null and later loadBackgroundImage calls do nothing.
     */
    private void setupBackground() {
        String color = "#FFFFFF";  // 默认白色
        if (null != dynamicPanelInfo) {
            return;
        }

        if (null != pageInfo && null != pageInfo.getBackground()) {
            backgroundUrl = pageInfo.getBackground().getUrl();
            color = pageInfo.getBackground().getColor();
        }

        // The guard creates the ImageView only once. It is full size and stretched with FIT_XY,
        // and it becomes the first child, so everything else draws over it.
        if (null == backgroundImage) {
            backgroundImage = new ImageView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            backgroundImage.setLayoutParams(lp);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundImage);
        }

        // An empty color from the page leaves the ImageView with no background color, rather than
        // falling back to white.
        if (!TextUtils.isEmpty(color)) {
            backgroundImage.setBackgroundColor(Color.parseColor(color));
        }
        loadBackgroundImage();
    }

    /**
     * In online mode the image is fetched by ImageLoader2. Offline, it is decoded from the current
     * item's media folder with the screen size as decode bounds. Any exception is printed and
     * swallowed, so a broken background never stops the page from building. The method also runs
     * again from onPageLoaded.
     */
    private void loadBackgroundImage() {
        int width = ScreenScale.getInstance().getScreenWidth();
        int height = ScreenScale.getInstance().getScreenHeight();
        try {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (OCSManager.getInstance().isOnline()) {

                    // A value that is not a URL is resolved in place and stored back into
                    // backgroundUrl, so later calls start from the resolved path.
                    if (!UrlUtils.isUrl(backgroundUrl)) {
                        backgroundUrl = PathUtils.resolvePath(backgroundUrl);
                    }
                    ImageLoader2.load(PathUtils.resolvePath(backgroundUrl), backgroundImage);
                } else {
                    OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
                    String rootPath = "";

                    if (null != item) {
                        rootPath = item.mMediaPath;
                    }

                    if (!TextUtils.isEmpty(rootPath)) {
                        // The path is the item's media root, a slash, then the page's relative
                        // path. For example, root "/media/item" and "bg.png" give
                        // "/media/item/bg.png". Nothing is loaded when there is no current item or
                        // its media path is empty.
                        Bitmap bitmap = BitmapLoader.loadBitmap(rootPath + "/" + backgroundUrl, width, height);
                        backgroundImage.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For every HOVER trigger on the element, applyHoverActions reverses what that trigger's
     * actions did. Triggers of other condition types are skipped.
     */
    public void runHoverTriggers(final ElementObserver observer) {
        TriggerConditionType triggerConditionType = TriggerConditionType.HOVER;

        List<Trigger> triggers = observer.getTriggers();
        for (int j = 0; j < triggers.size(); j++) {
            Trigger trigger = triggers.get(j);
            if (trigger.getTriggerConditionInfo().getConditionType() == triggerConditionType) {

                ArrayList<TriggerAction> actions = trigger.getActionList();

                if (triggerConditionType == TriggerConditionType.HOVER) {
                    applyHoverActions(actions);
                }

            }
        }

    }

    /**
     * Each action type is reversed against executeActionList's effect. CHANGE_VISIBILITY and
     * PLAY_VISUAL_EFFECT remove the single effect that was added. PLAY_AUDIO_EFFECT stops every
     * audio effect. PLAY_MEDIA restores the play state recorded in mediaPlayingStates. OPEN_URL
     * and GO_TO are left as they are.
     */
    private void applyHoverActions(List<TriggerAction> actions) {
        for (int i = 0; i < actions.size(); i++) {
            TriggerAction action = actions.get(i);
            final ElementObserver targetObserver = findElement(action.getTargetId());
            TriggerActionType actionType = action.getActionType();
            if (actionType == TriggerActionType.OPEN_URL) {

            } else if (actionType == TriggerActionType.CHANGE_VISIBILITY) {
                if (targetObserver != null) {
                    String effectId = action.getEffectId();
                    final OCSEffectInfo info = findEffectInfo(effectId);

                    if (targetObserver != null && info != null) {

                        List<OCSEffectInfo> effectInfoList = new ArrayList<>(1);
                        effectInfoList.add(info);
                        targetObserver.removeEffects(effectInfoList);

                    }
                }
            } else if (actionType == TriggerActionType.GO_TO) {
            } else if (actionType == TriggerActionType.PLAY_AUDIO_EFFECT) {
                AudioEffectManager.getInstance().stopAll();
            } else if (actionType == TriggerActionType.PLAY_MEDIA) {
                int playType = action.getPlayType();
                // No recorded state means this target's PLAY_MEDIA runnable never ran, so there is
                // nothing to restore.
                if (!mediaPlayingStates.containsKey(action.getTargetId())) {
                    continue;
                }
                if (targetObserver instanceof EleAudioView) {
                    boolean isPlaying = mediaPlayingStates.get(action.getTargetId());
                    EleAudioView target = (EleAudioView) targetObserver;

                    // The reverse depends on playType. For playType 1 (executeActionList called
                    // play), media that was not playing before is stopped again. For playType 2 or
                    // 3 (executeActionList paused or stopped it), media that was playing before is
                    // played again.
                    if (playType == 1) {
                        if (!isPlaying) {
                            target.stop();
                        }
                    } else if (playType == 2 || playType == 3) {
                        if (isPlaying) {
                            target.play();
                        }
                    }
                } else if (targetObserver instanceof EleVideoView) {
                    EleVideoView target = (EleVideoView) targetObserver;
                    boolean isPlaying = mediaPlayingStates.get(action.getTargetId());
                    // Video works like audio, except that playType 1 is reversed with reset()
                    // instead of stop().
                    if (playType == 1) {
                        if (!isPlaying) {
                            target.reset();
                        }
                    } else if (playType == 2 || playType == 3) {
                        if (isPlaying) {
                            target.play();
                        }
                    }
                }
            } else if (actionType == TriggerActionType.PLAY_VISUAL_EFFECT) {
                String effId = action.getEffectId();
                final OCSEffectInfo info = findEffectInfo(effId);
                if (targetObserver != null && info != null) {
                    List<OCSEffectInfo> effectInfoList = new ArrayList<>(1);
                    effectInfoList.add(info);
                    targetObserver.removeEffects(effectInfoList);
                }
            }
        }
    }

    /**
     * TriggerConditionType.NONE matches every trigger on the element; any other type matches only
     * triggers with that condition. The result is true when at least one trigger was started,
     * whether or not any of its cases ran. An element with no trigger list returns false.
     */
    public boolean runTriggers(ElementObserver observer, TriggerConditionType type, OCSLayerView layerView) {

        List<Trigger> triggers = observer.getTriggers();
        boolean triggered = false;

        if (null == triggers) {
            return triggered;
        }

        for (int j = 0; j < triggers.size(); j++) {
            Trigger trigger = triggers.get(j);
            TriggerCondition triggerConditionInfo = trigger.getTriggerConditionInfo();

            if (type == TriggerConditionType.NONE ||
                    triggerConditionInfo.getConditionType() == type) {
                runTrigger(observer, trigger, layerView);
                triggered = true;
            }
        }

        return triggered;
    }

    /**
     * Cases are scanned in order while flag remembers the last evaluation. A case without else
     * that has no condition always runs. A case without else that has a condition runs when it
     * evaluates true. An else case runs only when the previous evaluation left flag false.
     * Example: [A no-else with condition false, B else with no condition] runs only B; if A is
     * true, only A runs.
     */
    public void runTrigger(final ElementObserver observer, Trigger trigger, OCSLayerView layerView) {
        this.currentLayerView = layerView;
        List<Case> listCase = trigger.getCaseListInfo();
        boolean flag = true;
        boolean hide = trigger.getTriggerConditionInfo().getHideAfterClicked();

        for (int k = 0; k < listCase.size(); k++) {
            Case aCase = listCase.get(k);
            // isElse holds the negation of getElseEnabled: true for a case checked on its own,
            // false for one that depends on an earlier false result.
            boolean isElse = !aCase.getElseEnabled();
            CompositeExpression expressionInfo = aCase.getCompositeExpressionInfo();
            boolean hasCondition = expressionInfo != null && expressionInfo.getExpressionListInfo().size() > 0;
            if (isElse && !hasCondition) {
                runCase(observer, aCase, hide, false);
                flag = true;
            } else if (!flag || isElse) {
                if (hasCondition) {
                    // Conditions are evaluated against every element on the page plus the given
                    // layer's element view, or null when no layer was passed.
                    flag = TriggerEngine.getInstance().evaluateCondition(getLayerElements(), expressionInfo,
                            layerView != null ? layerView.getElementView() : null);
                    if (flag) {
                        runCase(observer, aCase, hide, false);
                    }
                } else {
                    flag = true;
                    runCase(observer, aCase, hide, false);
                }
            }
        }
    }

    /**
     * Uses -1 as the play time, which leaves visual-effect start times untouched unless offset is
     * set.
     */
    private void executeActions(List<TriggerAction> actionList, boolean offset) {
        executeActionList(actionList, offset, -1);
    }

    /**
     * Takes actions off the front of the list one at a time and recurses on the rest, so the list
     * is emptied as it runs and callers must pass a copy. Each action either runs at once or
     * becomes a runnable that is posted with the action's delay. PLAY_AUDIO_EFFECT, PLAY_MEDIA,
     * CHANGE_STATE and SET_ELEMENT_PROPERTY are posted even with zero delay, so they run on a
     * later message loop turn, after the immediate actions that follow them.
     */
    private void executeActionList(final List<TriggerAction> actionList, final boolean offset, final long currentPlayTime) {
        if (actionList.size() == 0) {
            return;
        }
        // This remove mutates the caller's list. runCase and runCaseWithDelay pass copies, so the
        // Case data itself keeps its actions.
        final TriggerAction action = actionList.remove(0);

        final ElementObserver targetObserver = findElement(action.getTargetId());
        final TriggerActionType actionType = action.getActionType();

        Runnable runnable = null;
        Logger2.log("executeActions:" + actionType.toString());
        // The delay goes to postDelayed, which takes milliseconds, so the action delay is treated
        // as milliseconds.
        final double delay = action.getDelayTime();

        if (actionType == TriggerActionType.OPEN_URL) {

            //openURL
            String temp = action.getUrl();
            if (!TextUtils.isEmpty(temp)) {

                if (!temp.startsWith("http")) {
                    temp = "http://" + temp;
                }
                final String url = temp;
                final WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                        .build();

                // The delayed and immediate paths do the same steps: clear the record view, set
                // playState and pause playback, stop audio effects, then open the URL in the
                // browser.
                if (delay > 0) {

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
                            PlaybackController.getInstance().playState = 2;
                            PlaybackController.getInstance().pause();
                            AudioEffectManager.getInstance().stopEffect(null);
                            AudioEffectManager.getInstance().stopAll();
                            HJWebBrowserSDK.getInstance().start(context, url, options);
                        }
                    };
                } else {
                    RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
                    PlaybackController.getInstance().playState = 2;
                    PlaybackController.getInstance().pause();
                    AudioEffectManager.getInstance().stopEffect(null);
                    AudioEffectManager.getInstance().stopAll();
                    HJWebBrowserSDK.getInstance().start(context, url, options);

                }
            }
        } else if (actionType == TriggerActionType.CHANGE_VISIBILITY) {

            //changeVisibitity
            if (targetObserver != null) {
                String effectId = action.getEffectId();
                if (!TextUtils.isEmpty(effectId)) {
                    OCSEffectInfo info = findEffectInfo(effectId);
                    if (targetObserver != null && info != null) {

                        List<OCSEffectInfo> effectInfoList = new ArrayList<>(1);
                        // Unlike most actions, the delay is carried by the effect's own start
                        // delay instead of a posted runnable, so the effect is added to the
                        // element at once.
                        info.setStartDelay((long) action.getDelayTime());
                        effectInfoList.add(info);

                        targetObserver.addEffects(effectInfoList);

                        EffectActionType effectAction = info.getAction();
                        int type = info.getType();
                        // A FADE or ZOOM effect whose type is 1 also makes a dynamic panel target
                        // refresh its current page.
                        if ((effectAction == EffectActionType.FADE || effectAction == EffectActionType.ZOOM)
                                && type == 1) {
                            if (targetObserver instanceof EleDynamicPanelView) {
                                ((EleDynamicPanelView) targetObserver).refreshPage();
                            }
                        }
                    }

                }
            }
        } else if (actionType == TriggerActionType.GO_TO) {

            //GoTo
            final String storyId = action.getStoryId();
            // GO_TO takes one of two routes. If storyId names a story other than the current one,
            // that story is switched in a runnable. If the lesson has exactly one story and
            // storyId names none, or storyId equals the current story, the page is found by id
            // across all stories. Any other combination posts nothing.
            String pageId = action.getPageId();
            double startTime = 0;
            LessonInfo lessonInfo = OCSManager.getInstance().getLessonInfo();
            int index = 0;
            String currentStoryId = StoryManager.getInstance().getCurrentStory().storyId;
            if (lessonInfo != null) {
                StoryInfo storyInfo = lessonInfo.getStoryInfoMap().get(storyId);
                if ((storyInfo != null && storyId != null && !storyId.equals(currentStoryId))) {
                    for (int i = 0; i < storyInfo.getPageList().size(); i++) {
                        PageInfo pageIfo = storyInfo.getPageList().get(i);
                        // pageId must be non-null here, since equals is called on it.
                        if (pageId.equals(pageIfo.getPageId())) {
                            startTime = pageIfo.getStartTime();
                            index = i;
                            break;
                        }
                    }

                    // The start time is scaled to milliseconds before the long cast. Example:
                    // 12.5 s becomes 12500. If the page id is not found
                    // in the story, index and start stay 0.
                    startTime *= 1000;
                    final long startTime1 = (long) startTime;
                    final int index1 = index;
                    // The current story is reset before switching. Command 1011 is then sent so
                    // the host can react to the story change.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            StoryManager.getInstance().resetStory();
                            StoryManager.getInstance().switchStory(storyId, index1, startTime1);
                            commandListener.notifyCommand(1011, null, null);
                        }
                    };
                } else if (storyInfo == null && lessonInfo.getStoryInfoMap().size() == 1
                        || storyId != null && storyId.equals(currentStoryId)) {
                    // The inner loop stops at the first match, but the outer loop keeps going
                    // through the map, so a match in a later story replaces the runnable built for
                    // an earlier one.
                    Iterator<Map.Entry<String, StoryInfo>> iterator = lessonInfo.getStoryInfoMap().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, StoryInfo> entry = iterator.next();
                        StoryInfo story = entry.getValue();
                        for (int i = 0; i < story.getPageList().size(); i++) {
                            PageInfo pageIfo = story.getPageList().get(i);
                            if (pageId.equals(pageIfo.getPageId())) {
                                final int index1 = i;
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Story mode moves playback to the matched page's start
                                        // time; otherwise the navigator jumps straight to the page
                                        // index.
                                        if (OCSManager.getInstance().isStoryMode()) {
                                            OCSPageTime pageIfoTime = OCSManager.getInstance().getPageTime(index1);
                                            int startTime = pageIfoTime.startTime;
                                            PlaybackController.getInstance().seekTo(startTime);
                                        } else {
                                            PageNavigator.getInstance().navigateTo(index1);
                                        }
                                    }
                                };
                                break;
                            }
                        }
                    }
                }
            }

        } else if (actionType == TriggerActionType.PLAY_AUDIO_EFFECT) {

            //PlayAudio
            runnable = new Runnable() {
                @Override
                public void run() {
                    AudioEffectManager.getInstance().playEffect(action.getRes());
                }
            };

        } else if (actionType == TriggerActionType.PLAY_MEDIA) {

            //MEDIA_ELEMENT controller
            final int playType = action.getPlayType();

            // The playing state is recorded before acting, so applyHoverActions can restore it.
            // For audio, playType 1 plays, 2 pauses and 3 stops. For video, both 2 and 3 pause.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (targetObserver instanceof EleAudioView) {
                        mediaPlayingStates.put(action.getTargetId(), ((EleAudioView) targetObserver).isPlaying());
                        EleAudioView targetView = (EleAudioView) targetObserver;

                        if (playType == 1) {
                            targetView.play();
                        } else if (playType == 2) {
                            targetView.pause();
                        } else if (playType == 3) {
                            targetView.stop();
                        }

                    } else if (targetObserver instanceof EleVideoView) {

                        mediaPlayingStates.put(action.getTargetId(), ((EleVideoView) targetObserver).isPlaying());
                        EleVideoView targetView = (EleVideoView) targetObserver;
                        if (playType == 1) {
                            targetView.play();
                        } else if (playType == 2) {
                            targetView.pause();
                        } else if (playType == 3) {
                            targetView.pause();
                        }
                    }
                }
            };
        } else if (actionType == TriggerActionType.PLAY_VISUAL_EFFECT) {

            //效果
            String effId = action.getEffectId();
            OCSEffectInfo info = findEffectInfo(effId);

            // When the target id is not a page element but is the id of the dynamic panel showing
            // this page, the target becomes that panel, found by walking up the parents. An effect
            // missing from the layers is then looked up on the panel.
            ElementObserver target = targetObserver;
            if (target == null && null != dynamicPanelInfo && action.getTargetId().equals(dynamicPanelInfo.id)) {
                target = findElementOwner(this);

                if (info == null) {
                    info = ((EleDynamicPanelView) target).findEffectById(effId);
                }
            }

            if (target != null && info != null) {

                // With offset set, the effect starts 500 ms before the current playback time, but
                // never before the page start. Example: page start 10 s and playback 10200 give
                // 9700, which is raised to 10000; playback 15000 gives 14500. Otherwise a play
                // time of 0 or more passed from time triggers is used; -1 leaves the effect's time
                // unchanged.
                if (offset) {
                    int start = PlaybackController.getInstance().getCurrentTime() - 500;
                    if (start < pageInfo.getStartTime() * 1000) {
                        start = (int) (pageInfo.getStartTime() * 1000);
                    }
                    info.setCurrentTime(start);
                } else if (currentPlayTime >= 0) {
                    info.setCurrentTime(currentPlayTime);
                }

                List<OCSEffectInfo> effectInfoList = new ArrayList<>(1);
                final ElementObserver target1 = target;
                effectInfoList.add(info);

                if (delay > 0) {
                    final List<OCSEffectInfo> finalEffectInfoList = effectInfoList;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            target1.addEffects(finalEffectInfoList);
                        }
                    };
                } else {
                    target.addEffects(effectInfoList);
                }
            }
        } else if (actionType == TriggerActionType.CHANGE_STATE) {

            // The state is changed only when it differs from the panel's current one. With offset
            // and zero delay it is applied through triggerRunner at once; otherwise it is
            // scheduled. The panel's "state" trigger then runs, so a state change can start
            // further triggers. When the state is already current and offset is set, it is only
            // applied.
            runnable = new Runnable() {
                @Override
                public void run() {
                    ElementObserver target = targetObserver;
                    if (target == null && null != dynamicPanelInfo && action.getTargetId().equals(dynamicPanelInfo.id)) {
                        target = findElementOwner(BasePageView.this);
                    }

                    if (target instanceof EleDynamicPanelView) {
                        EleDynamicPanelView dynamicPanel = (EleDynamicPanelView) target;
                        String currState = dynamicPanel.getCurrentState();
                        if (!action.getStateName().equals(currState)) {
                            dynamicPanel.setState(action.getStateName());

                            if (offset && action.getDelayTime() == 0) {
                                triggerRunner.applyState(dynamicPanel.getViewId(), action);
                            } else {
                                triggerRunner.scheduleState(dynamicPanel.getViewId(), action);
                            }

                            // 切换状态后,有可能需要执行其change-state-fire事件
                            Trigger trigger = TriggerEngine.getInstance()
                                    .findTrigger(target.getViewId(), "state");
                            if (null != trigger) {
                                runTrigger(target, trigger, currentLayerView);
                            }
                        } else if (offset) {
                            triggerRunner.applyState(dynamicPanel.getViewId(), action);
                        }
                    }
                }
            };
        } else if (actionType == TriggerActionType.PLAY_MAIN_MEDIA) {

            //播放
            if (delay > 0) {
                // The local pageInfo here is the page at the current playback index, not this
                // view's page. Playback is refused with a toast when that page is unavailable or
                // completed and playback is within 100 of its end. Example: end 60000 and time
                // 59950 give 50, which is refused.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        int pageIndex = OCSManager.getInstance().getCurrentPageIndex();
                        int time = PlaybackController.getInstance().getCurrentTime();
                        OCSPageTime pageTime = OCSManager.getInstance().getPageTime(pageIndex);
                        PageInfo pageInfo = OCSManager.getInstance().getPageInfo(pageIndex);
                        if ((pageTime != null && pageInfo != null && (!OCSManager.getInstance().isPageAvailable(pageInfo)
                                || OCSManager.getInstance().isPageCompleted(pageIndex))) && pageTime.endTime - time <= 100) {
                            ToastHelper.show(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                            return;
                        }
                        AudioEffectManager.getInstance().stopEffect(null);
                        PlaybackController.getInstance().play();

                        PlaybackController.getInstance().playState = 1;
                    }
                };
            } else {

                int pageIndex = OCSManager.getInstance().getCurrentPageIndex();
                int time = PlaybackController.getInstance().getCurrentTime();
                OCSPageTime pageTime = OCSManager.getInstance().getPageTime(pageIndex);
                PageInfo pageInfo = OCSManager.getInstance().getPageInfo(pageIndex);
                // This check matches the delayed path. When it refuses, the return also skips the
                // remaining actions in the list, because the recursive call at the end is never
                // reached.
                if ((pageTime != null && pageInfo != null && (!OCSManager.getInstance().isPageAvailable(pageInfo)
                        || OCSManager.getInstance().isPageCompleted(pageIndex))) && pageTime.endTime - time <= 100) {
                    ToastHelper.show(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                    return;
                }
                AudioEffectManager.getInstance().stopEffect(null);
                PlaybackController.getInstance().play();

                PlaybackController.getInstance().playState = 1;
            }
        } else if (actionType == TriggerActionType.PAUSE_MAIN_MEDIA) {

            //暂停
            if (delay > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        PlaybackController.getInstance().pause();
                    }
                };
            } else {
                PlaybackController.getInstance().pause();
            }
        } else if (actionType == TriggerActionType.SET_ELEMENT_PROPERTY) {

            // The ids are captured before posting, so the runnable sees the values this action
            // had.
            final String targetId = action.getTargetId();
            final String targetProperty = action.getTargetProperty();
            final String sourceId = action.getSourceId();

            runnable = new Runnable() {
                @Override
                public void run() {
                    // While the value expression is evaluated, any variable change it causes
                    // reruns every page trigger that observes that variable, with no observer and
                    // the remembered layer.
                    String value = TriggerEngine.getInstance().evaluateValue(action.getValue(), new ValueChangeListener() {

                        @Override
                        public void onValueChanged(String varId, String value) {
                            if (pageTriggers == null) {
                                return;
                            }
                            for (Trigger trigger : pageTriggers) {
                                List<Operand> operabdList = trigger.getObservables();
                                if (operabdList == null) {
                                    continue;
                                }
                                for (Operand operand : operabdList) {
                                    if (operand.getType() == OperandType.VARIABLE && varId.equals(operand.getSourceId())) {
                                        runTrigger(null, trigger, currentLayerView);
                                    }
                                }
                            }
                        }
                    });

                    ElementObserver targetElement = findElement(targetId);

                    // A source overrides the evaluated value: a source property is read from the
                    // source element's view, and without a property the source id is read as a
                    // variable.
                    if (!TextUtils.isEmpty(sourceId)) {
                        if (!TextUtils.isEmpty(action.getSourceProperty())) {
                            View sourceElement = (View) findElement(sourceId);
                            value = TriggerEngine.getInstance().readViewProperty(sourceElement, action.getSourceProperty());
                        } else {
                            value = TriggerEngine.getInstance().readVariable(sourceId);
                        }
                    }
                    // The remaining actions continue only from this write's completion callback,
                    // so they wait for the property write. They continue through executeActions,
                    // which passes -1 as the play time.
                    TriggerEngine.getInstance().writeViewProperty((View) targetElement, targetProperty, value,
                            new TextCallback() {
                                @Override
                                public void onComplete(CharSequence text) {
                                    executeActions(actionList, offset);
                                }
                            });
                }
            };

        } else if (actionType == TriggerActionType.SET_VARIABLE) {

            // Runs at once, even when a delay is set. Only the triggers that depend on the changed
            // variable are delayed.
            String sourceId = action.getSourceId();
            String sourceProperty = action.getSourceProperty();
            String value = TriggerEngine.getInstance().evaluateValue(action.getValue(), null);
            boolean boolValue = TriggerEngine.getInstance().isBooleanValue(action.getValue());

            if (!TextUtils.isEmpty(sourceId)) {
                if (!TextUtils.isEmpty(sourceProperty)) {
                    // A value read from a view property is always stored as a non-boolean.
                    boolValue = false;
                    View sourceElement = (View) findElement(sourceId);
                    value = TriggerEngine.getInstance().readViewProperty(sourceElement, action.getSourceProperty());
                } else {
                    value = TriggerEngine.getInstance().readVariable(sourceId);
                }
            }

            final String targetId = action.getTargetId();

            // setVariable returns the triggers that depend on this variable, and each one runs
            // with no observer, so none of them hides an element.
            final List<Trigger> triggers = TriggerEngine.getInstance().setVariable(targetId, value, boolValue);
            if (triggers != null && triggers.size() > 0) {
                if (delay > 0) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < triggers.size(); i++) {
                                runTrigger(null, triggers.get(i), currentLayerView);
                            }
                        }
                    };
                } else {
                    for (int i = 0; i < triggers.size(); i++) {
                        runTrigger(null, triggers.get(i), currentLayerView);
                    }
                }
            }

        } else if (actionType == TriggerActionType.RESCISSION_SKIP_PAGE) {

            String storyId = action.getStoryId();
            String pageId = action.getPageId();
            List<PageInfo> pageList = null;
            int index = -1;

            LessonInfo lessonInfo = OCSManager.getInstance().getLessonInfo();

            if (lessonInfo != null && lessonInfo.getStoryInfoMap() != null) {
                // With a single story, the current story's page list and id are used, and the
                // action's story id is ignored. With several stories, the named story must exist.
                if (lessonInfo.getStoryInfoMap().size() == 1) {
                    pageList = StoryManager.getInstance().getCurrentPageList();
                    storyId = StoryManager.getInstance().getCurrentStory().storyId;
                } else if (lessonInfo.getStoryInfoMap().size() > 1 && lessonInfo.getStoryInfoMap().get(storyId) != null) {

                    pageList = lessonInfo.getStoryInfoMap().get(storyId).getPageList();
                }

                if (pageList != null) {
                    for (int i = 0; i < pageList.size(); i++) {
                        PageInfo pi = pageList.get(i);
                        if (pageId.equals(pi.getPageId())) {
                            index = i;
                            break;
                        }
                    }
                }

                // This runs even when the page was not found, in which case index is -1.
                OCSManager.getInstance().setCurrentPage(storyId, index);
                // The released page is answered, with the action's score out of the most that a
                // release of it on this page gives.
                if (index >= 0) {
                    ExamRecord.getInstance().setScore(index, releaseScore(action), fullScore(pageId));
                }
            }

        } else if (actionType == TriggerActionType.SHOW_LAYER) {

            // For SHOW_LAYER and HIDE_LAYER, the target id is a layer id, and locked layers are
            // not changed.
            final String layerId = action.getTargetId();

            if (delay > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        setLayerVisible(layerId, true);
                    }
                };
            } else {
                setLayerVisible(layerId, true);
            }

        } else if (actionType == TriggerActionType.HIDE_LAYER) {

            final String layerId = action.getTargetId();

            if (delay > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        setLayerVisible(layerId, false);
                    }
                };
            } else {
                setLayerVisible(layerId, false);
            }

        } else if (actionType == TriggerActionType.SHOW_ALL_LAYERS) {

            if (delay > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        setAllLayersVisible(true);
                    }
                };
            } else {
                setAllLayersVisible(true);
            }

        } else if (actionType == TriggerActionType.HIDE_ALL_LAYERS) {

            if (delay > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        setAllLayersVisible(false);
                    }
                };
            } else {
                setAllLayersVisible(false);
            }

        } else if (actionType == TriggerActionType.RESTUDY) {
            // commandListener is the constructor's wrapper, so this check always passes. Command
            // 1010 is forwarded only when the caller's listener exists.
            if (commandListener != null) {
                if (delay > 0) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            commandListener.notifyCommand(1010, null, null);
                        }
                    };
                } else {
                    commandListener.notifyCommand(1010, null, null);
                }

            }
        } else if (actionType == TriggerActionType.RESET_PAGES_AND_GO_TO) {
            // 重置指定页面的数据,并跳转到第一个页面的开始时间
            pausePage();
            // The page is paused first, which pauses the layers and cancels or releases the
            // whiteboard. Records, page data and cached resources are then removed for every
            // listed page id.
            List<String> ids = action.getIds();
            RecordManager.getInstance().setRecordView((EleBaseRecordView) null);
            if (ids != null && ids.size() > 0) {
                String firstId = ids.get(0);
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    PageRecordManager.getInstance().removeRecord(id);
                    OCSManager.getInstance().removePage(id);
                    RecordManager.getInstance().clearRecord(id);
                    ResourceCache.release(id);
                }
                // Playback then moves to the start of the first listed page, and this page's layer
                // animations are reset before the page is entered again.
                int index = OCSManager.getInstance().getPageIndex(firstId);
                OCSPageTime time = OCSManager.getInstance().getPageTime(index);
                if (time != null) {
                    PlaybackController.getInstance().seekTo(time.startTime);
                }
                clearAnimation();
                showPage();
                OCSPagerAdapter adapter = pagerAdapter;
            }
        }
        if (runnable != null) {
            // The delay is cut to whole milliseconds, so 1500.9 becomes 1500. The runnable is also
            // recorded so resetPage can remove it if it hasn't run yet.
            handler.postDelayed(runnable, (long) action.getDelayTime());
            pendingRunnables.add(runnable);
        }
        // SET_ELEMENT_PROPERTY continues the list from its write callback instead, so recursing
        // here as well would run the rest twice.
        if (actionType != TriggerActionType.SET_ELEMENT_PROPERTY) {
            executeActionList(actionList, offset, currentPlayTime);
        }
    }

    /**
     * Executes a copy of the case's actions, since executeActionList empties the list it is given.
     * For a hide-after-clicked trigger the clicked element is then made fully transparent, after
     * its original alpha is saved the first time.
     */
    private void runCase(ElementObserver observer, Case aCase, boolean hide, boolean offset) {
        List<TriggerAction> actionList = new ArrayList<TriggerAction>(aCase.getActionList());
        executeActionList(actionList, offset, -1);

        if (observer != null && hide) {
            if (originalAlphas.get(observer.getViewId()) == null) {
                originalAlphas.put(observer.getViewId(), ((View) observer).getAlpha());
            }
            ((View) observer).setAlpha(0);
        }
    }

    // 与 runCase 相同,但可指定当前播放时间
    private void runCaseWithDelay(ElementObserver observer, Case aCase, boolean hide, boolean offset, final long currentPlayTime) {
        List<TriggerAction> actionList = new ArrayList<TriggerAction>(aCase.getActionList());
        executeActionList(actionList, offset, currentPlayTime);

        if (observer != null && hide) {
            if (originalAlphas.get(observer.getViewId()) == null) {
                originalAlphas.put(observer.getViewId(), ((View) observer).getAlpha());
            }
            ((View) observer).setAlpha(0);
        }
    }

    /**
     * Returns the first effect whose id matches, searching the layers in child order, or null when
     * none matches. The effect list is rebuilt from the layers on every access.
     */
    private OCSEffectInfo findEffectInfo(String effectId) {
        for (int j = 0; j < getAllEffects().size(); j++) {
            OCSEffectInfo effectInfo = getAllEffects().get(j);
            if (effectId.equals(effectInfo.getEffId())) {
                return effectInfo;
            }
        }
        return null;
    }

    /** The score that a release action gives (its value), 0 when it gives none. */
    private static int releaseScore(TriggerAction action) {
        return TextUtils.isEmpty(action.getValue()) ? 0 : Integer.parseInt(action.getValue());
    }

    /** The most that a release of the page by this page's elements gives. */
    private int fullScore(String pageId) {
        int full = 0;
        for (ElementObserver observer : getLayerElements().values()) {
            if (observer.getTriggers() == null) {
                continue;
            }
            for (Trigger trigger : observer.getTriggers()) {
                for (TriggerAction a : trigger.getActionList()) {
                    if (a.getActionType() == TriggerActionType.RESCISSION_SKIP_PAGE && pageId.equals(a.getPageId())) {
                        full = Math.max(full, releaseScore(a));
                    }
                }
            }
        }
        return full;
    }

    /**
     * A null or empty id gives null without touching the element map.
     */
    public ElementObserver findElement(String elementId) {
        if (TextUtils.isEmpty(elementId)) {
            return null;
        }

        Map<String, ElementObserver> observerMap = getLayerElements();
        return observerMap.get(elementId);
    }

    /**
     * Only takes effect while no layout is set. If it is called after the whiteboard data arrives,
     * the whiteboard has already been sized to the full layout.
     */
    public void setWhiteBoardLayoutAttribute(LayoutAttributes layout) {
        if (this.whiteBoardLayout == null) {
            this.whiteBoardLayout = layout;
        }
    }

    /**
     * Builds one layer view per slide, in list order. Later slides therefore draw above earlier
     * ones and are checked first by the touch loops, which walk children from last to first.
     */
    private void addSlideLayers() {
        if (pageInfo == null) {
            return;
        }

        ArrayList<SlideLayerInfo> slideList = pageInfo.getSlideListInfo();
        for (int i = 0; i < slideList.size(); i++) {
            SlideLayerInfo slideInfo = slideList.get(i);

            OCSLayerView view = new OCSLayerView(context, slideInfo, commandListener, pageInfo, dynamicPanelInfo,
                    triggerRunner, this);
            addView(view);
        }
    }

    /**
     * Extend pages get a close button in the top-right corner and an opaque white background. A
     * tap hides this page view and stops the current audio effect; it does not reset the page.
     */
    private void addExtendPageMark() {
        if (pageInfo == null) {
            return;
        }

        if (PageType.EXTEND == pageInfo.getType()) {

            watermarkImage = new ImageView(context);
            int width = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
            int top = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);

            MarginLayoutParams params = new MarginLayoutParams(width, width);
            // The 20 px right margin is in raw pixels, while width and top come from dimension
            // resources.
            params.setMargins(0, top, 20, 0);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(params);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            watermarkImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            watermarkImage.setLayoutParams(rlp);
            watermarkImage.setImageResource(R.drawable.ocs_btn_close_expand_selector);
            watermarkImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    AudioEffectManager.getInstance().stopEffect(null);
                }
            });
            addView(watermarkImage);

            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Skipped when the page is paused or has no whiteboard URL. pageInfo is non-null here, because
     * setupPageType checks it first.
     */
    private void startWhiteboardLoad() {

        if (paused || TextUtils.isEmpty(pageInfo.getWhiteboardUrl())) {
            return;
        }

        whiteboardLoader = new WhiteboardLoader(pageInfo.getWhiteboardUrl()) {

            @Override
            public void onLoadComplete(Object data) {
                super.onLoadComplete(data);
                // The page may have been paused while loading, and pausePage also cancels
                // unfinished loads. A paused page or empty data adds no view.
                if (paused || data == null) {
                    return;
                }
                ArrayList<WbElementInfo> elements = (ArrayList<WbElementInfo>) data;
                if (null == elements || elements.size() <= 0) {
                    return;
                }
                WhiteBoardView whiteBoardView = createWhiteBoardView(elements);
                // The whiteboard is added on top of every child present at that time, including
                // the watermark.
                addView(whiteBoardView);
            }
        };
        whiteboardLoader.start();
    }

    /**
     * Without a layout attribute, the whiteboard sits at the origin at the full layout size.
     * Otherwise the float position and size are truncated to ints. The view is stored in the field
     * so seekWhiteBoard, pausePage and resetPage can reach it.
     */
    private WhiteBoardView createWhiteBoardView(ArrayList<WbElementInfo> elements) {
        int x = 0, y = 0, width = 0, height = 0;
        boolean isAutoAdjust = false;
        if (whiteBoardLayout == null) {
            width = ScreenScale.getInstance().getLayoutWidth();
            height = ScreenScale.getInstance().getLayoutHeight();
        } else {
            x = (int) whiteBoardLayout.getX();
            y = (int) whiteBoardLayout.getY();
            width = (int) whiteBoardLayout.getWidth();
            height = (int) whiteBoardLayout.getHeight();
            isAutoAdjust = whiteBoardLayout.getIsAutoAdjust();
        }

        RecycleBitmapPool recycleBitmapPool = null;
        if (pageSaveModel != null) {
            recycleBitmapPool = pageSaveModel.mPool;
        }

        whiteBoardView = new WhiteBoardView(context, elements, x, y, width, height, isAutoAdjust, false, recycleBitmapPool);
        return whiteBoardView;
    }

    /**
     * Does nothing before enterPage, after pausePage or resetPage, or before the whiteboard data
     * has loaded.
     */
    public void seekWhiteBoard(int time) {
        if (!whiteBoardShown || whiteBoardView == null) {
            return;
        }
        whiteBoardView.updateAt(time);
    }

    /**
     * NORMAL and EXTEND pages get layers and a whiteboard. QUESTION and SUMMARY pages get layers
     * only. INTRO and UNKNOWN pages get neither, so their element map stays empty.
     */
    private void setupPageType() {
        if (pageInfo == null) {
            return;
        }
        if (pageInfo.getType() == PageType.NORMAL || pageInfo.getType() == PageType.EXTEND || pageInfo.getType() == PageType.QUESTION) {

            addSlideLayers();
            if (pageInfo.getType() != PageType.QUESTION) {
                startWhiteboardLoad();
            }

        } else if (pageInfo.getType() == PageType.SUMMARY) {

            addSlideLayers();
        } else if (pageInfo.getType() == PageType.INTRO) {

        } else if (pageInfo.getType() == PageType.UNKNOWN) {

        }
    }

    /**
     * Dynamic panels are among the page elements, so each one also receives the listener and
     * handles its own gestures.
     */
    @Override
    public void setGestureListener(GestureListener listener) {
        super.setGestureListener(listener);

        Map<String, ElementObserver> panels = getLayerElements();
        for (Map.Entry<String, ElementObserver> entry : panels.entrySet()) {
            ElementObserver observer = entry.getValue();
            if (observer instanceof EleDynamicPanelView) {
                ((EleDynamicPanelView) observer).setGestureListener(listener);
            }
        }
    }

    /**
     * A change of page index on a page that records its leaving state returns before any trigger
     * work, for that one call. Triggers and layers are updated only when the playback index
     * matches this page; pageNumber is 1-based, so page 3 matches index 2.
     */
    public void onPlayTimeChanged(int time) {
        final int pageIndex = OCSManager.getInstance().getPageIndexAt(time);

        if (lastPageIndex != pageIndex) {
            lastPageIndex = pageIndex;
            if (pageInfo != null && pageInfo.getRecordLeavingStateEnabled()) {
                return;
            }

        }

        if (pageInfo != null && pageIndex == pageInfo.getPageNumber() - 1) {
            handleTimeTriggers(time);
            notifyLayersTime(time);
        }
    }

    /**
     * Time triggers are measured from the page start in milliseconds. A zero-time DURATION trigger
     * fires once when playback is within its first second. A non-zero one fires when playback is 0
     * to 49 ms before its show time. Example: start 10 s and time 5 s give 15000, so 14960 fires
     * and 15010 does not. Of the SEGMENT triggers already passed, the one with the latest time
     * wins.
     */
    private void handleTimeTriggers(final int time) {
        if (pageTriggers == null || pageTriggers.size() == 0) {
            return;
        }

        Trigger shownTrigger = null;

        // The runner is moved to the new time before any trigger here collects or applies state.
        triggerRunner.seekTo(time);

        for (int i = 0; i < pageTriggers.size(); i++) {
            Trigger trigger = pageTriggers.get(i);
            TimeCondition tc = trigger.getTimeConditionInfo();

            if (tc != null && tc.getType() == TimeConditionType.DURATION) {
                double showTime = (pageInfo.getStartTime() + tc.getTime()) * 1000;
                double diff = showTime - time;

                if (tc.getTime() == 0 && diff <= 0 && diff > -1000 && shownTriggerIds != null && !shownTriggerIds.contains(trigger.getTrigerId())) {
                    shownTriggerIds.add(trigger.getTrigerId());
                    if (trigger.getCaseListInfo() != null) {
                        runCasesAt(trigger.getCaseListInfo(), time, false);
                    }
                } else if (tc.getTime() != 0 && diff >= 0 && diff < 50) {
                    activeDurationTriggers.add(trigger);
                    runTrigger(null, trigger, currentLayerView);
                } else if (diff >= 1000) {
                    if (shownTriggerIds.size() > 0) {
                        shownTriggerIds.clear();
                    }
                }
            } else if (tc != null && tc.getType() == TimeConditionType.SEGMENT) {

                double triggerTime = (pageInfo.getStartTime() + tc.getTime()) * 1000;
                double diff = time - triggerTime;
                if (diff > 0) {
                    if (shownTrigger == null) {
                        shownTrigger = trigger;
                    } else if (shownTrigger.getTimeConditionInfo().getTime() < tc.getTime()) {
                        shownTrigger = trigger;
                    }
                }
            }
        }

        setLayersVisibleByTriggers(shownTrigger);
        // The state actions the runner collects for the winning segment are applied in order, each
        // setting its panel's state unconditionally.
        List<TriggerAction> actions = triggerRunner.collectActions(shownTrigger, time);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                executeStateAction(actions.get(i));
            }
        }
        handleDurationTriggers(time);
    }

    /**
     * First the layer changes of the previous active set are reversed: shown layers are hidden and
     * hidden layers shown. Then every non-zero DURATION trigger whose show time has passed is
     * collected again and its layer actions reapplied. Seeking back therefore hides layers shown
     * by later triggers; for example, a trigger at 5 s on a 10 s page no longer applies at 12000.
     * pageTriggers is non-null here, because the caller returns first when it is null.
     */
    private void handleDurationTriggers(int time) {

        for (Trigger trigger : activeDurationTriggers) {
            List<Case> caseList = trigger.getCaseListInfo();
            if (caseList == null || caseList.size() == 0) {
                continue;
            }

            for (Case caseItem : caseList) {
                List<TriggerAction> actionList = caseItem.getActionList();

                if (actionList == null || actionList.size() == 0) {
                    continue;
                }
                for (TriggerAction action : actionList) {

                    if (action != null && action.getActionType() == TriggerActionType.SHOW_LAYER) {
                        setLayerVisible(action.getTargetId(), false);
                    } else if (action != null && action.getActionType() == TriggerActionType.HIDE_LAYER) {
                        setLayerVisible(action.getTargetId(), true);
                    }
                }
            }
        }


        activeDurationTriggers.clear();


        for (int i = 0; i < pageTriggers.size(); i++) {
            Trigger trigger = pageTriggers.get(i);
            TimeCondition tc = trigger.getTimeConditionInfo();

            if (tc == null) {
                continue;
            }

            double showTime = (pageInfo.getStartTime() + tc.getTime()) * 1000;


            if (tc != null && tc.getTime() != 0 && tc.getType() == TimeConditionType.DURATION && showTime <= time) {
                setLayersVisibleByTriggers(trigger);
                activeDurationTriggers.add(trigger);
            }
        }
    }

    /**
     * Negative times are ignored; other times go to every layer in child order.
     */
    private void notifyLayersTime(int time) {
        if (time < 0) {
            return;
        }

        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.onPlayTimeChanged(time);
        }
    }

    /**
     * Resets the animations of the layer children only.
     */
    @Override
    public void clearAnimation() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.resetAnimation();
        }
    }

    public void refreshLayers() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.refresh();
        }
    }

    /**
     * Clearing whiteBoardShown and setting paused stops both seekWhiteBoard and a pending
     * whiteboard callback. The whiteboard view is released but stays referenced.
     */
    public void pausePage() {
        whiteBoardShown = false;
        paused = true;
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.pause();
        }

        if (whiteboardLoader != null && !whiteboardLoader.isFinished()) {
            whiteboardLoader.cancel(true);
        }

        if (whiteBoardView != null) {
            whiteBoardView.release();
        }
    }

    /**
     * Resets in this order: trigger bookkeeping, then the DISAPPEAR cases, then layer records,
     * visibility and alphas, then the shared engine and pending runnables, then extend pages. The
     * DISAPPEAR cases run before pending runnables are removed, so only their immediate actions
     * take effect; whatever they post is removed later in this same call.
     */
    public void resetPage() {

        whiteBoardShown = false;

        lastPageIndex = -1;

        shownTriggerIds.clear();

        if (triggerRunner != null) {
            triggerRunner.clear();
        }

        if (whiteBoardView != null) {
            whiteBoardView.clearPainter();
        }

        if (pageTriggers != null && pageTriggers.size() > 0) {
            for (int i = 0; i < pageTriggers.size(); i++) {
                Trigger trigger = pageTriggers.get(i);

                TimeCondition tc = trigger.getTimeConditionInfo();
                if (tc != null && tc.getType() == TimeConditionType.DISAPPEAR) {
                    runCases(trigger.getCaseListInfo());
                }
            }
        }

        boolean recordLeavingState = pageInfo != null && pageInfo.getRecordLeavingStateEnabled();
        // A zero width means the page was never laid out, so its saved record and layer state are
        // left alone.
        if (recordLeavingState && getWidth() > 0) {
            PageRecordManager.getInstance().removeRecord(pageInfo.getPageId());
            int len = getChildCount();
            for (int i = 0; i < len; i++) {
                View view = getChildAt(i);

                if (!(view instanceof OCSLayerView)) {
                    continue;
                }

                OCSLayerView layerView = (OCSLayerView) view;
                layerView.reset();
            }
        }

        // Restoring alphas is skipped when the leaving state is recorded, so hidden elements stay
        // hidden on return. The map is cleared either way.
        hideLayers(this);
        if (!recordLeavingState) {
            Iterator<String> iterator = originalAlphas.keySet().iterator();
            while (iterator.hasNext()) {
                String elementId = iterator.next();
                ElementObserver observer = findElement(elementId);
                if (observer != null) {
                    float originalAlpha = originalAlphas.get(elementId);
                    ((View) observer).setAlpha(originalAlpha);
                }
            }
        }
        originalAlphas.clear();

        // Pages inside a dynamic panel leave the shared TriggerEngine state in place.
        if (dynamicPanelInfo == null) {
            TriggerEngine.getInstance().clear();
        }

        if (null != pendingRunnables) {
            for (Runnable runnable : pendingRunnables) {
                handler.removeCallbacks(runnable);
            }

            pendingRunnables.clear();
        }

        // Each extend page is hidden and reset, and each resets its own extend pages in turn.
        hideExtendPages();

        LayoutParamsFactory.resetLayoutParams(this);
    }

    /**
     * Layers are hidden from the topmost down; a null parent runs the loop zero times. Audio
     * effects stop unless this is a dynamic-panel page with a non-empty status. The super menu's
     * floating window is always hidden.
     */
    private void hideLayers(ViewGroup parent) {
        for (int i = parent != null ? parent.getChildCount() - 1 : -1; i >= 0; i--) {
            View view = parent.getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.hide();
        }

        if (evaluateResultView != null) {
            evaluateResultView.setVisibility(View.GONE);
        }

        if (dynamicPanelInfo == null || TextUtils.isEmpty(dynamicPanelInfo.status)) {
            AudioEffectManager.getInstance().stopAll();
        }
        SuperMenuManager.hideFloatWindow();
    }

    public void showPage() {
        enterPage(false);
    }

    /**
     * Clearing shown ids lets zero-time triggers fire again on each entry. When the page records
     * its leaving state, each layer saves its state right after it is marked entered.
     */
    public void enterPage(boolean goBack) {
        if (triggerRunner != null) {
            triggerRunner.prepare();
        }

        shownTriggerIds.clear();
        whiteBoardShown = true;
        setLayersState(this, goBack);

        if (pageInfo != null && pageInfo.getRecordLeavingStateEnabled()) {
            // 保存当前页面状态数据
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View view = getChildAt(i);

                if (!(view instanceof OCSLayerView)) {
                    continue;
                }

                OCSLayerView layerView = (OCSLayerView) view;
                layerView.saveState();
            }
        }
    }

    private void setLayersState(final ViewGroup parent, boolean goBack) {
        for (int i = parent != null ? parent.getChildCount() - 1 : -1; i >= 0; i--) {
            View view = parent.getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.setEntered(goBack);
        }
    }

    /**
     * Pages inside a dynamic panel don't register or schedule page triggers.
     */
    public void initTriggers() {
        if (dynamicPanelInfo != null) {
            return;
        }

        scheduleAppearTriggers();
    }

    /**
     * All page triggers are registered with the engine, but triggers that observe operands are not
     * scheduled, because they run when their variables change. APPEAR triggers and triggers with
     * no time condition run their cases 50 ms later through View.postDelayed. These runnables are
     * not in pendingRunnables, so resetPage does not remove them. Other time types are handled
     * elsewhere.
     */
    private void scheduleAppearTriggers() {

        List<Trigger> triggers = new ArrayList<>();

        if (pageTriggers != null && pageTriggers.size() > 0) {
            triggers.addAll(pageTriggers);
            TriggerEngine.getInstance().registerTriggers(triggers);

            for (final Trigger trigger : pageTriggers) {

                if (trigger.getObservables() != null && trigger.getObservables().size() > 0) {
                    continue;
                }
                TimeCondition tc = trigger.getTimeConditionInfo();
                if (tc != null) {
                    TimeConditionType tcType = tc.getType();
                    if (tcType == TimeConditionType.APPEAR) {
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                runCases(trigger.getCaseListInfo());
                            }
                        }, 50);
                    }
                } else {

                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            runCases(trigger.getCaseListInfo());
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * Runs cases with no play time and offset set, so visual effects start 500 ms before playback,
     * and zero-delay state changes are applied at once.
     */
    private void runCases(List<Case> caseList) {
        runCasesAt(caseList, -1, true);
    }

    /**
     * Cases are selected as in runTrigger, but a condition is checked by each layer in child
     * order, and the first layer that returns true makes the case run. With no layer children the
     * loop leaves flag unchanged, so a conditional case then runs exactly when flag was already
     * true.
     */
    private void runCasesAt(List<Case> caseList, long currentPlayTime, boolean offset) {

        boolean flag = true;

        for (int i = 0; i < caseList.size(); i++) {
            Case aCase = caseList.get(i);
            boolean isElse = !aCase.getElseEnabled();
            CompositeExpression expressionInfos = aCase.getCompositeExpressionInfo();
            boolean hasCondition = expressionInfos != null && expressionInfos.getExpressionListInfo().size() > 0;

            if (isElse && !hasCondition) {
                runCaseWithDelay(null, aCase, false, offset, currentPlayTime);
                flag = true;
            } else if (!flag || isElse) {
                if (hasCondition) {
                    for (int k = 0, len = getChildCount(); k < len; k++) {
                        View view = getChildAt(k);
                        if (!(view instanceof OCSLayerView)) {
                            continue;
                        }

                        OCSLayerView lv = (OCSLayerView) view;
                        flag = lv.evaluate(expressionInfos);
                        if (flag) {
                            break;
                        }
                    }

                    if (flag) {
                        runCaseWithDelay(null, aCase, false, offset, currentPlayTime);
                    }
                } else {
                    flag = true;
                    runCaseWithDelay(null, aCase, false, offset, currentPlayTime);
                }
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * During a seek nothing happens here. Otherwise the update is posted to the next loop turn and
     * uses the controller's current time, not the scrolled time argument.
     */
    @Override
    public void onPageScrolled(final int time) {
        super.onPageScrolled(time);

        boolean fromSeekRequest = PlaybackController.getInstance().isSeeking();

        if (!fromSeekRequest) {
            post(new Runnable() {

                @Override
                public void run() {
                    onPlayTimeChanged(PlaybackController.getInstance().getCurrentTime());
                }
            });
        }
    }

    /**
     * Hit-tests the visible layers from the topmost down with raw screen coordinates and stops at
     * the first hit. When no layer is hit, command 1000 is sent.
     */
    @Override
    public boolean onTouchDownOnLayers(MotionEvent ev) {
        boolean flag = false;

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                flag = ((OCSLayerView) view).hitTest(ev.getRawX(), ev.getRawY());
                if (flag) {
                    break;
                }
            }
        }
        if (!flag && commandListener != null) {
            commandListener.notifyCommand(1000, null, null);
        }

        return flag;
    }

    /**
     * Command 1002 is sent before the container's own touch-start handling.
     */
    @Override
    public boolean onTouchStart(MotionEvent event) {
        if (commandListener != null) {
            commandListener.notifyCommand(1002, null, null);
        }

        return super.onTouchStart(event);
    }

    /**
     * Uses view-local coordinates, unlike the raw ones in onTouchDownOnLayers. The first visible
     * layer that handles the tap stops the loop, and the container's handler runs afterwards in
     * every case.
     */
    @Override
    public void onLayerTap(MotionEvent e) {

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                if (((OCSLayerView) view).handleSingleTap(e.getX(), e.getY())) {
                    break;
                }
            }
        }

        super.onLayerTap(e);
    }

    /**
     * Time of the last touch accepted by onLayerTouch, in wall-clock milliseconds.
     */
    private long lastTouchTime;

    /**
     * Touches within 200 ms of the last accepted one return false without reaching any layer. A
     * dropped touch doesn't move the mark: with accepted 1000, a touch at 1150 is dropped and one
     * at 1250 is accepted.
     */
    @Override
    public boolean onLayerTouch(MotionEvent e) {
        super.onLayerTouch(e);
        long curr = System.currentTimeMillis();

        boolean flag = false;
        if (curr - lastTouchTime < 200) {
            return flag;
        } else {
            lastTouchTime = curr;
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                flag = ((OCSLayerView) view).handleTouch(e);
                if (flag) {
                    break;
                }
            }
        }

        return flag;
    }


    /**
     * Stops at the first visible layer that consumes the scroll but still returns false to the
     * container.
     */
    @Override
    public boolean onLayerScroll(MotionEvent e1, MotionEvent e2, float sx, float sy) {

        super.onLayerScroll(e1, e2, sx, sy);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                if (((OCSLayerView) view).onScroll(e1, e2)) {
                    break;
                }
            }
        }

        return false;
    }

    /**
     * Every visible layer is told the gesture ended; there is no early stop.
     */
    @Override
    public void dismissGestureView() {
        super.dismissGestureView();

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                ((OCSLayerView) view).onGestureEnd();
            }
        }
    }

    /**
     * Every visible layer gets the tap-up, not only the first one that handles it.
     */
    @Override
    public void onLayerSingleTap(MotionEvent e) {
        super.onLayerSingleTap(e);

        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            if (view.getVisibility() == View.VISIBLE) {
                ((OCSLayerView) view).handleSingleTapUp();
            }
        }
    }

    /**
     * After the page loads, the background is reloaded, every drag element is released and reset,
     * and any evaluation result is hidden with a zero-duration animation. The watermark is then
     * laid out again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPageLoaded() {
        super.onPageLoaded();


        loadBackgroundImage();

        resetAllDrag();

        hideEvaluateResult();

        if (null != watermarkView) {
            watermarkView.updateLayout();
        }
    }

    private void resetAllDrag() {
        resetDragChildren(this);
    }

    /**
     * Walks the whole subtree depth first. Each element view is released, groups are searched
     * recursively, and a drag-drop layout is reset only after its own children have been
     * processed.
     */
    private void resetDragChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ElementView) {
                ((ElementView) view).release();
            }

            if (view instanceof ViewGroup) {
                resetDragChildren((ViewGroup) view);
            }

            if (view instanceof EleDragDropLayout) {
                ((EleDragDropLayout) view).resetDrag();
            }
        }
    }

    public LayoutAttributes getWhiteBoardLayoutAttribute() {
        return this.whiteBoardLayout;
    }

    /**
     * On a touch down, a focused EditText loses focus when the touch falls outside it; the event
     * is then dispatched as usual. A context that isn't an Activity is treated as a
     * ContextThemeWrapper, and its base context is checked for the Activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /*When the touch event occurs, if there is a view that gets focus,and the touch event occurs outside the view,
			 * then this should cancel the focus of the focused view,
			 * otherwise continue to do the default operation*/
            View v = null;
            Context targetContext = context;

            if (!(targetContext instanceof Activity)) {
                ContextThemeWrapper wrapper = (ContextThemeWrapper) this.context;
                targetContext = wrapper.getBaseContext();
            }

            if (targetContext instanceof Activity) {
                v = ((Activity) targetContext).getCurrentFocus();
            }

            if (v instanceof EditText && v.isFocused() && isPointInView(v, ev.getRawX(), ev.getRawY()) == false) {
                v.clearFocus();
            }

        }

        return super.dispatchTouchEvent(ev);
    }

    //判断点是不是在view的范围之内
    public boolean isPointInView(View view, float x, float y) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF(r);
        boolean isRotation = (view.getRotation() % 360) != 0;

        if (isRotation) {
            int diff = location[0] - r.left;

            if (diff > 0) {
                rect = new RectF(location[0] - diff, location[1], location[0] - diff + r.width(), location[1] + r
                        .height());
            }
        } else {
            rect = new RectF(location[0], location[1], location[0] + r.width(), location[1] + r.height());
        }

        if (rect.contains(x, y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first call adds a full-size result view and delays its animation until the first
     * pre-draw, when it has been laid out; the listener removes itself so it runs only once. Later
     * calls reuse the view with new data and animate at once.
     */
    public void showEvaluateResult(OCSEvaluationResult result, final int x, final int y) {
        if (evaluateResultView == null) {
            evaluateResultView = new OCSEvaluateResultView(context, result, commandListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            this.addView(evaluateResultView, lp);
            evaluateResultView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    evaluateResultView.getViewTreeObserver().removeOnPreDrawListener(this);

                    evaluateResultView.animateTo(x, y, 100, true);
                    return true;
                }
            });
        } else {
            evaluateResultView.setShowData(result);
            evaluateResultView.setVisibility(View.VISIBLE);

            evaluateResultView.animateTo(x, y, 100, true);
        }
    }

    private void hideEvaluateResult() {
        if (evaluateResultView != null) {
            evaluateResultView.animateTo(0, 0, 0, false);
        }
    }

    /**
     * Playback and the current audio effect are paused first, and any failure there is printed. A
     * view whose tag matches the GUID is shown again with its triggers re-initialized. Otherwise a
     * new page is built from the first PageInfo listed for the GUID and added with this view's
     * layout params. The new page's triggers are not initialized on creation. An unknown GUID
     * leaves list null, and the resulting exception is caught and printed.
     */
    public void showExtendPage(String pageGUID) {

        try {
            PlaybackController.getInstance().pause();
            AudioEffectManager.getInstance().stopEffect(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean found = false;

        for (BasePageView pageView : extendPageViews) {
            if (pageGUID.equals(pageView.getTag().toString())) {
                found = true;
                pageView.setVisibility(View.VISIBLE);
                pageView.showPage();
                pageView.initTriggers();
            }
        }

        if (found) {
            return;
        }

        try {
            if (pageInfo.getExtendPageMapInfo() == null) {
                return;
            }

            ArrayList<PageInfo> list = pageInfo.getExtendPageMapInfo().get(pageGUID);
            PageInfo extendPageInfo = list.get(0);
            if (extendPageInfo != null) {
                BasePageView extedPageView = new BasePageView(context, extendPageInfo, commandListener);
                extedPageView.setTag(pageGUID);
                addView(extedPageView, getLayoutParams());
                extedPageView.setVisibility(View.VISIBLE);
                extendPageViews.add(extedPageView);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extend pages stay as children and in the list, so showExtendPage can reuse them.
     */
    private void hideExtendPages() {
        for (BasePageView page : extendPageViews) {
            page.setVisibility(View.GONE);
            page.resetPage();
        }
    }

    /**
     * Walks up the parent chain to the nearest EleDynamicPanelView. Every caller checks that
     * dynamicPanelInfo is set first, which means this page sits inside such a panel.
     */
    @SuppressLint("NewApi")
    private ElementObserver findElementOwner(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof EleDynamicPanelView) {
            return (ElementObserver) parent;
        } else {
            return findElementOwner((View) parent);
        }
    }

    /**
     * Used for state actions collected by time triggers. Unlike CHANGE_STATE, it sets the state
     * even when it is already current, then runs the panel's "state" trigger.
     */
    private void executeStateAction(TriggerAction action) {

        if (action == null) {
            return;
        }

        ElementObserver target = findElement(action.getTargetId());
        if (target == null && null != dynamicPanelInfo && action.getTargetId().equals(dynamicPanelInfo.id)) {
            target = findElementOwner(this);
        }

        if (target instanceof EleDynamicPanelView) {
            EleDynamicPanelView dynamicPanel = (EleDynamicPanelView) target;
            dynamicPanel.setState(action.getStateName());
            // 切换状态后,有可能需要执行其change-state-fire事件
            Trigger trigger = TriggerEngine.getInstance()
                    .findTrigger(target.getViewId(), "state");
            if (null != trigger) {
                runTrigger(target, trigger, currentLayerView);
            }

        }

    }

    /**
     * Built on the first getLayerElements call and never rebuilt. Layers are only added in the
     * constructor, so the cache covers every layer that will exist.
     */
    private LinkedHashMap<String, ElementObserver> panelCache;

    /**
     * Layer element maps are merged in child order. A later layer with a duplicate id replaces the
     * value, while LinkedHashMap keeps that key's first position.
     */
    public LinkedHashMap<String, ElementObserver> getLayerElements() {
        if (panelCache == null) {

            panelCache = new LinkedHashMap<String, ElementObserver>();
            for (int i = 0, len = getChildCount(); i < len; i++) {
                View view = getChildAt(i);

                if (!(view instanceof OCSLayerView)) {
                    continue;
                }

                OCSLayerView layerView = (OCSLayerView) view;
                panelCache.putAll(layerView.getElements());
            }
        }

        return panelCache;
    }

    /**
     * A new list on every call, holding every layer's effects in child order.
     */
    private List<OCSEffectInfo> getAllEffects() {

        List<OCSEffectInfo> effList = new ArrayList<OCSEffectInfo>();
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (!(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            effList.addAll(layerView.getEffects());
        }

        return effList;
    }

    /**
     * A null id does nothing. Every unlocked layer with a matching id changes; locked layers keep
     * their visibility.
     */
    private void setLayerVisible(String layerId, boolean visible) {
        if (layerId == null) {
            return;
        }

        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (view == null || !(view instanceof OCSLayerView)) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            if (layerId.equals(layerView.getLayerId()) && !layerView.isLocked()) {
                layerView.setVisible(visible);
            }
        }
    }

    /**
     * Locked layers are skipped here too.
     */
    private void setAllLayersVisible(final boolean visible) {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);

            if (view == null || !(view instanceof OCSLayerView)) {
                continue;
            }
            if (((OCSLayerView) view).isLocked()) {
                continue;
            }

            OCSLayerView layerView = (OCSLayerView) view;
            layerView.setVisible(visible);
        }
    }

    /**
     * Applies only the layer show and hide actions of every case, without evaluating conditions or
     * delays. A null trigger or empty case list does nothing.
     */
    private void setLayersVisibleByTriggers(Trigger shownTrigger) {
        if (shownTrigger == null) {
            return;
        }

        List<Case> list = shownTrigger.getCaseListInfo();
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            Case aCase = list.get(i);
            if (aCase == null) {
                continue;
            }

            ArrayList<TriggerAction> actionList = aCase.getActionList();
            setLayersVisibleByActions(actionList);
        }
    }

    /**
     * Actions apply in order, so later ones win. Example: SHOW_ALL_LAYERS followed by HIDE_LAYER
     * "a" leaves every unlocked layer shown except "a".
     */
    private void setLayersVisibleByActions(ArrayList<TriggerAction> actionList) {
        if (actionList == null || actionList.size() == 0) {
            return;
        }

        TriggerAction action = null;
        for (int i = 0; i < actionList.size(); i++) {
            action = actionList.get(i);

            TriggerActionType type = action.getActionType();

            if (type == TriggerActionType.SHOW_LAYER) {
                setLayerVisible(action.getTargetId(), true);
            } else if (type == TriggerActionType.HIDE_LAYER) {
                setLayerVisible(action.getTargetId(), false);
            } else if (type == TriggerActionType.SHOW_ALL_LAYERS) {
                setAllLayersVisible(true);
            } else if (type == TriggerActionType.HIDE_ALL_LAYERS) {
                setAllLayersVisible(false);
            }
        }
    }

}
