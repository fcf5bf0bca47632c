package com.quavivik.hjclass.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.hjclass.R;

/**
 * The base of the app's screens with an action bar and a loading/empty/error view
 * (R.id.empty_view with its three states).
 */
public class BaseSherlockFragmentActivity extends BaseActivity {

    protected View baseEmptyView;
    private GestureDetector slideCloseDetector;

    /** Listeners are added by the screens after their views are found. */
    public void addListeners() {
    }

    /** Finds the screen's empty view, R.id.empty_view, whose retry calls {@link #reLoadData}. */
    protected void initEmptyView() {
        baseEmptyView = findViewById(R.id.empty_view);
        if (baseEmptyView != null) {
            baseEmptyView.findViewById(R.id.running_prompt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoadData();
                }
            });
        }
    }

    public void reLoadData() {
    }

    /** Loads the screen's content again while it shows; the screens that load override it. */
    public void midLoading() {
    }

    /**
     * Changes the empty view: 0 loading, 1 empty, 2 network error (tap to retry), any other
     * value hides it.
     */
    public void changeEmptyView(int flag) {
        if (baseEmptyView == null) {
            initEmptyView();
        }
        if (baseEmptyView == null) {
            return;
        }
        View running = baseEmptyView.findViewById(R.id.runing_running_ll);
        View prompt = baseEmptyView.findViewById(R.id.running_prompt_ll);
        View empty = baseEmptyView.findViewById(R.id.running_empty_ll);
        baseEmptyView.setVisibility(flag >= 0 && flag <= 2 ? View.VISIBLE : View.GONE);
        running.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        empty.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        prompt.setVisibility(flag == 2 ? View.VISIBLE : View.GONE);
    }

    /** The error state's retry loads again. */
    protected void setRefreshModule() {
        if (baseEmptyView == null) {
            initEmptyView();
        }
        if (baseEmptyView != null) {
            baseEmptyView.findViewById(R.id.running_prompt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingRefresh();
                }
            });
        }
    }

    /** Shows the loading state and loads. */
    protected void loadingRefresh() {
        changeEmptyView(0);
        refresh();
    }

    /** Loads the screen's content; the screens that load override it. */
    protected void refresh() {
    }

    /** The signed-in user's id (Context already has a getUserId() of its own). */
    public String getUserId_2() {
        return AccountManager.getUserId(this);
    }

    /** A rightward fling on the screen closes it. */
    protected void openRightSlideCloseActivity() {
        slideCloseDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideCloseDetector != null && slideCloseDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The empty state's text (initEmptyView first). */
    protected void setNoDataText(int resId) {
        if (baseEmptyView != null) {
            ((android.widget.TextView) baseEmptyView.findViewById(R.id.loading_empty_title_tv)).setText(resId);
        }
    }

    /** The empty state's picture, above its text (initEmptyView first). */
    protected void setNoDataIcon(int resId) {
        if (baseEmptyView != null) {
            ((android.widget.TextView) baseEmptyView.findViewById(R.id.loading_empty_title_tv))
                    .setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }
}
