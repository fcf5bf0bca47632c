package com.quavivik.hjclass.framework;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.R;
import com.quavivik.ocs.download.OCSDownloadInfo;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the app's fragments: the root view, an optional pull-to-refresh list, the
 * loading/empty/error view (R.id.empty_view) and the download listener.
 */
public class BaseSherlockFragment extends Fragment {

    protected View root;
    protected Handler baseHandler;
    private ProgressDialog waitDialog;
    private CompositeDisposable compositeDisposable;
    protected PullToRefreshListView pullToRefreshView;
    private View emptyView;
    private BaseActivity.DownloadResultListener downloadListener;

    public void addListeners() {
    }

    protected void createBaseHandler() {
        if (baseHandler == null) {
            baseHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isAdded()) {
                        handleBaseMessage(msg);
                    }
                }
            };
        }
    }

    protected void sendBaseEmptyMessage(int what, long delayMillis) {
        if (baseHandler != null) {
            baseHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    protected void handleBaseMessage(Message msg) {
    }

    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    public void showBaseWaitDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getActivity());
        }
        waitDialog.setMessage(message);
        waitDialog.show();
    }

    public void hideBaseWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /** Finds R.id.empty_view in the root view; its retry calls {@link #reLoadData}. */
    protected void initEmptyView() {
        emptyView = root == null ? null : root.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.findViewById(R.id.running_prompt_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoadData();
                }
            });
        }
    }

    public void reLoadData() {
    }

    /** Hands a new intent of the hosting screen to the page; pages that read intents override it. */
    public void receiveIntent(android.content.Intent intent) {
    }

    /** Called when the fragment's page is brought to the front; pages override it. */
    public void onFragmentShow() {
    }

    /** Called when the home screen switches to the page it already shows; pages override it. */
    public void onSwitchContent() {
    }

    /** Called when the fragment's page is put behind another; pages override it. */
    public void onFragmentHide() {
    }

    /** 0 loading, 1 empty, 2 network error, any other value hides the empty view. */
    public void changeEmptyView(int flag) {
        if (emptyView == null) {
            initEmptyView();
        }
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(flag >= 0 && flag <= 2 ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.runing_running_ll).setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.running_empty_ll).setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.running_prompt_ll).setVisibility(flag == 2 ? View.VISIBLE : View.GONE);
    }

    /** Starts passing courseware download changes to {@link #downloadResult}. */
    protected void openDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new BaseActivity.DownloadResultListener() {
                @Override
                public void onDownloadResult(String key, int status, OCSDownloadInfo info) {
                    if (isAdded()) {
                        downloadResult(key, status, info);
                    }
                }
            };
            BaseActivity.addDownloadListener(downloadListener);
        }
    }

    protected void downloadResult(String key, int status, OCSDownloadInfo info) {
    }

    @Override
    public void onDestroy() {
        if (downloadListener != null) {
            BaseActivity.removeDownloadListener(downloadListener);
        }
        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
        }
        hideBaseWaitDialog();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }
}
