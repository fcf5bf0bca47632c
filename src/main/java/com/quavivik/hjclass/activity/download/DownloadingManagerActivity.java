/*
 * Shows the lessons still downloading, with bulk pause/resume and delete-all controls. onCreate
 * sets the layout, binds views, opens the download listener and calls initData, which installs the
 * adapter and starts loadData; loadData reads the list on an io thread and hands it to updateView
 * on the main thread. Download events reach downloadResult and go to the adapter, which calls back
 * onEmpty and onAllPause so the empty state and the pause/start button stay in step. The label
 * text of tv_all_pasue doubles as the state: onClick and refreshButton both compare it with the
 * all_start string.
 */
package com.quavivik.hjclass.activity.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.DownloadDataModel;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import o.ClassDownloadHelper;
import o.ClassHomepageUtils;
import o.LessonDownloadManager;
import common.NetworkTip;
import common.NetworkTipHelper;
import o.ObserverAdapter;
import butterknife.OnClick;
import o.AccountManager2;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * <code><p><b>DownloadingManagerActivity.java</b></p>
 * <p/>
 * <p>
 * 下载中页中
 * </p>
 */

public class DownloadingManagerActivity extends BaseActivity implements DownLoadingmanagerAdapter.OnAdapterListener {
    @Bind(R.id.back_btn)
    ImageButton mBackBtn;
    @Bind(R.id.top_bar)
    RelativeLayout mTopBar;
    @Bind(com.quavivik.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.loading_view)
    CommonLoadingWidget mLoadingView;
    @Bind(R.id.rl_oprations)
    LinearLayout mRlOprations;
    @Bind(R.id.v_devider)
    View mDevider;
    @Bind(R.id.tv_all_pasue)
    TextView tv_all_pasue;
    @Bind(R.id.tv_all_delete)
    View tv_all_delete;

    /**
     * Created in initData; downloadResult, refreshButton and updateView all go through this one
     * adapter.
     */
    private DownLoadingmanagerAdapter mDownLoadingmanagerAdapter;

    /**
     * Launches the screen with no extras, since it loads its own list.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadingManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_manager);
        // Binding must follow setContentView, because the generated binder requires every bound id
        // to be present in the inflated layout.
        ButterKnife.bind(this);
        openDownloadListener();
        initData();
    }

    @OnClick({R.id.back_btn, R.id.tv_all_pasue, R.id.tv_all_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_all_pasue:
                // The current label picks the action: if it reads all_start the downloads are
                // resumed, and any other label pauses them all.
                if (tv_all_pasue.getText().toString().equals(getResources().getString(R.string.all_start))) {
                    resumeAllLessones();
                } else {
                    pauseAllLessones();
                }
                break;
            case R.id.tv_all_delete:
                deleteAllLessonesConfirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * With showProgress true the loading widget is set to state 1 before the query; updateView
     * later sets state 0 or 3.
     */
    private void loadData(final boolean showProgress) {
        if (showProgress) {
            mLoadingView.updateLoadingWidget(1);
        }

        // The subscription is kept in the base activity's composite disposable rather than held in
        // a field here.
        getCompositeDisposable().add(Observable.create(new ObservableOnSubscribe<List<DownloadDataModel>>() {

            @Override
            public void subscribe(ObservableEmitter<List<DownloadDataModel>> e) throws Exception {
                List<DownloadDataModel> dataList = ClassDownloadHelper.getDownloadList(
                        AccountManager2.getInstance());

                // A null list is swapped for an empty one because RxJava 2 rejects null values in
                // onNext.
                if (null == dataList) {
                    dataList = new ArrayList<>();
                }
                e.onNext(dataList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<List<DownloadDataModel>>() {

            @Override
            public void onNext(List<DownloadDataModel> value) {
                onDataLoaded(value);
            }

            public void onDataLoaded(List<DownloadDataModel> value) {
                updateView(value);
            }

            @Override
            public void onError(Throwable e) {
                // A failed query goes through updateView(null), so an error looks the same as
                // having no downloads.
                updateView(null);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void initData() {
        mDownLoadingmanagerAdapter = new DownLoadingmanagerAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDownLoadingmanagerAdapter);
        mDownLoadingmanagerAdapter.setOnAdapterListener(this);
        mLoadingView.setLoadEmptyText(getString(R.string.no_downloading_lessons));
        mLoadingView.setLoadEmptyIcon(R.drawable.downloading_empty);
        loadData(true);
    }

    /**
     * A non-empty list sets widget state 0, fills the adapter, relabels the button and shows the
     * operations row; null or empty sets state 3 and hides the row.
     */
    private void updateView(List<DownloadDataModel> data) {
        if (null != data && data.size() != 0) {
            mLoadingView.updateLoadingWidget(0);
            this.mDownLoadingmanagerAdapter.setData(data);
            refreshButton();
            isShowPauseAndDeleteButton(true);
        } else {
            mLoadingView.updateLoadingWidget(3);
            isShowPauseAndDeleteButton(false);
        }
    }

    private void isShowPauseAndDeleteButton(boolean isShow) {
        // The operations row and its divider are always shown or hidden together.
        mRlOprations.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mDevider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 下载中页下载事件监听，只做下载状态的更新
     */
    @Override
    protected void downloadResult(String from, int what, OCSDownloadInfo downloadInfo) {
        // Only the adapter's rows are updated; the what code is not used here.
        this.mDownLoadingmanagerAdapter.updateDownloadInfo(from, downloadInfo);
    }

    private void pauseAllLessones() {
        LessonDownloadManager.getInstance().pauseAll();
    }

    /**
     * 网络可用时恢复全部下载，未弹出网络提示则直接恢复
     */
    private void resumeAllLessones() {
        // When checkNetwork(true) fails nothing is resumed.
        if (!ClassHomepageUtils.checkNetwork(true)) {
            return;
        }
        boolean ishow = NetworkTipHelper.checkNetworkTip(this,
                new NetworkTip.Callback() {

            // After a tip is shown, resuming happens only on confirm; onCancel leaves the
            // downloads as they were.
            @Override
            public void onConfirm() {
                LessonDownloadManager.getInstance().resumeAll();
            }

            @Override
            public void onCancel() {
            }
        });
        if (!ishow) {
            LessonDownloadManager.getInstance().resumeAll();
        }
    }

    private void deleteAllLessonesConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.class_lesson_delete_downloading_lesson));
        dialog.setNegativeButton(getString(R.string.cancel)).setNegativeListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setPositiveButton(getString(R.string.btn_delete)).setPositiveListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before deleteAllLessones shows its wait dialog.
                        dialog.dismiss();
                        deleteAllLessones();
                    }
                });
        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteAllLessones() {
        showBaseWaitDialog(getString(R.string.prompt_deleting), true);
        // removeAll runs on a new background thread; the UI work in onFinish is posted with
        // runOnUiThread, so it does not depend on which thread the callback arrives on.
        new Thread() {

            @Override
            public void run() {
                LessonDownloadManager.getInstance().removeAll(new LessonDownloadManager.Callback() {

                    @Override
                    public void onFinish() {
                        // When the activity is finishing, the wait dialog is not hidden and no
                        // reload is started.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideBaseWaitDialog();
                                // Reloads with progress so the list reflects the removal; an empty
                                // result shows state 3 and hides the operations row.
                                loadData(true);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    @Override
    public void onEmpty() {
        isShowPauseAndDeleteButton(false);
        mLoadingView.updateLoadingWidget(3);
    }

    @Override
    public void onAllPause(boolean isallPause) {
        // The passed flag is not used; refreshButton asks the adapter again.
        refreshButton();
    }

    /**
     * 设置全部暂停，全部下载按钮
     */
    private void refreshButton() {
        // The two early returns skip work when the label already matches: paused with label
        // all_start returns, while paused with label all_pause is relabelled to all_start and
        // given the start icon.
        boolean allPause = mDownLoadingmanagerAdapter.isAllPaused();
        if (allPause && tv_all_pasue.getText().toString()
                .equals(getResources().getString(R.string.all_start))) {
            return;
        }
        if (!allPause && tv_all_pasue.getText().toString()
                .equals(getResources().getString(R.string.all_pause))) {
            return;
        }
        tv_all_pasue.setText(allPause ? getResources().getString(R.string.all_start) :
                getResources().getString(R.string.all_pause));

        // The icon comes from a second isAllPaused call: the start selector when all are paused,
        // the pause selector otherwise.
        Drawable drawable = MainApplication.getContext().getResources().getDrawable(mDownLoadingmanagerAdapter.isAllPaused() ?
                R.drawable.download_manager_start_selector : R.drawable.download_manager_pause_selector);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first, or the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_all_pasue.setCompoundDrawables(drawable, null, null, null);
        tv_all_pasue.setCompoundDrawablePadding(MainApplication.getContext().getResources().getDimensionPixelSize(R.dimen.padding_5_normal));
    }
}
