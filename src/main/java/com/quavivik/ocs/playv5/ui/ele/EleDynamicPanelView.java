/*
 * Shows a draggable, closable panel on a player page whose content is one page chosen by the
 * panel's current state. The constructor stores the layout attributes and reports the default
 * state name. show() then builds the effect controller with an added fade-out close effect, sizes
 * the drag handle and close button, places the view, and selects the default state. Selecting a
 * state maps its name to an extended page of the container page and wraps that page in a
 * BasePageView inside an OCSDynamicPanel. Dragging the handle edits the view's margins; on release
 * the displacement is kept as a pending offset that the next updateLayout folds into the element
 * coordinates.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.ui.page.OCSPagerAdapter;
import com.quavivik.ocs.playv5.widget.DoubleScrollView;
import com.quavivik.ocs.playv5.widget.OCSDynamicPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.AudioEffectManager;
import common.ColorUtils2;
import o.CommandListener;
import o.EffectController;
import o.ElementEvents;
import o.ElementView;
import o.GestureListener;
import core.LayoutParamsFactory;
import o.ScreenScale;
import o.StateListener;
import o.TriggerListener;

public class EleDynamicPanelView extends FrameLayout implements ElementEvents.ElementCallback, ElementView, ElementEvents.ElementObserver, View.OnClickListener {

    private String viewId;
    private OCSDynamicPanel panel;
    /**
     * Fade-out effect built once in initPanel and appended to the effect list; close() hands it to
     * the effect controller again.
     */
    private OCSEffectInfo closeEffect;

    private ImageView cursorView;
    private ImageView closeView;

    /**
     * dragHalfSize and dragOffset both hold half the drag-handle size; the view is grown and
     * shifted up-left by them so the handle and close button can overhang the panel.
     */
    private int dragHalfSize;
    private int dragOffset;
    /**
     * Drag displacement from the last gesture, divided by screen density; added to
     * elementX/elementY and zeroed on the next updateLayout.
     */
    private int dragOffsetX, dragOffsetY;

    private CommandListener commandListener;
    private GestureListener gestureListener;
    private EffectController effectController;
    private StateListener stateListener;

    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;
    private List<Trigger> triggers;
    private DynamicPanelElementInfo elementInfo;

    private OCSPagerAdapter pagerAdapter;

    private BasePageView pageView;
    private PageInfo containerPage;
    private PageInfo pageInfo;

    private boolean touchingPanel;
    private boolean touchingClose;

    /**
     * Element geometry in unscaled units, truncated from the layout attributes; every use goes
     * through ScreenScale before becoming pixels.
     */
    private int elementX, elementY;
    private int elementWidth, elementHeight;
    private boolean draggable = true;

    private String currentState;

    /**
     * -1 means no layout has run yet; updateLayout compares it with the current screen scale to
     * decide whether to rebuild layout params.
     */
    private float scale = -1;
    private TriggerListener triggerListener;

    public EleDynamicPanelView(Context context, DynamicPanelElementInfo elementInfo, LayoutAttributes att, List<OCSEffectInfo> effects, final CommandListener commandListener, PageInfo containerPage, StateListener observer) {
        super(context);

        this.elementInfo = elementInfo;
        // command 1000 is forwarded with this panel as its sender
        this.commandListener = new CommandListener() {

            @Override
            public void notifyCommand(int command, int[] params, Object sender) {
                // With no outer listener, every command is dropped, including 1000.
                if (commandListener != null) {
                    Object newSender = sender;
                    if (command == 1000) {
                        newSender = EleDynamicPanelView.this;
                    }
                    commandListener.notifyCommand(command, params, newSender);
                }
            }
        };

        this.layoutAttributes = att;
        this.effects = effects;
        this.containerPage = containerPage;
        this.stateListener = observer;

        initViews();
        applyAttributes();

        // Only the default name is reported here; currentState stays null until show() runs
        // setState.
        if (stateListener != null) {
            stateListener.onInitState(this.layoutAttributes.getAttId(), this.elementInfo.getDefaultStateName());
        }
    }

    /**
     * Inflates with this view as root, so the close and cursor image views become its children;
     * the cursor view only serves as the drag hit area.
     */
    private void initViews() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_ele_dynamicpanel, this);
        this.closeView = (ImageView) root.findViewById(R.id.imv_close);
        this.cursorView = (ImageView) root.findViewById(R.id.imv_cursor);
        closeView.setOnClickListener(this);
    }

    /**
     * Also called from initPanel, so each show() resets elementX/elementY to the attribute values
     * and drops positions folded in by earlier layouts.
     */
    private void applyAttributes() {
        elementX = (int) layoutAttributes.getX();
        elementY = (int) layoutAttributes.getY();
        elementWidth = (int) layoutAttributes.getWidth();
        elementHeight = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
    }

    private void initPanel() {
        applyAttributes();

        // The close effect is added to the same list object that was passed to the constructor.
        if (effects == null) {
            effects = new ArrayList<OCSEffectInfo>();
        }
        if (closeEffect == null) {
            // fade-out effect played when the panel is closed
            closeEffect = new OCSEffectInfo("", "淡出1", 0, 1, -1.0, 4, EffectActionType.FADE, 0.1, 0.0, EffectDirectionType.NONE, null, "", null, 0.0, false, 0, false, EffectAnimationCurveType.LINEAR);
            effects.add(closeEffect);
        }
        // A new controller is built on every show(), over the list that now contains the close
        // effect.
        effectController = new EffectController(this, effects);
        effectController.reset();

        draggable = elementInfo.getDraggable();
        cursorView.setVisibility(draggable ? View.VISIBLE : View.GONE);
        closeView.setVisibility(elementInfo.getCloseable() ? View.VISIBLE : View.GONE);

        // Forced because loadDimensions has not run before the first show; the default state comes
        // after so the page is sized with the loaded dimensions. Without reset(), currentState
        // already equals the default on a second show and setState leaves the page alone.
        updateLayout(true);
        showDefaultState();
    }

    private void loadDimensions() {
        int dragSize = 0;
        int closeSize = 0;
        if (LayoutParamsFactory.isFullScreen()) {
            dragSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size_fullscreen);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size_fullscreen);
        } else {
            dragSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size);
        }
        // For example a 40 px handle gives dragOffset = dragHalfSize = 20.
        dragOffset = dragSize / 2;
        dragHalfSize = dragSize / 2;

        layoutControls(closeSize, dragSize);
    }

    private void layoutControls(int closeSize, int dragSize) {
        // The close button box is closeSize plus half the handle on each side, pinned top-right;
        // the padding pushes the icon down and left into the box by amounts scaled to the screen.
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(dragHalfSize + closeSize, dragHalfSize + closeSize);
        closeLp.gravity = Gravity.RIGHT;
        int padding = 0;
        if (LayoutParamsFactory.isFullScreen()) {
            padding = ScreenScale.getInstance().scaleX(10.0F);
        } else {
            padding = ScreenScale.getInstance().scaleX(15.0F);
        }
        closeView.setPadding(dragHalfSize - padding, dragHalfSize + padding, padding, 0);
        closeView.setLayoutParams(closeLp);

        FrameLayout.LayoutParams dragLp = new FrameLayout.LayoutParams(dragSize, dragSize);
        cursorView.setLayoutParams(dragLp);
    }

    @Override
    public void updateLayout(boolean force) {
        float sc = ScreenScale.getScale();
        // Rebuilds only on a scale change or when forced. ratio rescales the current translation:
        // going from scale 1.5 to 2.0 gives ratio 1.333; on the first pass scale is -1, so ratio
        // is the scale itself.
        if (scale != sc || force) {
            float ratio = scale > 0 ? sc / scale : sc;
            scale = sc;
            loadDimensions();
            // Pending drag offsets are folded in, then zeroed so they are never applied twice.
            elementX += dragOffsetX;
            elementY += dragOffsetY;
            dragOffsetX = dragOffsetY = 0;
            // Left and top move back by the handle half-size and width and height grow by it. For
            // example, if scaleX(100) is 150 and dragOffset is 20, left becomes 130 and the width
            // gains 20 px.
            final RelativeLayout.LayoutParams lp = LayoutParamsFactory.create(
                    ScreenScale.getInstance().scaleX(elementX) - dragOffset,
                    ScreenScale.getInstance().scaleY(elementY) - dragHalfSize,
                    ScreenScale.getInstance().scaleX(elementWidth) + dragOffset,
                    ScreenScale.getInstance().scaleY(elementHeight) + dragHalfSize);
            setLayoutParams(lp);
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
        }
    }

    private void showDefaultState() {
        if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getDefaultStateName())) {
            setState(elementInfo.getDefaultStateName());
        }
    }

    private void showPage(PageInfo page) {
        // Runs before pageInfo changes, so the model key it removes is built from the previous
        // page id and the already updated state.
        clearPage();

        if (page == null) {
            return;
        }

        pageInfo = page;
        final String cacheKey = buildCacheKey();
        // One PageViewModel per key of panel id, state and page id, created only if none is
        // registered yet.
        if (AudioEffectManager.getInstance().getModel(cacheKey) == null) {
            AudioEffectManager.getInstance().putModel(cacheKey, new PageViewModel());
        }
        final OCSDynamicPanelInfo dynamicInfo = new OCSDynamicPanelInfo();
        dynamicInfo.status = currentState;
        dynamicInfo.id = layoutAttributes.getAttId();
        dynamicInfo.backgroundInfo = elementInfo.getBackground();
        // The page view gets the wrapped command listener plus the panel's state, id and
        // background through dynamicInfo.
        pageView = new BasePageView(this.getContext(), null, 0, page, commandListener, dynamicInfo, null);
        pageView.setPagerAdapter(pagerAdapter);
        if (gestureListener != null) {
            pageView.setGestureListener(gestureListener);
        }
        addPanelView(pageView);
    }

    /**
     * Applies to the current page view at once; pages created later get it in showPage.
     */
    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
        if (pageView != null) {
            pageView.setGestureListener(listener);
        }
    }

    /**
     * The adapter reaches a page view only when showPage creates it, so a later call does not
     * update an existing page.
     */
    public void setPageAdapter(OCSPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    private void addPanelView(View view) {
        // A new panel is built for every page; the old one was removed in clearPage.
        panel = new OCSDynamicPanel(this.getContext());
        if (elementInfo != null && elementInfo.getBackground() != null) {
            if (ColorUtils2.isValidColor(elementInfo.getBackground().getColor())) {
                panel.setColor(elementInfo.getBackground().getColor());
            }
        }
        if (elementInfo != null) {
            panel.setBorderStyle(elementInfo);
        }
        panel.addContent(view, createPanelParams());
        // Index 0 keeps the panel below the close and cursor views that were inflated earlier.
        addView(panel, 0, createMarginParams());
    }

    /**
     * Each axis takes the larger of the element size and the page style size, and scroll bars are
     * enabled only on an axis where the page is larger. Example: element 300x200 and page 500x150
     * give 500x200 with only the horizontal bar. Requires pageInfo to be set.
     */
    private FrameLayout.LayoutParams createPanelParams() {
        final LayoutAttributes style = pageInfo.getStyle();
        int pageWidth = elementWidth;
        int pageHeight = elementHeight;

        if (panel != null) {
            panel.setHorizontalScrollBarEnabled(false);
            panel.setVerticalScrollBarEnabled(false);
        }

        if (style != null) {
            if (style.getWidth() > elementWidth) {
                pageWidth = (int) style.getWidth();
                if (panel != null) {
                    panel.setHorizontalScrollBarEnabled(true);
                }
            }
            if (style.getHeight() > elementHeight) {
                pageHeight = (int) style.getHeight();
                if (panel != null) {
                    panel.setVerticalScrollBarEnabled(true);
                }
            }
        }
        return new FrameLayout.LayoutParams(
                ScreenScale.getInstance().scaleX(pageWidth),
                ScreenScale.getInstance().scaleY(pageHeight));
    }

    /**
     * The margins push the panel right by dragOffset and down by dragHalfSize, matching the extra
     * room added in updateLayout.
     */
    private FrameLayout.LayoutParams createMarginParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ScreenScale.getInstance().scaleX(elementWidth),
                ScreenScale.getInstance().scaleY(elementHeight));
        lp.setMargins(dragOffset, dragHalfSize, 0, 0);
        return lp;
    }

    /**
     * Walks down one branch: the panel gets margin params and is searched, a DoubleScrollView is
     * searched, and a BasePageView gets panel params. Each level stops at its first match.
     */
    private void applyLayoutParamsTo(ViewGroup parent) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof OCSDynamicPanel) {
                FrameLayout.LayoutParams params = createMarginParams();
                if (params != null) {
                    child.setLayoutParams(params);
                }

                applyLayoutParamsTo((ViewGroup) child);
                break;
            } else if (child instanceof DoubleScrollView) {
                applyLayoutParamsTo((ViewGroup) child);
                break;
            } else if (child instanceof BasePageView) {
                FrameLayout.LayoutParams params = createPanelParams();
                child.setLayoutParams(params);
                break;
            }
        }

    }

    /**
     * An empty name falls back to the default. Repeating the current state does nothing. If the
     * state has no mapped page name, or the mapped list is empty, currentState still changes but
     * the shown page stays.
     */
    public void setState(String stateName) {
        if (TextUtils.isEmpty(stateName)) {
            stateName = elementInfo.getDefaultStateName();
        }
        if (!stateName.equals(currentState)) {
            currentState = stateName;
            final HashMap<String, String> stateNameMap = elementInfo.getStateNameMap();
            if (stateNameMap != null) {
                final String stateName2 = stateNameMap.get(currentState);
                if (stateName2 != null) {
                    final Map<String, ArrayList<PageInfo>> extendPageInfoMap = containerPage.getExtendPageMapInfo();
                    final ArrayList<PageInfo> list = extendPageInfoMap.get(stateName2);
                    if (list != null && list.size() > 0) {
                        // Only the first page of the mapped list is shown.
                        showPage(list.get(0));
                    }
                }
            }
        }
    }

    /**
     * The observer is told before the state is applied, and is told even when the state does not
     * change.
     */
    public void changeState(String stateName) {
        if (stateListener != null) {
            stateListener.onStateChanged(getViewId(), stateName);
        }
        setState(stateName);
    }

    public String getCurrentState() {
        return currentState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A fully transparent panel intercepts every event, so its children never see it.
        if (getAlpha() == 0) {
            log("onInterceptTouchEvent alpha");
            return true;
        }

        boolean ret = false;
        // On down, hit tests on the handle and close button decide the gesture; it is intercepted
        // only for a draggable handle or the close button.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchingPanel = isEventInside(cursorView, event);
            this.touchingClose = isEventInside(closeView, event);
            log("isCloseInside = " + touchingClose + " isTouchInside = " + touchingPanel);
            closeView.setSelected(touchingClose);
            ret = (draggable && touchingPanel) || touchingClose;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ret = draggable && touchingPanel;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // touchingClose is left set on up so onTouchEvent can still fire the click.
            this.touchingPanel = false;
            closeView.setSelected(false);
            ret = touchingClose;
        }

        log("onInterceptTouchEvent ret = " + ret);

        return ret;
    }

    /**
     * True while the handle is dragged, or when the event falls inside a horizontally scrollable,
     * visible panel (&& binds before ||).
     */
    public boolean isTouchingPanel(MotionEvent event) {
        boolean blockSlide = false;
        if (panel != null && panel.canScrollHorizontally()) {
            blockSlide = true;
        }
        final boolean alphaZero = (this.getAlpha() == 0.0);

        return this.isEventInside(panel, event) && blockSlide && !alphaZero || touchingPanel;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle from its measured size;
     * a null view never matches.
     */
    private boolean isEventInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        final int actionX = (int) event.getRawX();
        final int actionY = (int) event.getRawY();
        final Rect rect = new Rect();
        final int[] localtion = new int[2];
        view.getLocationOnScreen(localtion);
        final int x = localtion[0];
        final int y = localtion[1];

        rect.set(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());

        return rect.contains(actionX, actionY);
    }

    /**
     * Per-gesture drag state, filled on ACTION_DOWN and read by the later move and up events.
     */
    int startLeftMargin, startTopMargin;
    int parentWidth, parentHeight;
    float touchDownRawX, touchDownRawY;
    int initialLeftMargin, initialTopMargin;
    MarginLayoutParams marginParams;
    boolean moved = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float alpha = getAlpha();
        log("onTouchEvent");
        // Handles events only for a close-button touch or a draggable, visible panel; otherwise it
        // returns false so the parent handles them.
        if (touchingClose || (draggable && alpha != 0)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    parentWidth = ((ViewGroup) getParent()).getWidth();
                    parentHeight = ((ViewGroup) getParent()).getHeight();
                    // Assumes the layout params are MarginLayoutParams, as the RelativeLayout
                    // params from updateLayout are.
                    marginParams = (MarginLayoutParams) this.getLayoutParams();
                    startLeftMargin = marginParams.leftMargin;
                    startTopMargin = marginParams.topMargin;
                    // The initial margins are captured only when no offset is pending, so the
                    // offset measures from the position before the first unfolded drag.
                    if (dragOffsetX == 0) {
                        initialLeftMargin = startLeftMargin;
                    }
                    if (dragOffsetY == 0) {
                        initialTopMargin = startTopMargin;
                    }
                    moved = false;
                    requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchingPanel) {
                        int deltaX = (int) (event.getRawX() - touchDownRawX);
                        int deltaY = (int) (event.getRawY() - touchDownRawY);
                        // 8 px dead zone per axis: a delta of 5 becomes 0, while 12 stays 12, so
                        // the view jumps by the full delta once it is passed.
                        if (Math.abs(deltaX) < 8) {
                            deltaX = 0;
                        }
                        if (Math.abs(deltaY) < 8) {
                            deltaY = 0;
                        }
                        moved = (deltaX != 0 || deltaY != 0);
                        int nLeft = startLeftMargin + deltaX;
                        int nTop = startTopMargin + deltaY;
                        // Keeps the view inside its parent: with a 1000 px parent and a 300 px
                        // view, a left of 800 clamps to 700 and a negative left to 0.
                        if (nLeft > parentWidth - getWidth()) {
                            nLeft = parentWidth - getWidth();
                        } else if (nLeft < 0) {
                            nLeft = 0;
                        }
                        if (nTop > parentHeight - getHeight()) {
                            nTop = parentHeight - getHeight();
                        } else if (nTop < 0) {
                            nTop = 0;
                        }
                        if (marginParams != null) {
                            marginParams.leftMargin = nLeft;
                            marginParams.topMargin = nTop;
                        }
                        requestLayout();
                        postInvalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Counts as a tap only if no move was applied and the finger stayed within 8
                    // px; only a tap on the close button triggers a click.
                    if (!moved && Math.abs(event.getRawX() - touchDownRawX) < 8 && Math.abs(event.getRawY() - touchDownRawY) < 8) {
                        if (touchingClose) {
                            closeView.performClick();
                        }
                    }
                    if (marginParams != null) {
                        // The pixel displacement is divided by density; a 90 px move at density 3
                        // gives 30.
                        dragOffsetX = marginParams.leftMargin - initialLeftMargin;
                        dragOffsetY = marginParams.topMargin - initialTopMargin;
                        dragOffsetX = (int) (dragOffsetX / ScreenScale.getDensity());
                        dragOffsetY = (int) (dragOffsetY / ScreenScale.getDensity());
                    }
                    touchingClose = touchingPanel = false;
                    break;
            }
            // The handle shows as selected only during a drag; after up it is cleared.
            cursorView.setSelected(touchingPanel);
            log("onTouchEvent true");
            return true;
        } else {
            log("onTouchEvent alpha");
            return false;
        }
    }

    /**
     * Each effect method does nothing until show() has built the controller.
     */
    @Override
    public void seekEffect(int action) {
        if (effectController != null) {
            effectController.play(action);
        }
    }

    @Override
    public void restartAnimation() {
        if (effectController != null) {
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public void showEffects() {
        if (effectController != null) {
            effectController.resume();
        }
    }

    @Override
    public void hideEffects() {
        if (effectController != null) {
            effectController.pause();
        }
    }

    @Override
    public void onRefresh() {
        // Relayouts only if the scale changed, then re-sizes the panel and page children to the
        // current geometry.
        updateLayout(false);
        applyLayoutParamsTo(this);

        // Posted so the effects are prepared and started only after the current message, when the
        // layout requests above have been queued.
        this.post(new Runnable() {
            public void run() {
                if (effectController != null) {
                    effectController.prepare();
                    effectController.start();
                }
            }
        });
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // A new wrapper is returned on each call.
        return new EleLayoutAttributes(this.layoutAttributes);
    }

    @Override
    public void setViewId(String id) {
        this.viewId = id;
    }

    @Override
    public String getViewId() {
        return this.viewId;
    }

    @Override
    public boolean handleClick() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close) {
            log("onClick");
            close();
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> adds) {
        if (effectController != null) {
            effectController.addEffects(adds);
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> adds) {
        if (effectController != null) {
            effectController.removeEffects(adds);
        }
    }

    /**
     * For example id "a1", state "open" and page "p2" give "-a1openp2"; null parts are skipped.
     */
    private String buildCacheKey() {
        final StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("-");
        if (this.layoutAttributes != null) {
            sbuffer.append(layoutAttributes.getAttId());
        }
        if (this.currentState != null) {
            sbuffer.append(currentState);
        }
        if (this.pageInfo != null) {
            sbuffer.append(this.pageInfo.getPageId());
        }
        return sbuffer.toString();
    }

    /**
     * Resets the shown page, removes the panel and drops its model; the panel field keeps the
     * removed view.
     */
    private void clearPage() {
        hidePages(this.panel);

        if (this.panel != null) {
            this.removeView(this.panel);
        }

        AudioEffectManager.getInstance().removeModel(buildCacheKey());
    }

    /**
     * Resets the page view without removing the panel or its model.
     */
    public void refreshPage() {
        if (this.panel != null) {
            hidePages(this.panel);
        }
    }

    /**
     * Searches nested scroll views; resets the first page view found at a level and stops that
     * level.
     */
    private void hidePages(ViewGroup root) {
        if (root != null && root.getChildCount() > 0) {
            final int ntotal = root.getChildCount();
            for (int i = 0; i < ntotal; i++) {
                final View child = root.getChildAt(i);
                if (child instanceof DoubleScrollView) {
                    hidePages((ViewGroup) child);
                } else if (child instanceof BasePageView) {
                    ((BasePageView) child).resetPage();
                    return;
                }
            }
        }
    }

    /**
     * Same walk as hidePages, but shows the first page view found and sets up its triggers.
     */
    private void showPages(ViewGroup root) {
        if (root != null && root.getChildCount() > 0) {
            final int ntotal = root.getChildCount();
            for (int i = 0; i < ntotal; i++) {
                final View child = root.getChildAt(i);
                if (child instanceof DoubleScrollView) {
                    showPages((ViewGroup) child);
                } else if (child instanceof BasePageView) {
                    ((BasePageView) child).showPage();
                    ((BasePageView) child).initTriggers();
                    return;
                }
            }
        }
    }

    public void show() {
        // initPanel creates the page through the default state before showPages can find it.
        initPanel();

        if (panel != null) {
            panel.canScrollVertically();
            showPages(panel);
        }
    }

    /**
     * Clearing currentState lets the next show() reload the default page, and zeroing the offsets
     * discards any pending drag.
     */
    public void reset() {
        restartAnimation();
        clearPage();
        currentState = null;

        dragOffsetX = 0;
        dragOffsetY = 0;
    }

    private void log(String log) {
        Log.e("EleDy", log);
    }

    /**
     * Relies on show() having built the effect controller and closeEffect.
     */
    private void close() {
        final List<OCSEffectInfo> fout = new ArrayList<OCSEffectInfo>();
        fout.add(closeEffect);
        effectController.addEffects(fout);

        this.hidePages(panel);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hidden means GONE, so the panel also gives up its layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        return this.getVisibility() == View.VISIBLE && this.getAlpha() > 0;
    }

    /**
     * Listeners see the panel as visible only when it is VISIBLE and not fully transparent.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (triggerListener != null) {
            this.triggerListener.onVisibilityChanged(this, this.getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Returns the first effect with a matching id, or null if none; after show() the list also
     * holds the close effect.
     */
    public OCSEffectInfo findEffectById(String id) {
        for (int index = 0; index < effects.size(); index++) {
            final OCSEffectInfo info = effects.get(index);
            if (id.equals(info.getEffId())) {
                return info;
            }
        }
        return null;
    }
}
