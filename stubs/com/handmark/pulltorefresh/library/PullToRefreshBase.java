/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
 * a vertical container around one refreshable view. Dragging down at the top of the view (or up at
 * its end) past a threshold calls the refresh listener, as the library does; only the members that
 * the app calls are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * This stub uses a fixed distance, unlike the library, which compares the pull with the size
     * of its header or footer.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private float downY;
    private Mode pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public State getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Shows the refreshing state and calls the listener as a pull from the start would. */
    public void setRefreshing() {
        // There is no check for a refresh already running here, so a second call runs the listener
        // again; the library ignores the call while refreshing.
        startRefresh(Mode.PULL_FROM_START);
    }

    public void onRefreshComplete() {
        setState(State.RESET, mode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = ev.getY() - downY;
            if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                pulling = Mode.PULL_FROM_START;
            } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                pulling = Mode.PULL_FROM_END;
            }
            return pulling != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return super.onTouchEvent(ev);
        }
        float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        boolean past = Math.abs(ev.getY() - downY) > threshold;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the state changes here, unlike the library, which also scrolls its header
                // or footer into view as the finger moves.
                setState(past ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, pulling);
                return true;
            case MotionEvent.ACTION_UP:
                if (past) {
                    startRefresh(pulling);
                } else {
                    setState(State.RESET, pulling);
                }
                pulling = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setState(State.RESET, pulling);
                pulling = null;
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(Mode direction) {
        setState(State.REFRESHING, direction);
        // Both listeners are kept here and the single-method one wins, unlike the library, where
        // setting one listener clears the other.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setState(State newState, Mode direction) {
        if (state != newState) {
            state = newState;
            if (onPullEventListener != null) {
                onPullEventListener.onPullEvent(this, newState, direction);
            }
        }
    }
}
