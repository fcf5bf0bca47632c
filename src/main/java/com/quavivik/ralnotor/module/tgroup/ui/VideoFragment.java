/*
 * Shows one user's video stream inside a fragment, over a layered layout: a render container, a
 * loading mask with two text lines, and a pause tip on top. Once the view exists and both media
 * and activity info have arrived, it passes them to the subclass's init. Messages from the
 * inherited handler (init, open, close, pause, resume) set the current user, add or remove the
 * render view around the subclass's showVideo/screenVideo, and report through notifyObserver.
 * Render start and stop events from the shared listener manager hide the mask. A save flag,
 * guarded by a lock, blocks opening and closes the shown stream while keeping the user.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoPauseTipView;

import o.DependenceTask;
import o.DensityUtils;
import o.InteractionManager;
import o.LiveStateCallback;
import o.Logger;
import android.support.annotation.Nullable;
import o.ObjectListener;
import o.RefreshEvent;
import o.RefreshEventListener;
import o.SimpleObjectListener;

public abstract class VideoFragment extends WareFragment implements RefreshEventListener {

    /**
     * Message codes handled in handleMessage; the same values are passed as the type argument to
     * notifyObserver.
     */
    static final int WHAT_INIT = 1;
    static final int WHAT_OPEN = 2;
    static final int WHAT_CLOSE = 3;
    static final int WHAT_PAUSE = 4;
    static final int WHAT_RESUME = 5;

    protected TextView loading;
    protected TextView loadingSub;
    private LinearLayout container;
    private LinearLayout maskContainer;
    private RelativeLayout rootView;
    private int displayW;
    private int displayH;

    protected LiveStateCallback observer;

    /**
     * Starts true, so open() does nothing and isEmpty reports true until modeSave(false) is
     * called.
     */
    protected Boolean saveFlow = true;
    private final Object saveLock = new Object();
    /**
     * Current user whose stream is shown; set by WHAT_INIT and WHAT_OPEN messages and cleared by
     * WHAT_CLOSE.
     */
    protected TGroupMediaUserVo user = null;

    protected TGroupVideoProxy videoProxy;

    /**
     * The view currently inside container, or null when no stream is attached; evenListener
     * compares events against it by reference.
     */
    private View renderView = null;

    // Runs init() once the view is created and both media and activity info have arrived
    private DependenceTask dependenceTask = new DependenceTask() {
        MediaInfo mediaInfo;
        ActivityInfo activityInfo;
        // Set only by the Boolean submitted at the end of onCreateView, so init cannot run before
        // the views exist.
        boolean flagReady = false;

        @Override
        public void onValue(@Nullable Object value) {
            if (value instanceof MediaInfo) {
                this.mediaInfo = (MediaInfo) value;
            }
            if (value instanceof ActivityInfo) {
                this.activityInfo = (ActivityInfo) value;
            }
            if (value instanceof Boolean) {
                flagReady = true;
            }
        }

        @Override
        public boolean isPending() {
            // If a refresh supplies both infos before the view is created, this stays pending
            // until the Boolean arrives, and the reverse holds too.
            return !flagReady || mediaInfo == null || activityInfo == null;
        }

        @Override
        public void onReady() {
            VideoFragment.this.init(mediaInfo, activityInfo);
            // Cleared after init, so a later refresh must bring both infos again; flagReady stays
            // true, so after that only the two infos are needed.
            mediaInfo = null;
            activityInfo = null;
        }
    };

    private ObjectListener evenListener = new SimpleObjectListener() {
        @Override
        public void onRenderStart(Object object) {
            // An event matches if it is the render view instance itself or an Integer equal to the
            // current user's operate id; && binds tighter than ||, so each side is a separate
            // test. The change is posted through mHandler, so it runs on the handler's thread.
            if(object instanceof View && renderView == object || object instanceof Integer && user != null && user.getOperateId() == (Integer)object) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        maskContainer.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onRenderStop(Object object) {
            // Uses the same match as onRenderStart and also hides the mask.
            if(object instanceof View && renderView == object || object instanceof Integer && user != null && user.getOperateId() == (Integer)object) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        maskContainer.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        Point size = new Point();
        // displayW is later compared with the mask's right edge to choose the loading text size.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        displayW = size.x;
        displayH = size.y;
        // Taken from the shared InteractionManager; addRenderView uses it to create each render
        // view.
        videoProxy = InteractionManager.getInstance().getVideoProxy();
    }

    public void setMediaStatusObserver(LiveStateCallback c) {
        observer = c;
    }

    /**
     * Builds the style shared by both loading lines: single line, centred, ellipsized at the end,
     * with 8dp horizontal padding.
     */
    private TextView makeLoadingTextView() {
        TextView view = new TextView(getContext());
        view.setSingleLine();
        view.setGravity(Gravity.CENTER);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(getResources().getColor(R.color.live_video_loading_text));
        int padding = DensityUtils.dipToPx(getContext(), 8f);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Child order matters: container, then mask, then pause tip, so each later child draws
        // over the earlier ones.
        rootView = new RelativeLayout(getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.container = new LinearLayout(getContext());
        this.container.setGravity(Gravity.CENTER);
        this.container.setBackgroundColor(getResources().getColor(R.color.live_video_file_bg));

        maskContainer = new LinearLayout(getContext());
        maskContainer.setOrientation(LinearLayout.VERTICAL);
        maskContainer.setGravity(Gravity.CENTER);
        maskContainer.setBackgroundColor(getResources().getColor(R.color.live_video_loading_bg));
        loading = makeLoadingTextView();
        maskContainer.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The main loading line starts hidden; only loadingSub is toggled later.
        loading.setVisibility(View.GONE);

        loadingSub = makeLoadingTextView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dipToPx(getContext(), 4f);
        maskContainer.addView(loadingSub, params);
        // Visible from the start, so the loading background covers the empty container until
        // rendering begins.
        maskContainer.setVisibility(View.VISIBLE);

        rootView.addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(maskContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pauseView = new VideoPauseTipView(getContext());
        pauseView.setGravity(Gravity.CENTER);
        pauseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(pauseView);
        pauseView.setVisibility(View.GONE);

        maskContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float size;
                // With displayW 1080, a right edge of 1080 gives 20sp, a wider one gives 32sp, and
                // a narrower one such as 540 gives 10sp.
                if (right > displayW) {
                    size = 32f;
                } else if (right == displayW) {
                    size = 20f;
                } else {
                    size = 10f;
                }
                loading.setTextSize(size);
                loadingSub.setTextSize(size);
            }
        });
        InteractionManager.getInstance().getListenerManager().addListener(evenListener);
        // Supplies the Boolean that marks the views as created; init may run now if both infos
        // have already arrived.
        dependenceTask.submit(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // removeCallbacksAndMessages(null) drops every queued message and posted runnable,
        // including mask updates from evenListener, so none reach the destroyed views.
        mHandler.removeMessages(WHAT_INIT);
        mHandler.removeMessages(WHAT_OPEN);
        mHandler.removeMessages(WHAT_CLOSE);
        mHandler.removeCallbacksAndMessages(null);

        setMediaStatusObserver(null);
        if (user != null) {
            // Stops the subclass's display of the current user before the render view is detached.
            screenVideo(user.getOperateId());
        }
        if (renderView != null) {
            removeRenderView();
        }
        InteractionManager.getInstance().getListenerManager().removeListener(evenListener);
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        // Forwards both payloads to the dependence task, which keeps only MediaInfo and
        // ActivityInfo values.
        dependenceTask.submit(event.getFirst());
        dependenceTask.submit(event.getSecond());
    }

    /**
     * Does nothing in save mode. Replacing a shown stream goes screenVideo, then removeRenderView,
     * then a new view and showVideo, so the old view is stopped before it is detached.
     */
    private void open() {
        if (user != null && !isSave()) {
            if (renderView != null) {
                screenVideo(user.getOperateId());
                removeRenderView();
            }
            addRenderView();
            showVideo(user.getOperateId(), renderView);
        }
    }

    private void addRenderView() {
        FragmentActivity activity = getActivity();
        // Skips creation if a view already exists or the fragment has no activity; renderView then
        // stays as it was when showVideo is called.
        if (renderView == null && activity != null) {
            renderView = videoProxy.createRenderView(activity);
            boolean isSurface = renderView instanceof SurfaceView;
            renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tag joins the operate id with the type name, e.g. operate id 12 with type file
            // gives "12file".
            renderView.setTag(user.getOperateId() + type.name());
            container.addView(renderView);
            maskContainer.setVisibility(View.VISIBLE);

            // A play status of 0 shows the sub loading line and hides the pause tip; any other
            // value shows the pause tip instead.
            if (user.getPlayStatus() == 0) {
                loadingSub.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
            } else {
                loadingSub.setVisibility(View.GONE);
                pauseView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void removeRenderView() {
        if(container != null && renderView != null) {
            container.removeView(renderView);
            renderView = null;
        }
        // The mask is hidden even when there was no render view to remove.
        maskContainer.setVisibility(View.GONE);
    }

    /**
     * The argument is only checked for null: whenever a render view exists, the current user's
     * stream is closed, not the passed user's.
     */
    public void closeBy(TGroupMediaUserVo user) {
        if (user != null && this.user != null && renderView != null) {
            screenVideo(this.user.getOperateId());
            removeRenderView();
        }

    }

    protected abstract void showVideo(int operateId, View view);

    protected abstract void screenVideo(int operateId);

    protected abstract void notifyObserver(int type, TGroupMediaUserVo user);

    /**
     * Called from dependenceTask once the views exist and both infos are present.
     */
    protected abstract void init(MediaInfo mediaInfo, ActivityInfo activityInfo);

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INIT:
                // A null obj sets user to null and opens nothing, but the observer is still
                // notified with null.
                user = (TGroupMediaUserVo) msg.obj;
                Logger.debug("cc_video", "video init. user:" + (user == null));
                if (user != null) {
                    open();
                }
                notifyObserver(WHAT_INIT, user);
                break;
            case WHAT_OPEN:
                // Unlike WHAT_INIT, a null user here sets user to null and sends no notification.
                user = (TGroupMediaUserVo) msg.obj;
                Logger.debug("cc_video", "video open by open notify.");
                if (user != null) {
                    open();
                    notifyObserver(WHAT_OPEN, user);
                }
                break;
            case WHAT_CLOSE:
                Logger.debug("cc_video", "video close by close notify.");
                TGroupMediaUserVo u = (TGroupMediaUserVo) msg.obj;
                // Falls back to the current user when the message carries none; user is cleared
                // afterwards in every case.
                if (u == null) {
                    u = user;
                }
                if (u != null) {
                    closeBy(u);
                    notifyObserver(WHAT_CLOSE, u);
                }
                user = null;
                break;
            case WHAT_PAUSE:
                Logger.debug("cc_video", "video pause by pause notify.");
                onPauseStatus();
                notifyObserver(WHAT_PAUSE, user);
                break;
            case WHAT_RESUME:
                Logger.debug("cc_video", "video resume by resume notify.");
                onResumeStatus();
                notifyObserver(WHAT_RESUME, user);
                break;
        }
    }

    /**
     * Acts only when the flag changes. Turning it on closes the render view but keeps the user;
     * turning it off does not reopen, so a later WHAT_INIT or WHAT_OPEN message is needed.
     */
    public void modeSave(boolean flag) {
        synchronized (saveLock) {
            if (saveFlow != flag) {
                this.saveFlow = flag;
                if (flag) {
                    // close the video but remember the user
                    TGroupMediaUserVo user = this.user;
                    closeBy(this.user);
                    this.user = user;
                }
            }
        }
    }

    public boolean isSave() {
        synchronized (saveLock) {
            return saveFlow;
        }
    }

    private void onPauseStatus() {
        if (pauseView != null) {
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    private void onResumeStatus() {
        if (pauseView != null) {
            pauseView.setVisibility(View.GONE);
            // The sub loading line returns only while the mask is still up, that is before a
            // render start event has hidden it.
            if (maskContainer.getVisibility() == View.VISIBLE) {
                loadingSub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true hides the render view and false shows it; without a render view nothing changes.
     */
    public void hideVideo(boolean value){
        if(renderView != null) renderView.setVisibility(value ?  View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isEmpty() {
        // Empty when there is no user, save mode is on, or the operate id is 0.
        return user == null || saveFlow || user.getOperateId() == 0;
    }

    /**
     * Created in onCreateView; the null checks in onPauseStatus and onResumeStatus cover messages
     * handled before that.
     */
    protected VideoPauseTipView pauseView;
}
