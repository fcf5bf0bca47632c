/*
 * Shows a group whiteboard that follows server notifications and lets the local user draw on it.
 * registerListeners subscribes to notifications for groupId and applies each notify type either to
 * WBGroupView or, while drawSession is active, to the session, with laser updates sent to the
 * holder view. openWBDraw and closeWBDraw switch local drawing on and off through
 * editableLocalWBDraw, whose session listener sends add and delete requests and reports the
 * results back to the session. mIsSleep, serverWbId and wbIdSet are shared between the
 * notification handler, the page callbacks and the drawing code. The views used by the other
 * methods are bound by initView, which runs from onCreateView.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBNotify;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBGroupView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBHolderView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.AppLogger;
import o.CallbackWrapper;
import o.DataCallback;
import common.DrawElement;
import common.DrawSession;
import common.DrawUtils;
import o.InteractionManager;
import o.LiveControlCallback;
import o.LiveExceptionListener;
import o.LiveStateCallback;
import o.Logger3;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.RequestCallback2;
import common.WBDrawController;

/**
 * Acts as the whiteboard listener for WBGroupView, the draw controller for local drawing, and the
 * receiver of refresh events.
 */
public class WhiteBoardFragment extends WareFragment
        implements WBGroupView.WhiteBoardListener, WBDrawController, RefreshEventListener {

    private final String TAG = "WhiteBoardFragment";

    private View mRootView;

    private TextView mPagerText;
    /**
     * Hides the page indicator about two seconds after the last page change; null when no
     * countdown is running.
     */
    private CountDownTimer pagerDisplayTimer;
    private WBDrawView drawView;

    private WBGroupView mWBGroupView;
    private WBHolderView mLaserPenView;
    /**
     * Holds local drawing state; while it is active, element notifications go to it instead of to
     * mWBGroupView.
     */
    private DrawSession drawSession = new DrawSession();

    private LiveControlCallback mVisibleChangedListener;
    private LiveExceptionListener wbDrawTextListener;

    /**
     * Set by PAUSE and cleared by RESUME; while true, most notification types are ignored.
     */
    private boolean mIsSleep = false; // 不进行渲染

    /**
     * Page most recently chosen by the server through START, RESPONSE, ADD_PAGE, DEL_PAGE or
     * TURN_PAGE; -1 after STOP or before any of these arrive.
     */
    private int serverWbId = -1;

    private LiveStateCallback mMediaStatusObserver;

    /**
     * Whiteboard ids whose detail has already been requested, so that onPageChanged asks for each
     * page only once until the set is cleared.
     */
    private Set<Integer> wbIdSet = new HashSet<>();

    /**
     * Stores the outer callbacks; any of them may be left null by unregisterListener, so the uses
     * of the visibility and media callbacks check for null.
     */
    public void registerListener( LiveControlCallback visibleChangedListener , LiveExceptionListener wbDrawTextListener , LiveStateCallback mediaStatusObserver ) {
        this.mVisibleChangedListener = visibleChangedListener;
        this.wbDrawTextListener = wbDrawTextListener;
        this.mMediaStatusObserver = mediaStatusObserver;
    }

    public void unregisterListener() {
        this.mVisibleChangedListener = null;
        this.wbDrawTextListener = null;

        this.mMediaStatusObserver = null;
    }

    /**
     * Sets the type inherited from WareFragment so this fragment is identified as the whiteboard.
     */
    public WhiteBoardFragment() {
        type = Type.white_board;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the fragment view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_frag_white_board, container, false);
        }
        // 复用的 view 需先从旧的父容器中移除
        ViewGroup parentView = (ViewGroup) mRootView.getParent();
        if (parentView != null) {
            parentView.removeView(mRootView);
        }
        // initView binds the child views before registerListeners, because notifications handled
        // there write to those views.
        initView(mRootView);
        registerListeners();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the requested-id set means a new view requests page details again from scratch.
        wbIdSet.clear();

        // Clears the boards, drops the group notification listener and the outer callbacks, stops
        // the page timer and releases the laser view before the base class tears the view down.
        mWBGroupView.clearWhiteBoards();
        unregisterListeners();
        unregisterListener();

        stopPagerDisplayTimer();

        if (mLaserPenView != null) {
            mLaserPenView.destroy();
        }
        // Detaching both listeners stops callbacks from reaching this fragment after its view is
        // gone.
        mWBGroupView.setWhiteBoarListener(null);
        drawView.setOnDrawListener(null);
        super.onDestroyView();
    }

    @Override
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Any local drawing is discarded first, so that elements drawn before the refresh are not
        // kept.
        if (drawSession.isActive()) {
            drawSession.clear();
            drawView.clearDraw();
        }
        mWBGroupView.clearWhiteBoards();

        wbIdSet.clear();
        // 先注销再注册，避免重复注册
        unregisterListeners();
        registerListeners();

        // Whiteboard info is requested only when the event carries user ids with a nonzero
        // whiteboard entry; otherwise the board stays empty until a notification arrives.
        if (refreshEvent.getInfo() != null && refreshEvent.getInfo().getUserIds() != null && refreshEvent.getInfo().getUserIds().getWhiteBoard() != 0) {
            Logger3.d("Optimize","request white board info...");

            InteractionManager.getInstance().getRequestManager().requestWbInfo(groupId);
        }

    }

    @Override
    public boolean isEmpty() {
        // Counts whiteboards, not elements, so a board with blank pages is not empty.
        return mWBGroupView.getWbCount() == 0;
    }

    @Override
    public void onPageChanged(int page, int wbId, int size) {
        // page is zero-based, so page 0 of size 3 shows as 1/3.
        mPagerText.setText(String.format("%d/%d", page + 1, size));
        mPagerText.setVisibility(View.VISIBLE);
        // Each page change restarts the two-second countdown, so the indicator hides two seconds
        // after the last change.
        startPagerDisplayTimer();

        // Laser marks belong to the previous page, so they are cleared on every page change.
        mLaserPenView.clear();
        Logger3.d("DDD_FFF", "onPageChanged：" + "groupId = " + groupId + ", wbId =" + wbId);
        // First visit to a page requests its details; later visits to the same id send nothing
        // until wbIdSet is cleared.
        if (!wbIdSet.contains(wbId)) {
            wbIdSet.add(wbId);
            InteractionManager.getInstance().getRequestManager().requestWbDetail(groupId, wbId);
        }
    }

    @Override
    public void onClick() {
        // Taps are only forwarded to the outer visibility callback when one is registered.
        if (mVisibleChangedListener != null) {
            mVisibleChangedListener.onVisibleChanged();
        }
    }

    /**
     * Both overlays are resized to the whiteboard's new size so drawing and laser coordinates
     * match the board.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        reLayoutWBDrawView(width, height);
        reLayoutLaserPenView(width, height);
    }

    private void initView(View rootView) {
        mWBGroupView = (WBGroupView) rootView.findViewById(R.id.whiteBoard);
        mLaserPenView = (WBHolderView) rootView.findViewById(R.id.laserPenView);
        // The laser view starts painting as soon as it is bound, with null passed to startPainter.
        mLaserPenView.startPainter(null);

        mPagerText = (TextView)rootView.findViewById(R.id.pagerTextView);

        drawView = (WBDrawView)rootView.findViewById(R.id.drawView);
        mWBGroupView.setWhiteBoarListener(this);
        // Draw events are passed to the outer text listener; finished elements are also recorded
        // in the session.
        drawView.setOnDrawListener(new WBDrawView.OnDrawListener() {
            @Override
            public void onDrawStart(WBPaintMode mode) {
                wbDrawTextListener.onDrawStatusChanged(true);
                // Text input starts only when a session is active, while the drawing status change
                // is reported for every mode.
                if(drawSession.isActive() && mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextStart();
                }
            }

            @Override
            public void onTextCheck(String text) {
                wbDrawTextListener.onDrawTextCheck(text);

            }

            @Override
            public void onDrawCancel(WBPaintMode mode) {
                // Cancelling or ending a stroke always reports that drawing stopped; text
                // listeners also get cancel or end when the mode is TEXT.
                wbDrawTextListener.onDrawStatusChanged(false);
                if(mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextCancel();
                }
            }

            @Override
            public void onDrawEnd(WBPaintMode mode, int id, int time, DrawElement element) {
                wbDrawTextListener.onDrawStatusChanged(false);
                if(mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextEnd();
                }
                // Only valid elements drawn during an active session are stored, on the current
                // page, converted with the given id and time.
                if(drawSession.isActive() && element != null && element.isValid()) {
                    drawSession.addDrawElement(mWBGroupView.getCurrentWbId(), DrawUtils.toElementVo(id, time, element));
                }
            }

            @Override
            public void onDrawReset() {

            }
        });
    }

    /**
     * The range is updated at once, but the size is applied in a posted runnable, and the view
     * stays invisible until the new layout params are set.
     */
    private void reLayoutLaserPenView(final int width, final int height) {
        mLaserPenView.setVisibility(View.INVISIBLE);
        mLaserPenView.updateRange(width, height);
        mLaserPenView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLaserPenView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                mLaserPenView.setLayoutParams(layoutParams);
                mLaserPenView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Same hide, post and resize sequence as the laser view, without a range update.
     */
    private void reLayoutWBDrawView(final int width, final int height) {
        drawView.setVisibility(View.INVISIBLE);
        drawView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)drawView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                drawView.setLayoutParams(layoutParams);
                drawView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One listener per groupId; onRefreshEvent unregisters before registering again so no second
     * one is added.
     */
    private void registerListeners(){
        InteractionManager.getInstance().getNotifyManager().registerListener(groupId, new DataCallback<TGroupWBNotify>(){
            @Override
            public void onData(TGroupWBNotify data) {
                switch (data.getNotifyType()){
                    // A new whiteboard clears the requested ids and all boards even while
                    // sleeping; only the rest of the setup is skipped.
                    case START:
                        wbIdSet.clear();
                        mWBGroupView.clearWhiteBoards();

                        if(!mIsSleep){
                            if(drawSession.isActive()){
                                drawView.setVisibility(View.VISIBLE);
                            }

                            // The new board becomes both the server page and the shown page, and
                            // the media callback is told the whiteboard opened.
                            serverWbId = data.getWbId();
                            mWBGroupView.addWb(data.getWbId());
                            mWBGroupView.setCurrentWbId(data.getWbId());

                            if (mMediaStatusObserver != null) {
                                mMediaStatusObserver.mediaOpen(Type.white_board, null);
                            }
                        }
                        break;
                    case PAUSE:
                        mIsSleep = true;
                        break;
                    case RESUME:
                        mIsSleep = false;
                        break;
                    case STOP:
                        if (!mIsSleep) {
                            // Stopping forgets the server page and discards local drawing, then
                            // reports the whiteboard closed.
                            serverWbId = -1;

                            if(drawSession.isActive()){
                                drawView.clearDraw();
                                drawView.setVisibility(View.INVISIBLE);
                                drawSession.clear();
                            }

                            if(mMediaStatusObserver != null){
                                mMediaStatusObserver.mediaClose(Type.white_board, null);
                            }
                        }
                        break;
                    case RESPONSE:
                        // Nothing happens here without a media callback; board ids are seeded only
                        // when no boards exist yet, so pages already shown are kept, while
                        // mediaOpen is called on every response.
                        if (!mIsSleep) {
                            if(mMediaStatusObserver != null){
                                if(mWBGroupView.getWbCount() == 0){
                                    mWBGroupView.setWbIds(data.getWbIds());
                                    serverWbId = data.getWbId();
                                    mWBGroupView.setCurrentWbId(data.getWbId());
                                }

                                mMediaStatusObserver.mediaOpen(Type.white_board, null);
                            }
                        }
                        break;
                    case ADD_PAGE:
                        if(!mIsSleep){
                            // The local drawing is cleared before the page is added after
                            // getAddAfterWbId and the board turns to getTurnToWBId.
                            if(drawSession.isActive()){
                                drawView.clearDraw();
                            }
                            mWBGroupView.addPage(data.getWbId(), data.getAddAfterWbId());

                            serverWbId = data.getTurnToWBId();
                            mWBGroupView.setCurrentWbId(data.getTurnToWBId());
                          }
                        break;
                    case DEL_PAGE:
                        if(!mIsSleep) {
                            // After removing the page and turning to the target, the deleted
                            // page's elements are dropped from the session or from the view,
                            // whichever currently holds them.
                            mWBGroupView.deletePage(data.getWbId());

                            serverWbId = data.getTurnToWBId();
                            mWBGroupView.setCurrentWbId(data.getTurnToWBId());
                            if(drawSession.isActive()){
                                drawView.clearDraw();
                                drawSession.clearWb(data.getWbId());
                            } else {
                                mWBGroupView.clearWbElements(data.getWbId());
                            }
                        }
                        break;
                    case TURN_PAGE:
                        if(!mIsSleep){
                            // The server page is recorded even when a session is active, and any
                            // stroke in progress is cleared before the turn.
                            serverWbId = data.getWbId();
                            if(drawSession.isActive()){
                                drawView.clearDraw();
                            }
                            mWBGroupView.setCurrentWbId(data.getWbId());
                        }
                        break;
                    case ADD_ELEMENT:
                        if(!mIsSleep) {
                            // With a session active the element goes to the session, otherwise
                            // directly into the board view.
                            WBElementVo elementVo = data.getWBElementVo();

                            if(drawSession.isActive()){
                                drawSession.addElement(data.getWbId(), elementVo.getElementId(), elementVo.getElementContent());
                            } else {
                                mWBGroupView.addElement(data.getWbId(), elementVo.getElementId(), elementVo.getElementContent());
                            }
                            Logger3.d(TAG, "add element : " + elementVo.getElementId() + " which json is :" + elementVo.getElementContent() + " in wb : " + data.getWbId());
                        }
                        break;
                    case DEL_ELEMENT:
                        if(!mIsSleep){
                            if(drawSession.isActive()){
                                drawSession.removeElement(data.getWbId(), data.getWBElementVo().getElementId());
                            } else {
                                mWBGroupView.deleteElement(data.getWbId(), data.getWBElementVo().getElementId());
                            }
                        }
                        break;
                    case CLEAR_ELEMENT:
                        if (!mIsSleep) {
                            if(drawSession.isActive()){
                                drawView.clearDraw();
                                drawSession.clearWb(data.getWbId());
                            } else {
                                mWBGroupView.clearWbElements(data.getWbId());
                            }
                        }
                        break;
                    case UPDATE_LASER:
                        // Laser updates are drawn only for the page shown now; updates for other
                        // pages are dropped.
                        if (!mIsSleep && data.getWbId() == mWBGroupView.getCurrentWbId()) {
                            mLaserPenView.addElement(data.getWBElementVo().getElementId(), data.getWBElementVo().getElementContent());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void unregisterListeners(){
        // Removes every listener registered for this groupId with the notify manager.
        InteractionManager.getInstance().getNotifyManager().unregisterListener(groupId);
    }

    /**
     * Editing is switched on in every case, but the already drawn element ids are requested only
     * when opened is true.
     */
    @Override
    public void openWBDraw(boolean opened) {
        editableLocalWBDraw(true);
        RequestCallback2<List<Integer>> callback2 = new RequestCallback2<List<Integer>>() {
            @Override
            public void onFail(Integer integer, String s) {
                Logger3.e("请求在写画绘画中，用户已经绘制的elementId列表 失败");
            }

            @Override
            public void onSuccess(List<Integer> elementIds) {
                if (elementIds != null) {
                    Logger3.e("请求在写画绘画中，用户已经绘制的elementId列表个数为" + elementIds.size());
                    // The reply arrives later, so the ids are restored only if the session is
                    // still active by then.
                    if (drawSession.isActive()) {
                        drawSession.restore(elementIds);
                    }
                } else {
                    Logger3.e("请求在写画绘画中，用户已经绘制的elementId列表为空");
                }
            }
        };

        if (opened) {
            InteractionManager.getInstance().getRequestManager().requestElementIds(groupId,
                    CallbackWrapper.wrap(callback2));
        }

    }

    @Override
    public void closeWBDraw() {
        editableLocalWBDraw(false);
    }

    @Override
    public void setDrawColor(int color) {
        drawView.setPaintColor(color);
        drawView.setDashColor(color);
    }

    @Override
    public void setDrawStrokeWidth(float width) {
        drawView.setStrokeWidth(width);
    }

    @Override
    public void setDrawMode(WBPaintMode mode) {
        drawView.setPaintMode(mode);
    }

    @Override
    public void setDrawTextSize(float size) {
        drawView.setTextSize(size);
    }

    @Override
    public void undo() {
        // Undo applies to the page shown now and does nothing when the session has nothing to undo
        // there.
        if(drawSession.canUndo(mWBGroupView.getCurrentWbId())){
            drawSession.undo(mWBGroupView.getCurrentWbId());
        }
    }

    @Override
    public void updateDrawText(String text) {
        drawView.updateText(text);
    }

    @Override
    public void finishDrawText() {
        drawView.commitText();
    }

    @Override
    public void cancelDraw(){
        drawView.clearDraw();
    }

    @Override
    public boolean isDrawing(){
        return drawView.isDrawing();
    }

    private void editableLocalWBDraw(boolean editable) {

            // Editability is set first; the branches then open or close the session.
            drawView.setEditable(editable);

            // 启动本地绘制
            if(editable){
                // 绘制白板需要和客户端白板同步
                if(serverWbId != -1){
                    // Moving to the server page before opening the session makes local drawing
                    // begin on the page the server is showing.
                    mWBGroupView.setCurrentWbId(serverWbId);
                }

                drawView.setVisibility(View.VISIBLE);
                // The session is opened with the current board ids, then the listener is attached
                // before start() is called.
                drawSession.open(mWBGroupView.getWbIds());
                drawSession.setListener(new DrawSession.SessionListener() {

                    @Override
                    public void onDeleteElement(final int wbId, final int elementId, final DrawSession.Element element) {
                        AppLogger.d(TAG, "删除元素: wbId = " + wbId + " ,elementId = " + elementId);
                        // Success reports the ids from the response, failure the ids that were
                        // requested, to the element being deleted.
                        RequestCallback2 callback2 = new RequestCallback2() {

                            @Override
                            public void onSuccess(Object o) {
                                handleDeleteSuccess((TGroupWBDrawInfo) o);
                            }

                            public void handleDeleteSuccess(TGroupWBDrawInfo drawInfo) {
                                element.onDeleteSuccess(drawInfo.getWbId(), drawInfo.getElementId());
                            }

                            @Override
                            public void onFail(Integer integer, String s) {
                                element.onDeleteFailed(wbId, elementId);
                            }
                        };

                        InteractionManager.getInstance().getRequestManager().requestDeleteElement(groupId,
                                wbId, elementId,
                                CallbackWrapper.wrap(callback2));

                    }

                    @Override
                    public void onAddElement(final int wbId, final int localId, String content,
                                             final DrawSession.ElementCallback callbackItem) {
                        AppLogger.d(TAG, "添加元素: " + "wbId = " + wbId + "localId = " + localId + ", content = " + content);
                        // On failure the local id is reported, so the session can match the
                        // pending element; on success the element id from the response is
                        // reported.
                        RequestCallback2 callback2 = new RequestCallback2() {

                            @Override
                            public void onSuccess(Object o) {
                                handleAddSuccess((TGroupWBDrawInfo) o);
                            }

                            public void handleAddSuccess(TGroupWBDrawInfo drawInfo) {
                                callbackItem.onAddSuccess(drawInfo.getWbId(), drawInfo.getElementId());
                            }

                            @Override
                            public void onFail(Integer integer, String s) {
                                callbackItem.onAddFailed(wbId, localId);
                            }
                        };

                        InteractionManager.getInstance().getRequestManager().requestAddElement(groupId, wbId, content, CallbackWrapper.wrap(callback2));
                    }
                });
                drawSession.start();
            } else {
                // Closing discards the stroke in progress, hides the draw layer and closes the
                // session.
                drawView.clearDraw();
                drawView.setVisibility(View.INVISIBLE);
                drawSession.close();
            }
    }

    private void startPagerDisplayTimer() {
        // Any running countdown is cancelled first, so only one timer can hide the indicator.
        stopPagerDisplayTimer();

        // Runs for 2000 ms with a 500 ms tick; the tick does nothing and only onFinish clears and
        // hides the text.
        pagerDisplayTimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mPagerText.setText("");
                mPagerText.setVisibility(View.GONE);
            }
        };
        pagerDisplayTimer.start();
    }

    private void stopPagerDisplayTimer() {
        if (pagerDisplayTimer != null) {
            pagerDisplayTimer.cancel();
            // Setting the field to null lets the next call tell that no countdown is running.
            pagerDisplayTimer = null;
        }
    }
}
