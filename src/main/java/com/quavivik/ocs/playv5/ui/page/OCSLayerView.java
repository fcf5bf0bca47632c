package com.quavivik.ocs.playv5.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.ElePicView;
import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;
import com.quavivik.ocs.playv5.ui.ele.EleSummaryPageView;
import com.quavivik.ocs.playv5.ui.ele.EleSummaryView;
import com.quavivik.ocs.playv5.ui.ele.EleTextAreaView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoMarkView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import core.PageRecordManager;
import core.TriggerEngine;
import o.CommandListener;
import o.ElementEvents;
import o.ElementEvents.ElementObserver;
import o.ElementView;
import o.StateListener;
import o.TriggerListener;

/**
 * One layer of a page: it builds the layer's elements from the courseware (by element type:
 * image, txt, textarea, audio, video, videomark, oral, dynamicpanel, radiobutton, summarycontrol,
 * summarypage), passes the lesson time, layout and page entry/exit to them, and turns their events
 * into their triggers: a media element playing, pausing or finishing (commands 1022/1023/1024, or
 * 1027/1026 for an oral element) runs its PLAY/PAUSE/FINISH triggers; pressing an element runs its
 * HOVER triggers, undone when the finger leaves; a tap on an element with tap triggers (of no
 * condition) runs its triggers, on another it is the element's own click. A widget element opens
 * its widget when the page is entered and closes it when the page is left.
 */
@SuppressLint("ViewConstructor")
public class OCSLayerView extends RelativeLayout implements TriggerListener {
    private final SlideLayerInfo slideInfo;
    private final PageInfo pageInfo;
    private final BasePageView pageView;
    private final CommandListener pageCommands;
    private final LinkedHashMap<String, ElementObserver> elements = new LinkedHashMap<>();
    private final List<OCSEffectInfo> effects = new ArrayList<>();
    private ElementObserver pressed;
    /** A radio choice checked unchecks the other choices of its group on the page. */
    private final CompoundButton.OnCheckedChangeListener radioGroups = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (!checked) {
                return;
            }
            for (ElementObserver e : pageView.getLayerElements().values()) {
                if (e != button && e instanceof EleRadioButton
                        && ((EleRadioButton) e).getRadioGroupId().equals(((EleRadioButton) button).getRadioGroupId())) {
                    ((EleRadioButton) e).setChecked(false);
                }
            }
        }
    };

    public OCSLayerView(Context context, SlideLayerInfo slideInfo, CommandListener commandListener, PageInfo pageInfo,
                        OCSDynamicPanelInfo dynamicPanelInfo, StateListener stateListener, BasePageView pageView) {
        super(context);
        this.slideInfo = slideInfo;
        this.pageInfo = pageInfo;
        this.pageView = pageView;
        this.pageCommands = commandListener;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        CommandListener elementCommands = new CommandListener() {
            @Override
            public void notifyCommand(int command, int[] params, Object sender) {
                onElementCommand(command, params, sender);
            }
        };
        List<ElementInfo> list = slideInfo.getElementListInfo();
        for (int i = 0; list != null && i < list.size(); i++) {
            View view = createElement(context, list.get(i), i, elementCommands, stateListener);
            if (view != null) {
                addView(view);
            }
        }
        setVisibility(slideInfo.getVisible() ? VISIBLE : GONE);
    }

    private View createElement(Context context, ElementInfo info, int index, CommandListener commands, StateListener states) {
        LayoutAttributes style = info.getStyle();
        List<OCSEffectInfo> elementEffects = new ArrayList<>();
        if (style.getEffects() != null) {
            for (EffectInfo e : style.getEffects()) {
                elementEffects.add(new OCSEffectInfo(e));
            }
        }
        View view;
        switch (info.getElementType()) {
            case "image":
                view = new ElePicView(context, info.getImage(), style, elementEffects, commands);
                break;
            case "txt":
                view = new EleTextView(context, null, info.getTxt(), style, elementEffects, commands, index);
                break;
            case "textarea":
                view = new EleTextAreaView(context, info.getTxt(), style, elementEffects, commands, index);
                break;
            case "audio":
                view = new EleAudioView(context, info.getAudio(), style, elementEffects, commands);
                break;
            case "video":
                view = new EleVideoView(context, info.getVideo(), style, elementEffects, commands);
                break;
            case "videomark":
                view = new EleVideoMarkView(context, info.getVideo(), style, elementEffects, commands);
                break;
            case "oral":
                view = new EleEvaluate(context, info.getOralControl(), style, elementEffects, commands, pageInfo);
                break;
            case "dynamicpanel":
                view = new EleDynamicPanelView(context, info.getDynamicPanel(), style, elementEffects, commands, pageInfo, states);
                break;
            case "radiobutton":
                view = new EleRadioButton(context, info.getRadioButton(), style, elementEffects);
                ((EleRadioButton) view).setOnCheckedChangeListener(radioGroups);
                break;
            case "summarycontrol":
                view = new EleSummaryView(context, info.getSummaryControl(), style, elementEffects);
                break;
            case "summarypage":
                view = new EleSummaryPageView(context, commands);
                break;
            case "widget":
                view = new EleWidgetView(context, info.getWidget(), style, elementEffects, info.getWidget().getKey());
                break;
            default:
                return null;
        }
        if (view instanceof ElementObserver) {
            ElementObserver observer = (ElementObserver) view;
            observer.setViewId(style.getAttId());
            observer.setTriggers(style.getTriggers());
            observer.setTriggerListener(this);
            elements.put(style.getAttId(), observer);
            effects.addAll(elementEffects);
        }
        return view;
    }

    private void onElementCommand(int command, int[] params, Object sender) {
        TriggerConditionType type = null;
        if (command == 1022 || command == 1027) {
            type = TriggerConditionType.PLAY;
        } else if (command == 1023) {
            type = TriggerConditionType.PAUSE;
        } else if (command == 1024 || command == 1026) {
            type = TriggerConditionType.FINISH;
        }
        if (type != null && sender instanceof ElementObserver) {
            pageView.runTriggers((ElementObserver) sender, type, this);
        } else if (pageCommands != null) {
            pageCommands.notifyCommand(command, params, sender);
        }
    }

    public String getLayerId() {
        return slideInfo.getLayerId();
    }

    public LinkedHashMap<String, ElementObserver> getElements() {
        return elements;
    }

    public List<OCSEffectInfo> getEffects() {
        return effects;
    }

    /** The view the layer's elements are in. */
    public View getElementView() {
        return this;
    }

    public boolean evaluate(CompositeExpression condition) {
        return TriggerEngine.getInstance().evaluateCondition(elements, condition, this);
    }

    /** While one of its elements records, the layer stays as it is. */
    public boolean isLocked() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EleBaseRecordView && ((EleBaseRecordView) child).isRecording()) {
                return true;
            }
        }
        return false;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Leaving the page: the layer goes. */
    public void hide() {
        setVisibility(GONE);
    }

    /** Entering the page: the layer shows as the courseware says, its elements start again and a summary page shows its content. */
    public void setEntered(boolean goBack) {
        setVisibility(slideInfo.getVisible() ? VISIBLE : GONE);
        for (ElementObserver e : elements.values()) {
            if (e instanceof ElementEvents.ElementCallback) {
                ((ElementEvents.ElementCallback) e).restartAnimation();
            }
            if (e instanceof EleWidgetView) {
                ((EleWidgetView) e).resume();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EleSummaryPageView) {
                final EleSummaryPageView summary = (EleSummaryPageView) getChildAt(i);
                // after the pager's selection, which marks the page reached (on the last page, the lesson completed)
                post(new Runnable() {
                    @Override
                    public void run() {
                        summary.refreshView();
                    }
                });
            }
        }
    }

    private String recordKey() {
        return (pageInfo == null ? "" : pageInfo.getPageId()) + "/" + getLayerId();
    }

    /** Keeps which of the layer's elements are shown, for a page that keeps its state when left. */
    public void saveState() {
        LinkedHashMap<String, Boolean> shown = new LinkedHashMap<>();
        for (ElementObserver e : elements.values()) {
            shown.put(e.getViewId(), e.isVisibleToUser());
        }
        PageRecordManager.getInstance().putRecord(recordKey(), shown);
    }

    /** Back to the start: effects restarted, elements shown again. */
    public void reset() {
        resetAnimation();
        for (ElementObserver e : elements.values()) {
            e.setVisible(true);
        }
    }

    public void resetAnimation() {
        for (ElementObserver e : elements.values()) {
            if (e instanceof ElementEvents.ElementCallback) {
                ((ElementEvents.ElementCallback) e).restartAnimation();
            }
        }
    }

    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ElementView) {
                ((ElementView) child).onRefresh();
            }
        }
    }

    /** The page is paused or left: effects stop, media pause. */
    public void pause() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ElementEvents.ElementCallback) {
                ((ElementEvents.ElementCallback) child).hideEffects();
            }
            if (child instanceof AudioVideoView && ((AudioVideoView) child).isPlaying()) {
                ((AudioVideoView) child).pause();
            }
            if (child instanceof EleWidgetView) {
                ((EleWidgetView) child).pause();
            }
        }
    }

    /** The lesson's time (ms) moved: the elements' timed effects follow it. */
    public void onPlayTimeChanged(int time) {
        for (ElementObserver e : elements.values()) {
            if (e instanceof ElementEvents.ElementCallback) {
                ((ElementEvents.ElementCallback) e).seekEffect(time);
            }
        }
    }

    private ElementObserver elementAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ElementObserver && ((ElementObserver) child).isVisibleToUser()
                    && x >= child.getLeft() + child.getTranslationX() && x < child.getRight() + child.getTranslationX()
                    && y >= child.getTop() + child.getTranslationY() && y < child.getBottom() + child.getTranslationY()) {
                return (ElementObserver) child;
            }
        }
        return null;
    }

    private static boolean hasTriggers(ElementObserver e, TriggerConditionType type) {
        if (e.getTriggers() == null) {
            return false;
        }
        for (Trigger t : e.getTriggers()) {
            if (type == null || t.getTriggerConditionInfo().getConditionType() == type) {
                return true;
            }
        }
        return false;
    }

    /** Whether a touch at this screen point is for one of the layer's elements (it has triggers or is clickable). */
    public boolean hitTest(float rawX, float rawY) {
        Rect r = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof ElementObserver && ((ElementObserver) child).isVisibleToUser()
                    && child.getGlobalVisibleRect(r) && r.contains((int) rawX, (int) rawY)
                    && (hasTriggers((ElementObserver) child, null) || child.isClickable())) {
                return true;
            }
        }
        return false;
    }

    /** A tap: the element under it runs its triggers when it has tap triggers, else reacts to its click. */
    public boolean handleSingleTap(float x, float y) {
        ElementObserver e = elementAt(x, y);
        if (e != null && hasTriggers(e, TriggerConditionType.NONE)) {
            return pageView.runTriggers(e, TriggerConditionType.NONE, this);
        }
        return e != null && e.handleClick();
    }

    /** A press: the element under it runs its HOVER triggers until the finger leaves. */
    public boolean handleTouch(MotionEvent event) {
        ElementObserver e = elementAt(event.getX(), event.getY());
        if (e != null && hasTriggers(e, TriggerConditionType.HOVER)) {
            pressed = e;
            return pageView.runTriggers(e, TriggerConditionType.HOVER, this);
        }
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    /** The finger left: what the press showed is undone. */
    public void onGestureEnd() {
        if (pressed != null) {
            pageView.runHoverTriggers(pressed);
            pressed = null;
        }
    }

    public void handleSingleTapUp() {
        onGestureEnd();
    }

    /** An element opens an extend page of the page. */
    public void jumpToPage(String pageId) {
        pageView.showExtendPage(pageId);
    }

    /** An element showing again starts its effects. */
    @Override
    public void onVisibilityChanged(ElementObserver element, boolean visible) {
        if (visible && element instanceof ElementEvents.ElementCallback) {
            ((ElementEvents.ElementCallback) element).showEffects();
        }
    }
}
