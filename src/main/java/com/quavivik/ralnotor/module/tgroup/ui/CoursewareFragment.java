/*
 * Shows the courseware for one live group and keeps it in step with server notifications. It has
 * two display modes: a ViewPager of image pages, and an H5PPTView web player that has its own
 * whiteboard holder. A local draw layer and a laser-pen layer sit above both modes.
 * registerListeners subscribes to four notify streams for groupId. Those handlers open, close and
 * turn the courseware, and they route whiteboard elements either into drawSession (while local
 * drawing is active) or into the cache of the current mode. Layout passes fit the overlay views to
 * the page size on the main thread. onDestroyView releases the views, the timer and the pending
 * layout subscriptions.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.logic.object.TGroupLaserPenNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.adapter.CoursewarePagerAdapter;
import com.quavivik.ralnotor.module.tgroup.h5ppt.H5PPTView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareViewPager;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBHolderView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import o.AppConfig;
import o.CallbackWrapper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import o.EventTracker;
import o.H5PPTEnvironment;
import o.H5PPTInfo;
import o.H5PPTVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.js.JSCallback;
import o.JSPPTLoadedEvent;
import o.JSPageChangedEvent;
import o.JSSendMessageEvent;
import o.JsonUtils;
import common.LogUtils;
import o.LiveStateCallback;
import o.DataCallback;
import o.PPTInteractUser;
import o.PPTRoleNotify;
import o.PPTSize;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.RequestCallback2;
import o.ScaleUtils;
import o.InteractionManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import o.AccountConfig;
import io.reactivex.functions.Consumer;
import o.LiveControlCallback;
import common.WBDrawController;
import common.DrawSession;
import o.LiveExceptionListener;
import common.DrawUtils;
import common.DrawElement;

/**
 * Plays several roles at once. As the ViewPager page listener it funnels swipes into
 * switchPptPager. As the preview listener it lays out overlays once a page image is sized. As the
 * JS action listener it answers the H5 player page. As the WBDrawController it drives local
 * drawing for the host screen.
 */
public class CoursewareFragment extends WareFragment implements ViewPager.OnPageChangeListener, CoursewareView.OnPPTPreviewListener,
        WBDrawController, RefreshEventListener, H5PPTView.JSActionListener, H5PPTView.OnSizeChangedListener {

    private static final String TAG = "CoursewareFragment";

    private CoursewareViewPager viewPager;

    private CoursewarePagerAdapter pagerAdapter;

    private TextView pagerTextView;

    private WBDrawView drawView;

    private WBHolderView laserPenView;

    /**
     * Courseware description taken from the latest START or RESPONSE notify. A null value means no
     * courseware, and then mIsH5PPT is forced to false.
     */
    private DemonstrateVo demonstrateInfo = null;

    // 讲义最大页标记位置（0~n）
    private int maxPositionPager = 0;

    /**
     * Buffers local drawing while active, between start() and stop(). Its cache is swapped between
     * pagerAdapter's cache and mH5WbCacheVo depending on the display mode, so element adds and
     * undo land on the visible pages.
     */
    private DrawSession drawSession = new DrawSession();

    /**
     * Told mediaOpen and mediaClose for Type.ppt when the courseware opens or closes. It may be
     * null, so every call is guarded.
     */
    private LiveStateCallback mso;

    /**
     * Hides the page-number badge; a new timer replaces the old one on each page switch.
     */
    private CountDownTimer pagerDisplayTimer;

    /**
     * One-based page last set by the server for image courseware, or -1 while closed. When drawing
     * starts, editableLocalWBDraw jumps the pager back to this page.
     */
    private int serverWbId = -1;

    /**
     * Filled with the player host and the client key, giving a URL of the form
     * host?client_key=key.
     */
    private final String PPT_PLAYER_URL_FORMAT = "%s?client_key=%s";

    // 根据生命周期控制,当进入后台的通知方式进行标记，防止进入后台却在接受通知时
    private boolean mIsSleep;

    /**
     * Kept across view recreation so the inflated layout is reused rather than inflated again.
     */
    private View mRootView;

    /**
     * Passed to viewPager and mH5PPTView only inside initViews, so it must be set before the view
     * is created.
     */
    private LiveControlCallback visiableChangedListener;

    /**
     * Called from the draw callbacks without a null check, so it must be registered while drawing
     * can happen.
     */
    private LiveExceptionListener wbDrawTextListener;

    /**
     * One-based page shown now. The pager position is always mCurrentPage - 1, and page 1 maps to
     * item 0.
     */
    private int mCurrentPage = 1;
    // "H5PPT 相关"
    private boolean mIsH5PPT = false;
    /**
     * Web player used when the courseware type is 1, in place of the ViewPager.
     */
    private H5PPTView mH5PPTView;
    /**
     * Player parameters returned to the web page by onGetEnvironment; null until a valid H5
     * courseware has opened.
     */
    private H5PPTVo mH5PPTVo;
    /**
     * Random key embedded in the player URL. JS callbacks whose key differs are not acted on.
     */
    private String mPPTClientKey;
    /**
     * Whiteboard elements per page for H5 mode. Its change listener mirrors the current page into
     * mH5PPTWBHolderView.
     */
    private WBCacheVo mH5WbCacheVo = new WBCacheVo();
    /**
     * Set by onRefreshEvent so the next open with an unchanged client key reloads the player page.
     */
    private boolean mNeedRefreshH5PPT = false;
    private PPTActionListener mH5PPTActionListener;
    private WBHolderView mH5PPTWBHolderView;
    /**
     * Holds the deferred layout subscriptions so onDestroyView can dispose any that have not yet
     * run.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Last operable flag this user received from a role notify. It is reapplied each time the H5
     * player opens.
     */
    private boolean mCanOperatePPT = false;
    /**
     * Native page size reported by the player. Zero until onPPTLoaded, and reLayoutInH5PPT does
     * nothing while either value is zero.
     */
    private int mH5PPTWidth;
    private int mH5PPTHeight;
    // "H5PPT 相关"

    public CoursewareFragment() {
        // Marks this fragment as the ppt kind. The same value is passed to mso on open and close.
        type = Type.ppt;
    }

    /**
     * Receives role changes and interacting-user responses for the hosting screen.
     */
    public interface PPTActionListener {
        /**
         * ppt 角色变更
         */
        void onH5PPTRoleChanged(PPTRoleNotify roleNotify);

        void onH5PPTInterUserResponse(PPTInteractUser response);
    }

    /**
     * Must run before onCreateView. initViews hands visiableChangedListener to the views only
     * once, and the draw callbacks use wbDrawTextListener unchecked.
     */
    public void registerListener(LiveControlCallback visiableChangedListener, LiveExceptionListener wbDrawTextListener,
                                 LiveStateCallback mso, PPTActionListener l) {
        this.visiableChangedListener = visiableChangedListener;
        this.wbDrawTextListener = wbDrawTextListener;
        this.mso = mso;
        this.mH5PPTActionListener = l;
    }

    /**
     * Only drops the references. onDestroyView calls it after detaching the views that could still
     * call back.
     */
    public void unregisterListener() {
        visiableChangedListener = null;
        wbDrawTextListener = null;
        mso = null;
        mH5PPTActionListener = null;
    }

    /**
     * Reuses the cached root view. A view that still has a parent cannot be added to a new
     * container, so it is first detached from the old one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.live_frag_courseware, container, false);
        }
        ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
        if (null != parentViewGroup) {
            parentViewGroup.removeView(mRootView);
        }

        // Runs even for a reused root, so the adapter, listeners and painters are rebuilt on every
        // creation.
        initViews(mRootView);

        // A recreated view starts awake. A PAUSE received earlier would otherwise keep every later
        // notify ignored.
        mIsSleep = false;
        // 注册更新的监听
        registerListeners();

        return mRootView;
    }

    /**
     * Teardown runs in an order that stops new input first. The notify subscriptions go first so
     * no handler touches views that are being destroyed, then the web views, timer, listeners,
     * draw state and caches, and finally the pending layout work.
     */
    @Override
    public void onDestroyView() {
        unregisterListeners();

        // Dropping decoded page images frees memory that the destroyed pager no longer shows.
        ImageLoader.getInstance().clearMemoryCache();

        // H5PPT 相关释放
        mH5PPTWBHolderView.destroy();
        mH5PPTView.destroy();

        // pager
        stopPagerDisplayTimer();

        unregisterListener();

        // Detaching the pager callbacks prevents late size or page events from reaching this
        // fragment after teardown.
        viewPager.setOnSizeChangedListener(null);
        viewPager.setVisiableChangedListener(null);
        viewPager.removeOnPageChangeListener(this);

        // 停止画图
        drawView.setOnDrawListener(null);
        // The draw listener is cleared before drawSession.clear so that clearing does not call
        // back into network requests.
        drawSession.setListener(null);

        if (laserPenView != null) {
            laserPenView.destroy();
        }

        if (drawSession.isActive()) {
            drawSession.clear();
        }

        pagerAdapter.clear();
        pagerAdapter.destroy();
        mH5WbCacheVo.clear();
        mH5WbCacheVo.setCacheChangedListener(null);

        // The old container is disposed so no deferred layout runs on a destroyed view. A fresh
        // one is created because a disposed CompositeDisposable disposes anything added later, and
        // the next onCreateView adds to it.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = new CompositeDisposable();
        }

        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int pagerPosition, float positionOffset, int positionOffsetPx) {

    }

    /**
     * Both user swipes and setCurrentItem calls that change the item arrive here. Either way the
     * page number, the report and the image load go through switchPptPager.
     */
    @Override
    public void onPageSelected(int pagerPosition) {
        switchPptPager(pagerPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * True only when the pager is hidden (GONE or INVISIBLE) and the H5 player is not visible,
     * meaning neither mode shows courseware.
     */
    @Override
    public boolean isEmpty() {
        return (viewPager.getVisibility() == View.GONE || viewPager.getVisibility() == View.INVISIBLE)
                && mH5PPTView.getVisibility() != View.VISIBLE;
    }

    /**
     * Failures on pages other than the one on screen are not reported, so preloaded neighbours do
     * not add events.
     */
    @Override
    public void onPPTPreviewFailed(int pagerPosition) {

        if (pagerPosition != viewPager.getCurrentItem()) {
            return;
        }
        LogUtils.debug(TAG, "CoursewareView 图片加载失败打点 : position = " + pagerPosition);

        EventTracker.report(EventTracker.buildEvent("ppt_preview_failed"));
    }

    /**
     * A preloaded neighbour finishing does nothing. Only the page matching mCurrentPage - 1
     * relayouts the overlays, now that its size is known.
     */
    @Override
    public void onPPTPreviewSuccess(int position, int width, int height) {
        if (position != mCurrentPage - 1) {
            return;
        }
        reLayout(position, viewPager.getWidth(), viewPager.getHeight());
    }

    /**
     * Runs after the room info is refreshed. It drops local drawing and the open courseware, then
     * re-subscribes to the notify streams so later notifications reach this fragment.
     */
    @Override
    public void onRefreshEvent(RefreshEvent event) {
        // 停止画图
        if (drawSession.isActive()) {
            drawSession.clear();
            drawView.clearDraw();
        }

        // 关闭讲义
        closeDemonstrateView();

        // 停止ppt h5 播放，重新加载一次
        mNeedRefreshH5PPT = true;
        unregisterListeners();
        registerListeners();

        // Only when the refreshed room reports a nonzero ppt id is the current courseware fetched
        // again; the answer arrives through the notify handlers.
        if (event.getInfo() != null &&
                event.getInfo().getUserIds() != null &&
                event.getInfo().getUserIds().getPpt() != 0) {
            LogUtils.debug(TAG, "request ppt info...");
            // 每次重新请求直播间信息的时候，手动丢一次获得当前的讲义信息，做为在ppt notify 丢失异常处理
            InteractionManager.getInstance().getPptService().requestPptInfo(groupId);
        }
    }

    /////////////////////////////////////////////////
    // 白板画图
    /////////////////////////////////////////////////

    /**
     * 开启画图模式
     */
    @Override
    public void openWBDraw(boolean isFirst) {
        // Enables local drawing at once. The element ids the user drew earlier are fetched only on
        // the first opening and restored into drawSession if it is still active when the answer
        // arrives.
        editableLocalWBDraw(true);

        RequestCallback2 elementIdListCallback = new RequestCallback2<List<Integer>>() {

            @Override
            public void onSuccess(List<Integer> response) {
                if (response != null) {
                    LogUtils.debug(TAG, "请求在写画绘画中，用户已经绘制的elementId列表个数为" + response.size());
                    if (drawSession.isActive()) {
                        drawSession.restore(response);
                    }
                } else {
                    LogUtils.warn(TAG, "请求在写画绘画中，用户已经绘制的elementId列表为空");
                }
            }

            @Override
            public void onFail(Integer code, String message) {
                LogUtils.error(TAG, "请求在写画绘画中，用户已经绘制的elementId列表 失败");
            }
        };

        // Later openings keep whatever drawSession already holds, so the request is sent only when
        // isFirst is true.
        if (isFirst) {
            InteractionManager.getInstance().getRequestManager().requestElementIds(groupId,
                    CallbackWrapper.wrap(elementIdListCallback));
        }
    }

    /**
     * 关闭画图模式
     */
    @Override
    public void closeWBDraw() {
        // Locks editing, unlocks the pager, clears the draft and stops drawSession.
        editableLocalWBDraw(false);
    }

    /**
     * 设置颜色
     */
    @Override
    public void setDrawColor(int colorResId) {
        // The same colour feeds both the solid paint and the dashed outline.
        drawView.setPaintColor(colorResId);
        drawView.setDashColor(colorResId);
    }

    /**
     * 设置线宽
     */
    @Override
    public void setDrawStrokeWidth(float strokeWidth) {
        drawView.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置模式
     */
    @Override
    public void setDrawMode(WBPaintMode mode) {
        drawView.setPaintMode(mode);
    }

    /**
     * 设置字体大小
     */
    @Override
    public void setDrawTextSize(float textSize) {
        drawView.setTextSize(textSize);
    }

    /**
     * 回退
     */
    @Override
    public void undo() {

        // Undo is scoped to mCurrentPage, the one-based page on screen. Nothing happens when
        // drawSession reports nothing to undo there.
        if (drawSession.canUndo(mCurrentPage)) {
            drawSession.undo(mCurrentPage);
        }
    }

    /**
     * 改变文本
     */
    @Override
    public void updateDrawText(String content) {
        // Updates the text element currently being typed. It becomes a shape only on commitText,
        // which ends through onDrawEnd.
        drawView.updateText(content);
    }

    /**
     * 完成文本
     */
    @Override
    public void finishDrawText() {
        drawView.commitText();
    }

    /**
     * 取消预置文本添加
     */
    @Override
    public void cancelDraw() {
        // Drops the uncommitted draft on the draw view. Elements already sent stay in drawSession.
        drawView.clearDraw();
    }

    /**
     * 是否在绘画中
     */
    @Override
    public boolean isDrawing() {
        return drawView.isDrawing();
    }

    /**
     * Answers the player page's request for its start-up parameters. The result is built from
     * mH5PPTVo, groupId, the user id and mCurrentPage. Mode is 2 when the view is full screen and
     * 0 otherwise. Before any H5 courseware has opened, the request fails with an empty message.
     */
    @Override
    public void onGetEnvironment(final Context context, JSCallback feedback) {
        if (mH5PPTVo != null) {
            // 拼接环境参数
            H5PPTInfo ev = new H5PPTInfo();
            ev.setPptId(mH5PPTVo.getPptId());
            ev.setPptUrl(mH5PPTVo.getPptUrl());
            ev.setPptVersion(mH5PPTVo.getPptVersion());
            ev.setBizId(mH5PPTVo.getBizId()); // biz_id --课件服务用

            H5PPTEnvironment ee = new H5PPTEnvironment();
            ee.setPptInfo(ev);
            ee.setGroupId(groupId);
            ee.setMode(mH5PPTView.isFullScreen() ? 2 : 0);
            ee.setUserId(AccountConfig.getInstance().getUserId());
            ee.setPage(mCurrentPage);

            feedback.onSuccess(JsonUtils.toJson(ee));
        } else {
            feedback.onFail("");
        }
    }

    /**
     * Forwards the data part of a player message to the group as JSON. A message that cannot be
     * parsed fails the callback. A message carrying another client key is neither sent nor
     * answered.
     */
    @Override
    public void onSendMessage(Context context, String message, JSCallback feedback) {
        JSSendMessageEvent e = JsonUtils.fromJson(message, JSSendMessageEvent.class);
        if (e != null) {
            // 不同 PPT 页面的命令不做转发
            if (mPPTClientKey.equals(e.getClientKey())) {
                String msg = JsonUtils.toJson(e.getData());
                InteractionManager.getInstance().getPptService().sendMessage(groupId, msg);

                // 不管发送成功是否都回复成功, 发送失败由客户端超时控制
                feedback.onSuccess("");
            }
        } else {
            feedback.onFail("");
        }
    }

    /**
     * The player reports one-based pages. For example, page 3 becomes switchPptPager(2), which
     * sets mCurrentPage back to 3 and reports it to the server.
     */
    @Override
    public void onPageChanged(Context context, String message, JSCallback feedback) {
        JSPageChangedEvent event = JsonUtils.fromJson(message, JSPageChangedEvent.class);
        if (event != null) {
            // 不同 PPT 页面的命令不做转发
            if (mPPTClientKey.equals(event.getClientKey())) {
                // 做翻页处理
                switchPptPager(event.getPage() - 1);

                // 不管发送成功是否都回复成功, 发送失败由客户端超时控制
                feedback.onSuccess("");
            }

        } else {
            feedback.onFail("");
        }
    }

    /**
     * Stores the player's native page size, which reLayoutInH5PPT needs before it can fit the
     * overlays. The relayout is posted to the UI thread because it changes view layout, whatever
     * thread delivered this callback. With no attached activity the size is still stored for the
     * next size change.
     */
    @Override
    public void onPPTLoaded(Context context, String message, JSCallback feedback) {
        JSPPTLoadedEvent e = JsonUtils.fromJson(message, JSPPTLoadedEvent.class);
        if (e != null && e.getSize() != null) {
            // 不同 PPT 页面的命令不做转发
            if (mPPTClientKey.equals(e.getClientKey())) {
                PPTSize s = e.getSize();
                mH5PPTWidth = s.getWidth();
                mH5PPTHeight = s.getHeight();

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reLayoutInH5PPT(mH5PPTView.getWidth(), mH5PPTView.getHeight());
                        }
                    });
                }

                // 不管发送成功是否都回复成功, 发送失败由客户端超时控制
                feedback.onSuccess("");
            }
        } else {
            feedback.onFail("");
        }
    }

    /**
     * Size changes of the web view matter only in H5 mode. Image mode is laid out from the pager's
     * own size callback.
     */
    @Override
    public void onSizeChanged(int i, int i1) {
        if (mIsH5PPT) {
            reLayoutInH5PPT(i, i1);
        }
    }

    /**
     * Builds the views hidden. The pager and page badge start GONE until a START or RESPONSE opens
     * courseware.
     */
    private void initViews(View wrapView) {
        viewPager = (CoursewareViewPager) wrapView.findViewById(R.id.viewPager);
        pagerAdapter = new CoursewarePagerAdapter(getActivity());
        viewPager.setVisiableChangedListener(visiableChangedListener);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1, only the pages next to the current one are kept alive, which bounds
        // the number of decoded page images.
        viewPager.setOffscreenPageLimit(1); // Force viewPager setOffscreenPageLimit == 1
        viewPager.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(this);

        laserPenView = (WBHolderView) wrapView.findViewById(R.id.laserPenView);
        // The tag tells this holder apart from the H5 whiteboard holder, which is tagged h5ppt.
        laserPenView.setTag("laser");
        laserPenView.startPainter(null);

        // 页数码
        pagerTextView = (TextView) wrapView.findViewById(R.id.pagerTextView);
        pagerTextView.setVisibility(View.GONE);

        // A pager resize refits the overlays to the current page, using position mCurrentPage - 1.
        viewPager.setOnSizeChangedListener(new CoursewareViewPager.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                LogUtils.debug(TAG, "viewPager sizeChanged width = " + w + ", height = " + h);
                reLayout(mCurrentPage - 1, w, h);
            }
        });

        // 画图
        drawView = (WBDrawView) wrapView.findViewById(R.id.drawView);
        // Bridges the draw view to the text listener and to drawSession. Status callbacks always
        // fire, but finished shapes are kept only while a session is active and the shape is
        // valid.
        drawView.setOnDrawListener(new WBDrawView.OnDrawListener() {
            @Override
            public void onDrawEnd(WBPaintMode mode, int maxX, int maxY, DrawElement shape) {

                wbDrawTextListener.onDrawStatusChanged(false);

                if (mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextEnd();
                }

                if (!drawSession.isActive()) {
                    return;
                }

                if (null == shape || !shape.isValid()) {
                    return;
                }

                // The element's page is one-based in both modes: mCurrentPage in H5 mode, the
                // pager item + 1 otherwise. For example, item 0 stores to page 1.
                if (mIsH5PPT) {
                    drawSession.addDrawElement(mCurrentPage, DrawUtils.toElementVo(maxX, maxY, shape));
                } else {
                    drawSession.addDrawElement(viewPager.getCurrentItem() + 1,
                            DrawUtils.toElementVo(maxX, maxY, shape));
                }
            }

            @Override
            public void onDrawReset() {
                // NOT Need CoursewareFragment Implemnt
            }

            // The text-start callback needs an active session, while the status change is reported
            // regardless.
            @Override
            public void onDrawStart(WBPaintMode mode) {

                wbDrawTextListener.onDrawStatusChanged(true);

                if (drawSession.isActive() && mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextStart();
                }
            }

            // A cancelled text entry is reported before the status returns to not drawing.
            @Override
            public void onDrawCancel(WBPaintMode mode) {

                if (mode == WBPaintMode.TEXT) {
                    wbDrawTextListener.onDrawTextCancel();
                }

                wbDrawTextListener.onDrawStatusChanged(false);
            }

            @Override
            public void onTextCheck(String content) {
                wbDrawTextListener.onDrawTextCheck(content);
            }
        });

        // H5PPT 相关
        mH5PPTView = (H5PPTView) wrapView.findViewById(R.id.h5_ppt);
        mH5PPTView.setVisibleChangedListener(visiableChangedListener);
        mH5PPTWBHolderView = (WBHolderView) wrapView.findViewById(R.id.h5_ppt_wb);
        mH5PPTWBHolderView.setTag("h5ppt");
        mH5PPTWBHolderView.startPainter(null);
        // H5PPT 相关
    }

    /**
     * Opens image courseware at a one-based page. It gives up when the info, the ppt data or the
     * page count is missing or zero. Otherwise it binds the adapter, shows the pager and points it
     * at the page.
     */
    private void initDemonstrateView(int initPage) {
        // 清空内存中的缓存
        ImageLoader.getInstance().clearMemoryCache();

        // 做容错处理
        if (demonstrateInfo == null || demonstrateInfo.getPptVo() == null) {
            return;
        }

        // A courseware with zero pages would give position -1, so it is not shown.
        if (demonstrateInfo.getPptVo().getPageCount() == 0) {
            return;
        }

        if (null != mso) {
            mso.mediaOpen(Type.ppt, null);
        }

        pagerAdapter.setPptVo(demonstrateInfo.getPptVo());
        pagerAdapter.setPptPreviewListener(this);
        pagerAdapter.notifyDataSetChanged();

        // For example, initPage 4 gives position 3 and serverWbId 4. maxPositionPager is reset to
        // 3, so swiping back below page 4 is blocked from the start.
        int pos = initPage - 1;
        serverWbId = initPage;

        // Read before moving the pager to learn whether the item is about to change.
        int curPos = viewPager.getCurrentItem();

        maxPositionPager = pos;
        viewPager.setCurrentItem(pos);
        viewPager.setVisibility(View.VISIBLE);

        // 如果默认pager和直播pager一致的情况下就手动刷新
        if (curPos == maxPositionPager) {
            // ViewPager does not report onPageSelected when the item stays the same, so the page
            // switch is run by hand here.
            switchPptPager(pos);
        }

        // When the opened page is already mCurrentPage, which START and RESPONSE set beforehand,
        // the overlays are fitted now instead of waiting for a size callback.
        if (pos == mCurrentPage - 1) {
            reLayout(pos, viewPager.getWidth(), viewPager.getHeight());
        }
    }

    // 翻页操作
    private void turnDemonstratePage(int turnPage) {
        serverWbId = turnPage;
        viewPager.setCurrentItem(turnPage - 1);
        pagerAdapter.notifyDataSetChanged();
        drawView.clearDraw();
    }

    /**
     * Hides both display modes and resets the page bookkeeping to closed (-1 and 0). It empties
     * the H5 caches, stops the player and tells mso the ppt media closed.
     */
    private void closeDemonstrateView() {
        serverWbId = -1;
        maxPositionPager = 0;
        viewPager.setVisibility(View.GONE);
        pagerAdapter.setPptPreviewListener(null);
        pagerAdapter.notifyDataSetChanged();

        // 关闭 pager 相关资源
        mH5PPTView.setVisibility(View.GONE);
        mH5PPTWBHolderView.setVisibility(View.GONE);
        mH5PPTWBHolderView.clear();
        mH5WbCacheVo.clear();

        mH5PPTView.stop();

        if (null != mso) {
            mso.mediaClose(Type.ppt, null);
        }

        // While a session is active, its own clear is used. Otherwise the adapter's cached
        // elements are cleared directly.
        if (drawSession.isActive()) {
            drawSession.clear();
        } else {
            pagerAdapter.clear();
        }

        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Single path for any page change in either mode. It sets mCurrentPage, updates the swipe
     * bound, shows the badge in image mode, reports the one-based page, loads the image and clears
     * laser-pen marks from the previous page.
     */
    private void switchPptPager(int pagerPosition) {
        mCurrentPage = pagerPosition + 1;
        LogUtils.error(TAG, "position = " + pagerPosition);
        updateMaxPager(pagerPosition);

        if (!mIsH5PPT) {
            // For example, position 2 with maxPositionPager 4 shows "3/5" for two seconds.
            pagerTextView.setText(String.format("%d/%d", pagerPosition + 1, maxPositionPager + 1));
            pagerTextView.setVisibility(View.VISIBLE);
            startPagerDisplayTimer();
        }

        InteractionManager.getInstance().getPptService().reportPage(groupId, pagerPosition + 1);

        pagerAdapter.loadPPTImage(pagerPosition);
        loadLaserPenView();
    }

    /**
     * Keeps the furthest position reached. Being behind it blocks further left swipes, and
     * reaching or passing it raises the mark and allows them again. For example, with a mark of 5,
     * position 3 forbids left swipes, while position 6 moves the mark to 6 and allows them.
     */
    private void updateMaxPager(int pagerPosition) {
        //当前逻辑下，往左翻页，就不允许后退了
        if (maxPositionPager > pagerPosition) {
            viewPager.setForbidLeftScrollable(true);
        } else {
            maxPositionPager = pagerPosition;
            viewPager.setForbidLeftScrollable(false);
        }
    }

    /**
     * Laser marks belong to one page, so each switch starts the layer empty.
     */
    private void loadLaserPenView() {
        laserPenView.clear();
    }

    /**
     * Fits the draw layer, laser layer and page whiteboard to the page's native size within width
     * × height. If the adapter has no size for the position yet, both overlays stay hidden until
     * onPPTPreviewSuccess or a resize retries.
     */
    private void reLayout(int position, int width, int height) {
        Pair<Integer, Integer> size = pagerAdapter.getPageSize(position);

        LogUtils.debug(TAG, "position = " + position);
        LogUtils.debug(TAG, "width = " + width);
        LogUtils.debug(TAG, "height = " + height);

        if (size != null) {
            LogUtils.debug(TAG, "size.width = " + size.first);
            LogUtils.debug(TAG, "size.height = " + size.second);

            int[] s = ScaleUtils.fitSize(size.first, size.second, width, height);

            reLayoutWBDrawView(s[0], s[1]);

            reLayoutLaserPenView(s[0], s[1]);

            pagerAdapter.reLayoutWhiteBoard(position, s[0], s[1]);
        } else {
            drawView.setVisibility(View.INVISIBLE);
            laserPenView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The laser range is updated at once. The layout params are applied in a later main-thread
     * pass through an Observable posted to the main scheduler, and the view becomes visible only
     * then, centred at the fitted size.
     */
    private void reLayoutLaserPenView(final int width, final int height) {
        laserPenView.updateRange(width, height);

        compositeDisposable.add(Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) laserPenView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        laserPenView.setLayoutParams(layoutParams);
                        laserPenView.setVisibility(View.VISIBLE);
                    }
                }
        ));
    }

    /**
     * The draw layer is hidden first and shown again only after its fitted, centred size is
     * applied, so it is never visible at a stale size.
     */
    private void reLayoutWBDrawView(final int width, final int height) {
        drawView.setVisibility(View.INVISIBLE);

        compositeDisposable.add(Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        drawView.setLayoutParams(layoutParams);
                        drawView.setVisibility(View.VISIBLE);
                    }
                }
        ));
    }

    /**
     * Uses the player's native page size instead of the adapter's. It refits the H5 whiteboard,
     * the laser layer and the draw layer to the same fitted size.
     */
    private void reLayoutInH5PPT(int width, int height) {
        if (mH5PPTWidth == 0 || mH5PPTHeight == 0) {
            return;
        }

        int[] s = ScaleUtils.fitSize(mH5PPTWidth, mH5PPTHeight, width, height);

        mH5PPTWBHolderView.setVisibility(View.INVISIBLE);
        mH5PPTWBHolderView.updateRange(s[0], s[1]);

        reLayoutLaserPenView(s[0], s[1]);

        reLayoutWBDrawView(s[0], s[1]);

        reLayoutH5PPTWBHolder(s[0], s[1]);
    }

    /**
     * Same deferred pattern as the other overlays: the range is updated now, and the centred
     * layout and visibility are applied on a later main-thread pass.
     */
    private void reLayoutH5PPTWBHolder(final int width, final int height) {
        mH5PPTWBHolderView.setVisibility(View.INVISIBLE);

        mH5PPTWBHolderView.updateRange(width, height);

        compositeDisposable.add(Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mH5PPTWBHolderView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mH5PPTWBHolderView.setLayoutParams(layoutParams);
                        mH5PPTWBHolderView.setVisibility(View.VISIBLE);
                    }
                }
        ));
    }

    /**
     * Switches local drawing on or off. Turning it on locks the pager and points drawSession at
     * the visible mode's cache. It then installs the network listener before start(), so the first
     * element already has somewhere to go.
     */
    private void editableLocalWBDraw(boolean drawing) {
        drawView.setEditable(drawing);
        viewPager.setLock(drawing);

        if (drawing) {
            drawView.setVisibility(View.VISIBLE);
            if (mIsH5PPT) {
                drawSession.setCacheVo(mH5WbCacheVo);
            } else {
                // 切换到服务器当前的页数
                if (serverWbId != -1) {
                    viewPager.setCurrentItem(serverWbId - 1);
                }
                drawSession.setCacheVo(pagerAdapter.getCacheVo());
            }

            // drawSession asks for server add and delete calls through this listener and learns
            // the result through the supplied callback. Success passes the ids from the server
            // response, and failure passes back the ids drawSession sent.
            drawSession.setListener(new DrawSession.SessionListener() {
                @Override
                public void onDeleteElement(final int wbId, final int elementId, final DrawSession.Element callback) {
                    LogUtils.debug(TAG, "删除元素: wbId = " + wbId + " ,elementId = " + elementId);

                    RequestCallback2 elementRemoveCallback = new RequestCallback2<TGroupWBDrawInfo>() {
                        @Override
                        public void onSuccess(TGroupWBDrawInfo response) {
                            callback.onDeleteSuccess(
                                    response.getWbId(),
                                    response.getElementId());
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            callback.onDeleteFailed(wbId, elementId);
                        }
                    };

                    InteractionManager.getInstance().getRequestManager().requestDeleteElement(
                            groupId,
                            wbId,
                            elementId,
                            CallbackWrapper.wrap(elementRemoveCallback)
                    );
                }

                @Override
                public void onAddElement(final int wbId, final int localId, String content, final DrawSession.ElementCallback callback) {
                    LogUtils.debug(TAG, "添加元素: wbId = " + wbId + "localId = " + localId + ", content = " + content);

                    RequestCallback2 elementAddCallback = new RequestCallback2<TGroupWBDrawInfo>() {
                        @Override
                        public void onSuccess(TGroupWBDrawInfo response) {
                            callback.onAddSuccess(
                                    response.getWbId(),
                                    response.getElementId());
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            callback.onAddFailed(wbId, localId);
                        }
                    };

                    InteractionManager.getInstance().getRequestManager().requestAddElement(
                            groupId,
                            wbId,
                            content,
                            CallbackWrapper.wrap(elementAddCallback)
                    );
                }
            });

            drawSession.start();
        } else {
            // Stopping drops the uncommitted draft and hides the layer before the session ends.
            drawView.clearDraw();
            drawView.setVisibility(View.INVISIBLE);

            drawSession.stop();
        }
    }

    /**
     * Subscribes this fragment's handlers for groupId. onRefreshEvent calls it again after
     * unregisterListeners so that each stream keeps one handler.
     */
    private void registerListeners() {
        // ppt 状态变更通知
        InteractionManager.getInstance().getNotifyManager().registerPptNotify(groupId, new DataCallback<TGroupPptNotify>() {
            @Override
            public void onData(TGroupPptNotify notify) {

                LogUtils.debug(TAG, "notify = " + notify.getNotifyType() + ", mIsSleep = " + mIsSleep);

                // While mIsSleep is set, START, STOP, TURN_PAGE and RESPONSE are ignored. PAUSE
                // and RESUME toggle the flag, and ANIM_MSG is always passed to the player.
                switch (notify.getNotifyType()) {
                    // Opens courseware at the notified one-based page. mCurrentPage is set first
                    // so that the init paths see it.
                    case START: {

                        if (mIsSleep) {
                            break;
                        }
                        if (drawSession.isActive()) {
                            drawView.setVisibility(View.VISIBLE);
                        }

                        int page = notify.getPage();
                        mCurrentPage = page;

                        // 先初始化，即预加载，起优化作用
                        demonstrateInfo = notify.getDemonstrateInfo();
                        if (demonstrateInfo != null) {
                            // Type 1 selects the H5 player; any other value, or missing info,
                            // selects the image pager.
                            mIsH5PPT = demonstrateInfo.getPptType() == 1;
                        } else {
                            mIsH5PPT = false;
                        }

                        if (mIsH5PPT) {
                            initH5PPTView(page);
                            // 如果正开启写画，则实时更新绘制库
                            if (drawView.isEditable()) {
                                drawSession.setCacheVo(mH5WbCacheVo);
                            }
                        } else {
                            initDemonstrateView(page);
                            if (drawView.isEditable()) {
                                drawSession.setCacheVo(pagerAdapter.getCacheVo());
                            }
                        }
                    }

                    break;
                    // Drops any draft, hides the draw layer during an active session, and closes
                    // the courseware.
                    case STOP: {

                        if (mIsSleep) {
                            break;
                        }

                        // 停止画图
                        drawView.clearDraw();
                        if (drawSession.isActive()) {
                            drawView.setVisibility(View.INVISIBLE);
                        }

                        closeDemonstrateView();
                    }
                    break;
                    // Closes the courseware and ignores further page and open notifies until
                    // RESUME arrives.
                    case PAUSE: {
                        mIsSleep = true;
                        closeDemonstrateView();
                    }

                    break;
                    // Only clears the flag. Courseware shows again on the next START or RESPONSE,
                    // or on the info requested after a refresh.
                    case RESUME: {
                        mIsSleep = false;

                    }

                    break;
                    // The page turns within whichever mode is open. The mode itself is not
                    // re-checked against new courseware info.
                    case TURN_PAGE: {

                        if (mIsSleep) {
                            break;
                        }

                        int page = notify.getPage();
                        mCurrentPage = page;
                        if (mIsH5PPT) {
                            turnH5PPTPage(page);
                        } else {
                            turnDemonstratePage(page);
                        }
                    }

                    break;
                    // The server's answer to a courseware query opens the courseware the same way
                    // as START, without the draw-layer visibility step.
                    case RESPONSE: {

                        if (mIsSleep) {
                            break;
                        }

                        // 打开讲义
                        int page = notify.getPage();
                        mCurrentPage = page;

                        demonstrateInfo = notify.getDemonstrateInfo();
                        if (demonstrateInfo != null) {
                            mIsH5PPT = demonstrateInfo.getPptType() == 1;
                        } else {
                            mIsH5PPT = false;
                        }
                        if (mIsH5PPT) {
                            initH5PPTView(page);
                            // 如果正开启写画，则实时更新绘制库
                            if (drawView.isEditable()) {
                                drawSession.setCacheVo(mH5WbCacheVo);
                            }
                        } else {
                            initDemonstrateView(page);
                            if (drawView.isEditable()) {
                                drawSession.setCacheVo(pagerAdapter.getCacheVo());
                            }
                        }
                    }

                    break;
                    case ANIM_MSG:
                        mH5PPTView.playAnimation(notify.getAnimMsgVo().getAction(), notify.getAnimMsgVo().getData());
                        break;
                    default:
                        break;
                }
                LogUtils.debug(TAG, "notify = " + notify.getNotifyType() + ", mIsSleep = " + mIsSleep);
            }
        });

        // 激光笔状态
        InteractionManager.getInstance().getNotifyManager().registerLaserPenNotify(groupId, new DataCallback<TGroupLaserPenNotify>() {
            // Laser marks for any page but the current one are dropped, not stored.
            @Override
            public void onData(TGroupLaserPenNotify notify) {
                if (mIsSleep) {
                    return;
                }

                //当前页相等才刷新,其它页不用更新
                if (notify.getPage() == mCurrentPage) {
                    laserPenView.addElement(notify.getElementId(), notify.getContent());
                }
            }
        });

        // 白板状态
        InteractionManager.getInstance().getNotifyManager().registerWhiteBoardNotify(groupId, new DataCallback<TGroupWhiteBoardNotify>() {
            // Applies whiteboard changes for a one-based page. An active session receives adds and
            // deletes itself. Otherwise they go to the H5 cache or to the pager adapter, according
            // to the mode.
            @Override
            public void onData(TGroupWhiteBoardNotify notify) {
                int page = notify.getPage();

                switch (notify.getNotifyType()) {
                    case CLEAR: {

                        if (mIsSleep) {
                            // Returning ends this callback, so a sleeping fragment skips the
                            // change entirely.
                            return;
                        }

                        if (drawSession.isActive()) {
                            drawView.clearDraw();
                            drawSession.clearWb(page);
                        }

                        // In H5 mode the notified element is deleted and the page's cache is then
                        // cleared, and the cache listener empties the holder if that page is on
                        // screen.
                        if (mIsH5PPT) {
                            mH5WbCacheVo.deleteElement(
                                    page,
                                    notify.getElementId());
                            mH5WbCacheVo.clear(page);
                        } else {
                            pagerAdapter.clearElement(page);
                        }
                    }

                    break;
                    case ADD: {

                        if (mIsSleep) {
                            return;
                        }

                        // The session takes the element first so its own page and undo records
                        // stay consistent with the server.
                        if (drawSession.isActive()) {
                            drawSession.addElement(
                                    page,
                                    notify.getElementId(),
                                    notify.getContent());
                        } else {
                            if (mIsH5PPT) {
                                LogUtils.trace(TAG, "mOnCacheChangedListener", "onCacheAdd :" + notify.getContent());
                                mH5WbCacheVo.addElement(
                                        page,
                                        notify.getElementId(),
                                        notify.getContent());
                            } else {
                                pagerAdapter.addElement(
                                        page,
                                        notify.getElementId(),
                                        notify.getContent());
                            }
                        }
                    }

                    break;
                    case DEL: {

                        if (mIsSleep) {
                            return;
                        }

                        if (drawSession.isActive()) {
                            drawSession.removeElement(page, notify.getElementId());
                        } else {
                            if (mIsH5PPT) {
                                LogUtils.trace(TAG, "mOnCacheChangedListener", "deleteElement :" + notify.getContent());
                                mH5WbCacheVo.deleteElement(
                                        page,
                                        notify.getElementId());
                            } else {
                                pagerAdapter.deleteElement(
                                        page,
                                        notify.getElementId());
                            }
                        }
                    }

                    break;
                    // Handled exactly like ADD, feeding existing elements into the same targets.
                    case RESPONSE: {

                        if (mIsSleep) {
                            return;
                        }

                        if (drawSession.isActive()) {
                            drawSession.addElement(
                                    page,
                                    notify.getElementId(),
                                    notify.getContent());
                        } else {
                            if (mIsH5PPT) {
                                LogUtils.trace(TAG, "mOnCacheChangedListener", "onCacheAdd :" + notify.getContent());
                                mH5WbCacheVo.addElement(
                                        page,
                                        notify.getElementId(),
                                        notify.getContent());
                            } else {
                                pagerAdapter.addElement(
                                        page,
                                        notify.getElementId(),
                                        notify.getContent());
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        });

        // 角色变化
        InteractionManager.getInstance().getNotifyManager().registerRoleNotify(groupId, new DataCallback<PPTRoleNotify>() {
            // Only a notify for this user changes mCanOperatePPT and the player role. Every
            // notify, whoever it concerns, is forwarded to the action listener.
            @Override
            public void onData(PPTRoleNotify notify) {
                if (notify != null) {
                    if (notify.getUserId() == AccountConfig.getInstance().getUserId()) {
                        mCanOperatePPT = notify.isOperable();
                        changeRole(mCanOperatePPT);
                    }

                    if (mH5PPTActionListener != null) {
                        mH5PPTActionListener.onH5PPTRoleChanged(notify);
                    }
                }
            }
        });
    }

    /**
     * Unsubscribes all four streams by groupId alone, so it also removes any other handler
     * registered for this group on them.
     */
    private void unregisterListeners() {
        InteractionManager.getInstance().getNotifyManager().unregisterPptNotify(groupId);
        InteractionManager.getInstance().getNotifyManager().unregisterLaserPenNotify(groupId);
        InteractionManager.getInstance().getNotifyManager().unregisterWhiteBoardNotify(groupId);
        InteractionManager.getInstance().getNotifyManager().unregisterRoleNotify(groupId);
    }

    /**
     * Opens H5 courseware. It needs the H5 data inside the ppt info and gives up without it. The
     * player is loaded with a fresh client key, the role and whiteboard cache are restored, and
     * the player turns to the one-based page.
     */
    private void initH5PPTView(int initPage) {
        if (demonstrateInfo == null || demonstrateInfo.getPptVo() == null) {
            return;
        }
        if (demonstrateInfo.getPptVo().getH5PPTVo() == null) {
            return;
        }

        mH5PPTVo = demonstrateInfo.getPptVo().getH5PPTVo();

        mH5PPTView.setJSActionListener(this);
        mH5PPTView.setOnSizeChangedListener(this);

        // 生成连接
        String clientKey = generateClientKey();

        // The player is reset before a new URL or reload so state from the previous courseware
        // does not carry over.
        mH5PPTView.reset();

        // A different key replaces the stored one and a fresh page is loaded. Because the new load
        // already starts clean, the pending reload flag is cleared.
        if (!clientKey.equals(mPPTClientKey)) {
            mPPTClientKey = clientKey;

            // The host comes from the app config key ppt_player_host; the client key goes into the
            // query.
            String url = String.format(PPT_PLAYER_URL_FORMAT, AppConfig.getInstance().getString("ppt_player_host"),
                    mPPTClientKey);

            mH5PPTView.loadUrl(url);
            mNeedRefreshH5PPT = false;
        } else {
            if (mNeedRefreshH5PPT) {
                mH5PPTView.reload();
                mNeedRefreshH5PPT = false;
            }
        }

        mH5PPTView.setVisibility(View.VISIBLE);
        // Reapplies the last operable flag this user received, so a reopened player keeps the
        // user's rights.
        changeRole(mCanOperatePPT);

        mH5PPTWBHolderView.setVisibility(View.VISIBLE);
        // From here on, cache changes for the current page are mirrored into the holder.
        mH5WbCacheVo.setCacheChangedListener(mOnCacheChangedListener);
        turnH5PPTPage(initPage);

        // Asks the server who is interacting; the answer may grant this user the operating role.
        requestPPTInteractUser();

        if (null != mso) {
            mso.mediaOpen(Type.ppt, null);
        }
    }

    /**
     * Runs switchPptPager first so mCurrentPage and the server report update, then tells the
     * player. The holder is then rebuilt from the cached elements of that one-based page.
     */
    private void turnH5PPTPage(int turnPage) {
        // 刷新 缓存
        switchPptPager(turnPage - 1);
        mH5PPTView.turnPage(AccountConfig.getInstance().getUserId(), turnPage);

        HashMap<Integer, String> elements = mH5WbCacheVo.getElements(turnPage);
        mH5PPTWBHolderView.clear();
        for (Integer elementId : elements.keySet()) {
            mH5PPTWBHolderView.addElement(elementId, elements.get(elementId));
        }
    }

    /**
     * The flag is passed as this user's operable state for the player.
     */
    private void changeRole(boolean isScaled) {
        mH5PPTView.changeRole(AccountConfig.getInstance().getUserId(), isScaled);
    }

    /**
     * A new random UUID string on every call, so each player load gets its own key.
     */
    private String generateClientKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Mirrors cache changes onto the holder only for the page on screen. Other pages' changes stay
     * in the cache until turnH5PPTPage rebuilds the holder.
     */
    private WBCacheVo.OnCacheChangedListener mOnCacheChangedListener = new WBCacheVo.OnCacheChangedListener() {
        @Override
        public void onCacheAdd(int page, int elementId, String elementJson) {
            LogUtils.debug(TAG, "onCacheAdd :" + elementJson);
            if (mCurrentPage == page) {
                mH5PPTWBHolderView.addElement(elementId, elementJson);
            }
        }

        @Override
        public void onCacheDel(int page, int index) {
            LogUtils.debug(TAG, "onCacheDel :" + page);
            if (mCurrentPage == page) {
                mH5PPTWBHolderView.deleteElement(index);
            }

        }

        @Override
        public void onCacheClear(int page) {
            LogUtils.debug(TAG, "onCacheClear :" + page);
            if (mCurrentPage == page) {
                mH5PPTWBHolderView.clear();
            }

        }
    };

    /**
     * Grants the operating role when the server names this logged-in user. It never revokes the
     * role, and a failed request changes nothing.
     */
    private void requestPPTInteractUser() {
        InteractionManager.getInstance().getPptService().requestInteractUser(groupId, CallbackWrapper.wrap(
                new RequestCallback2<PPTInteractUser>() {
                    @Override
                    public void onSuccess(PPTInteractUser response) {
                        if (AccountConfig.getInstance().getUserId() == response.getUserId()
                                && AccountConfig.getInstance().isLogin()) {
                            changeRole(true);
                        }

                        if (null != mH5PPTActionListener) {
                            mH5PPTActionListener.onH5PPTInterUserResponse(response);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {

                    }
                }
        ));
    }

    /**
     * 开始计数
     */
    private void startPagerDisplayTimer() {
        // Cancelling the previous timer first restarts the two-second window on every page switch.
        stopPagerDisplayTimer();

        // 2000 ms total with 500 ms ticks. The ticks do nothing, and only onFinish clears and
        // hides the badge.
        pagerDisplayTimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                pagerTextView.setText("");
                pagerTextView.setVisibility(View.GONE);
            }
        };

        pagerDisplayTimer.start();
    }

    /**
     * 停止计数
     */
    private void stopPagerDisplayTimer() {
        // Dropping the reference lets startPagerDisplayTimer and onDestroyView call this
        // repeatedly without effect.
        if (pagerDisplayTimer != null) {
            pagerDisplayTimer.cancel();
            pagerDisplayTimer = null;
        }
    }
}
